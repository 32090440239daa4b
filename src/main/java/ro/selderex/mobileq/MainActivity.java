/*
 * Sets up the main screen and a floating action button that, when clicked, fetches the user's
 * available codes from a server, parses the JSON into an AvailCodesBean and shows a custom
 * snackbar for picking one token and one installed app. The user name travels in the "USER_LOGGED"
 * intent extra and becomes the last path segment of the request URL. Installed app labels are
 * filtered against the server's excluded names, compared upper-cased and trimmed, then sorted for
 * a spinner. Saving stores the token code, description and app label in the "myPrefs" preferences
 * and then fires the click of the getValuesBtn2 view.
 */
package ro.selderex.mobileq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.selderex.mobileq.data.bean.AvailCodesBean;
import ro.selderex.mobileq.data.bean.ExcludedApp;
import ro.selderex.mobileq.data.bean.Token;

public class MainActivity extends AppCompatActivity {

    /**
     * Base URL for the code request; requestCodesFromServer appends the URL-encoded user name
     * right after its trailing slash.
     */
    private static final String REQUEST_CODES_ADDRESS = FirstFragment.SERVER_ADDRESS + "/availCodesClient/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        Intent intent = getIntent();
        // Read here only for logging; the click handler reads the same extra again from the
        // activity that owns the clicked view.
        String username = intent.getStringExtra("USER_LOGGED");
        System.out.println("->->-> USERSASD: " + username);

        FloatingActionButton fab = findViewById(R.id.fab);
        // Invisible views receive no taps, so the listener below runs only once the button is made
        // visible or clicked from code.
        fab.setVisibility(View.INVISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty text and LENGTH_INDEFINITE keep the snackbar up until the save handler
                // dismisses it; it anchors to the coordinatorLayoutRoot view.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorLayoutRoot), "", Snackbar.LENGTH_INDEFINITE);
                View inflatedRootView = getLayoutInflater()
                        .inflate(R.layout.snackbar_custom, null);
                // A transparent background leaves only the inflated custom layout visible.
                snackbar.getView()
                        .setBackgroundColor(Color.TRANSPARENT);
                // The cast relies on the snackbar's root view being a SnackbarLayout, which is
                // what lets the custom view be added into it further down.
                Snackbar.SnackbarLayout snacklayout = (Snackbar.SnackbarLayout) snackbar.getView();

                //get username
                Activity parent = (Activity) view.getContext();
                // The user name comes from the intent that launched the activity owning the
                // clicked view, here this activity.
                Intent intent = parent.getIntent();
                String username = intent.getStringExtra("USER_LOGGED");
                System.out.println("->->-> USERS: " + username);

                // The request runs synchronously inside the click handler; any failure yields an
                // empty string rather than an exception.
                String respBodyStr = requestCodesFromServer(username, view);
                Gson gson = new Gson();
                // Gson returns null for empty input, which is what a failed request produces, so
                // the null check below is what reports an unreachable server.
                AvailCodesBean bean = gson.fromJson(respBodyStr, AvailCodesBean.class);
                if (bean == null) {
                    Toast.makeText(getApplicationContext(), "The server could not be reached", Toast.LENGTH_LONG).show();
                    return;
                }

                // Excluded names are normalized first so the label filter can compare them
                // case-insensitively.
                List<String> excludedAppsList = getExcludedApps(bean.getExcludedApps());
                List<String> applications = requestInstalledAppNames(excludedAppsList);
                // Natural String order is case-sensitive: "Zoom" sorts before "app" because
                // upper-case letters come first.
                Collections.sort(applications);

                // Captured by the save listener, the delayed filler and the check listener, so all
                // three work on the same group inside the inflated view.
                RadioGroup rbGroup = inflatedRootView.findViewById(R.id.tokenRadioGroup);

                inflatedRootView.findViewById(R.id.saveCodeBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //get description
                        EditText editToken = findViewById(R.id.editTextToken);
                        String description = editToken.getText().toString();

                        // With nothing checked getCheckedRadioButtonId returns -1 and findViewById
                        // returns null, which leads to the error dialog instead of a save.
                        RadioButton rb = rbGroup.findViewById(rbGroup.getCheckedRadioButtonId());
                        if (rb == null) {
                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(view.getContext());
                            dlgAlert.setCancelable(true);
                            dlgAlert.setTitle("Error");
                            dlgAlert.setMessage("You have to select an available token");
                            dlgAlert.setIcon(android.R.drawable.ic_dialog_alert);
                            dlgAlert.setNeutralButton("Ok", null);
                            dlgAlert.show();

                        } else {
                            // The tag is the Token attached when the buttons were created in the
                            // delayed runnable.
                            Token tag = (Token) rb.getTag();
                            System.out.println("->->-> SELECTED TOKEN: " + tag.getCode() + " ->->-> DESCRIPTION: " + description);

                            //get package name
                            Spinner mySpinnerApps = findViewById(R.id.spinnerMyApps);
                            // The label shown in the spinner is stored, not a package name; a null
                            // or empty value is normalized to an empty string below.
                            String tagPackage = mySpinnerApps.getSelectedItem().toString();
                            if(tagPackage != null && tagPackage.length() > 0) {
                            } else {
                                tagPackage = "";
                            }

                            SharedPreferences sharedPref = getSharedPreferences("myPrefs", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            // Removals and puts for the same keys in one editor collapse to the
                            // puts, so the committed result is just the three new values.
                            editor.remove("token");
                            editor.remove("description");
                            editor.remove("tagPackage");

                            editor.putString("token", tag.getCode());
                            editor.putString("description", description);
                            editor.putString("tagPackage", tagPackage);
                            // commit writes synchronously before the click below is triggered, so
                            // a handler reading these keys sees the new values.
                            editor.commit();

                            CharSequence text = "The code has been saved";
                            int duration = Toast.LENGTH_LONG;
                            Toast toast = Toast.makeText(getApplicationContext(), text, duration);
                            toast.show();

                            // The snackbar closes only after a successful save; the error path
                            // above leaves it open for another try.
                            snackbar.dismiss();
                            // Runs the click listener of the getValuesBtn2 view directly, after
                            // the preferences are written.
                            findViewById(R.id.getValuesBtn2).callOnClick();
                        }
                    }
                });

                // Padding is cleared and the custom view inserted at index 0, ahead of the
                // snackbar's own children.
                snacklayout.setPadding(0, 0, 0, 0);
                snacklayout.addView(inflatedRootView, 0);
                snackbar.show();

                Handler handler = new Handler(Looper.getMainLooper());
                // delayed so the snackbar's views are attached before they are filled in
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EditText editToken = findViewById(R.id.editTextToken);

                        // Copied to an array so the loop index can number tokens that have no
                        // description.
                        Token[] tokens = bean.getTokens().toArray(new Token[0]);

                        RadioButton rb;
                        ConstraintLayout layout = findViewById(R.id.constraintLayoutSnackBarCustom);
                        System.out.println("->->-> LAYOUT: " + (layout == null ? " ESTE NULL " : "NU ESTE NULL"));
                        if (tokens != null && tokens.length > 0) {
                            for (int i = 0; i < tokens.length; i++) {
                                Token token = tokens[i];
                                System.out.println("->->-> TOKEN: " + token);
                                rb = new RadioButton(view.getContext());
                                rb.setTag(token);
                                // Falls back to a 1-based label: a third token with a null or
                                // empty description shows "Token 3".
                                rb.setText((token.getDescription() != null && token.getDescription().length() > 0) ? token.getDescription() : "Token " + (i+1));
                                rbGroup.addView(rb);
                                System.out.println("->->-> AM ADAUGAT BUTONUL");
                            }
                        }

                        // Fills the spinner from the list that was filtered and sorted before the
                        // delay.
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, applications);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        Spinner sItems = findViewById(R.id.spinnerMyApps);
                        sItems.setAdapter(spinnerArrayAdapter);
                    }
                }, 500);   //0.5 seconds

                //prepare the radio button listener
                rbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    // Copies the checked token's description into the text field, so saving
                    // without editing keeps the token's own description while the user can still
                    // overwrite it.
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // This will get the radiobutton that has changed in its check state
                        RadioButton checkedRadioButton = group.findViewById(checkedId);
                        // This puts the value (true/false) into the variable
                        boolean isChecked = checkedRadioButton.isChecked();
                        // If the radiobutton that has changed in check state is now checked...
                        if (isChecked) {
                            Token tag = (Token)checkedRadioButton.getTag();
                            EditText editToken = findViewById(R.id.editTextToken);
                            editToken.setText(tag.getDescription());
                            System.out.println("->->-> Checked:"+
                                    checkedRadioButton.getText() + " ->->-> TAG CODE: " + tag.getCode() + " ->->-> ID: " + tag.getId() + " ->->-> DESCRIPTION: " + tag.getDescription());
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns the server's excluded-app entries into upper-cased, trimmed names; null entries, null
     * names and empty names are skipped, and a null or empty input gives an empty list. Example: "
     * Maps" becomes "MAPS".
     */
    private List<String> getExcludedApps(List<ExcludedApp> excludedAppsBeans) {
        List<String> excludedAppsList = new ArrayList<>();
        if(excludedAppsBeans != null && excludedAppsBeans.size() > 0) {
            for(ExcludedApp eab : excludedAppsBeans) {
                if(eab != null && eab.getName() != null && eab.getName().length() > 0) {
                    excludedAppsList.add(eab.getName().toUpperCase().trim());
                }
            }
        }

        return excludedAppsList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_settings) {
            // The settings item is consumed without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects the label of each app returned by FirstFragment.getInstalledAppsAsList, dropping
     * empty labels and those whose upper-cased, trimmed form is in the excluded list; a label
     * "maps " normalizes to "MAPS" and is left out when "MAPS" is excluded. Duplicate labels are
     * all kept.
     */
    private List<String> requestInstalledAppNames(List<String> excludedAppsList) {
        List<String> applications = new ArrayList<>();
        PackageManager pm = getApplicationContext().getPackageManager();
        List<ApplicationInfo> installedPacketsList = FirstFragment.getInstalledAppsAsList(pm);
        String appName;

        if(installedPacketsList != null && installedPacketsList.size() > 0) {
            for(ApplicationInfo app : installedPacketsList) {
                appName = pm.getApplicationLabel(app).toString();

                if(appName != null && appName.length() > 0 && !excludedAppsList.contains(appName.toUpperCase().trim())) {
                    applications.add(appName);
                }
            }
        }

        return applications;
    }

    /**
     * Returns the response body as one string made of each trimmed line joined with no separator;
     * any failure is logged and an empty string is returned.
     */
    private String requestCodesFromServer(String userName, View view) {
        System.out.println("->->-> REQUESTING CODES FROM SERVER");

        String result = "";
        HttpURLConnection conn = null;
        try {
            // String.valueOf turns a null user name into the text "null". URLEncoder encodes
            // spaces as "+", which are replaced by "%20" for use in a path, so "my user" becomes
            // "my%20user".
            String urlString = REQUEST_CODES_ADDRESS
                    + URLEncoder.encode(String.valueOf(userName), "UTF-8").replace("+", "%20");
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting and reading each give up after the shared FirstFragment timeout, in
            // milliseconds.
            conn.setConnectTimeout(FirstFragment.SERVER_TIMEOUT_MILLIS);
            conn.setReadTimeout(FirstFragment.SERVER_TIMEOUT_MILLIS);

            // Errors opening or reading the stream, including the exception HttpURLConnection
            // throws for error statuses, are caught here and leave the result empty.
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                String line;
                StringBuilder response = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    System.out.println("->->-> RESPONSE LINE: " + line);
                    // Trimming drops each line's indentation before the lines are joined.
                    response.append(line.trim());
                }
                System.out.println("->->-> RESPONSE IS: " + response);
                result = response.toString();
            }
            catch (Exception ex){
                Log.e("postDataToServer", "Error while interpreting the result received from server, error: " + ex.getMessage());
            }
        } catch (Exception e) {
            // Catches errors building the URL or opening the connection; the result stays empty.
            e.printStackTrace();
        } finally{
            // Disconnect runs on every path once a connection object exists.
            if(conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {e.printStackTrace();}
            }
        }

        return result;
    }
}
