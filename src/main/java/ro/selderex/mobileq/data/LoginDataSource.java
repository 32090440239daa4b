/*
 * Checks a username and password against the server and turns the answer into a Result holding a
 * LoggedInUser. login screens the input and relaxes the thread's StrictMode policy, then calls
 * checkCredentialsToServer, which POSTs the credentials as JSON to the server's checkCredentials
 * endpoint and returns the raw reply text. login parses that text with Gson into a CredentialsBean
 * and succeeds only if the bean reports ok. Any exception inside login becomes a Result.Error, so
 * callers never see it thrown.
 */
package ro.selderex.mobileq.data;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ro.selderex.mobileq.FirstFragment;
import ro.selderex.mobileq.data.bean.CredentialsBean;
import ro.selderex.mobileq.data.model.LoggedInUser;

/**
 * Class that handles authentication w/ login credentials and retrieves user information.
 */
public class LoginDataSource {

    public LoginDataSource(){}

    /**
     * Returns Success only when both values are non-empty, the SDK is newer than FROYO and the
     * parsed reply's isOk() is true; every other path returns Result.Error wrapping an
     * IOException.
     */
    public Result<LoggedInUser> login(String username, String password) {

        try {
            System.out.println("->->-> TO BE IMPLEMENTED LOGIN!");

            //send to server
            CredentialsBean creds = null;
            // If this guard fails, creds stays null, the server is never contacted and the
            // InvalidCredentials error is returned.
            if(username != null && username.length() > 0 && password != null && password.length() > 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                // network call runs on the calling thread
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                // permitAll lets the blocking request below run even on the main thread; the
                // policy stays set for this thread after login returns.
                StrictMode.setThreadPolicy(policy);
                String content = checkCredentialsToServer(username, password);
                creds = new Gson().fromJson(content , CredentialsBean.class);
            }
            if(creds != null && creds.isOk()) {
                // Appending "" turns the numeric user id into the String id that LoggedInUser
                // takes.
                LoggedInUser user = new LoggedInUser(creds.getUserId() + "", creds.getName());
                return new Result.Success<>(user);
            }

            // Covers rejected credentials, skipped input and a reply that Gson parsed to null.
            return new Result.Error(new IOException("InvalidCredentials"));
        } catch (Exception e) {
            return new Result.Error(new IOException("Error logging in", e));
        }
    }

    /**
     * Returns the response body with each line trimmed and joined with no separator, so the lines
     * "{" and "  \"ok\":true}" become "{\"ok\":true}". If connecting, sending or reading fails,
     * the exception is caught and "" is returned.
     */
    private String checkCredentialsToServer(String username, String password) {
        System.out.println("->->-> CHECKING LOGIN CREDENTIALS");

        String response = "";
        HttpURLConnection conn = null;
        try {

            String urlString = FirstFragment.SERVER_ADDRESS + "/checkCredentials";

            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // The connect and read timeouts share one value, so a slow server can take up to twice
            // it before giving up.
            conn.setConnectTimeout(FirstFragment.SERVER_TIMEOUT_MILLIS);
            conn.setReadTimeout(FirstFragment.SERVER_TIMEOUT_MILLIS);
            conn.setRequestProperty("Content-Type", "application/json; utf-8");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            JsonObject jsonInput = new JsonObject();
            jsonInput.addProperty("username", username);
            jsonInput.addProperty("password", password);
            String jsonInputString = jsonInput.toString();
            System.out.println("->->-> URL STRING: " + urlString);
            System.out.println(" ->->-> JSON username: " + username);

            // The stream is closed before the reply is read, which ends the request body.
            try(OutputStream os = conn.getOutputStream()) {
                byte[] input = jsonInputString.getBytes("utf-8");
                os.write(input, 0, input.length);
            }

            System.out.println("->->-> AM FACUT DO OUPTUT");
            System.out.println("->->-> RESPONSE CODE: " + (conn != null ? conn.getResponseCode() : " CON E NULL"));
            try(BufferedReader br = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                StringBuilder responseStr = new StringBuilder();
                String responseLine = null;
                while ((responseLine = br.readLine()) != null) {
                    System.out.println("->->-> RESPONSE LINE: " + responseLine);
                    responseStr.append(responseLine.trim());
                }
                response = responseStr.toString();
                System.out.println("->->-> RESPONSE IS: " + responseStr);
            } catch (Exception e) {
                Log.e("checkCredentials",
                        "Error while interpreting the result received from server, error: " + e.getMessage());
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is disconnected whether or not the exchange succeeded, and errors
            // from disconnect are ignored.
            if(conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {}
            }
        }
        return response;
    }

    /**
     * Does nothing; no session state is cleared.
     */
    public void logout() {
    }
}
