/*
 * Stands in for the MobileQ server, which can't be had here. It answers the three calls the app makes
 * (checkCredentials, availCodesClient/{user}, register) from server-data.json, on 127.0.0.1 at the port
 * of the address in the system property mobileq.server, the same setting the app reads.
 */
package ro.selderex.mobileq.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerStub {
    private static final String DEFAULT_ADDRESS = "http://127.0.0.1:48080/mobileq";
    private static final Pattern PERCENT = Pattern.compile("\\(([0-9.,]+)%\\)");

    private static HttpServer server;
    private static JsonObject data;
    private static final Set<String> takenCodes = ConcurrentHashMap.newKeySet();
    /** The body of the last POST to /register, as received. */
    public static volatile JsonObject lastRegistration;
    /** How long register holds its answer, as a slow network does. */
    public static volatile long registerDelayMillis;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        data = JsonParser.parseReader(new InputStreamReader(
                ServerStub.class.getResourceAsStream("/server-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        URI address = URI.create(System.getProperty("mobileq.server", DEFAULT_ADDRESS));
        String base = address.getPath();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), address.getPort()), 0);
        server.createContext(base + "/checkCredentials", exchange -> answer(exchange, checkCredentials(body(exchange))));
        server.createContext(base + "/availCodesClient/", exchange -> answer(exchange, availCodes(URLDecoder.decode(
                exchange.getRequestURI().getRawPath().substring((base + "/availCodesClient/").length()), "UTF-8"))));
        server.createContext(base + "/register", exchange -> answer(exchange, register(body(exchange))));
        server.start();
        System.out.println("MobileQ server stub on http://127.0.0.1:" + address.getPort() + base);
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    private static JsonObject checkCredentials(JsonObject request) {
        JsonObject response = new JsonObject();
        JsonObject user = user(request.get("username").getAsString());
        boolean ok = user != null && user.get("password").getAsString().equals(request.get("password").getAsString());
        response.addProperty("ok", ok);
        if (ok) {
            response.add("userId", user.get("userId"));
            response.add("name", user.get("name"));
        }
        return response;
    }

    private static JsonObject availCodes(String username) {
        JsonArray tokens = new JsonArray();
        JsonObject user = user(username);
        if (user != null) {
            for (JsonElement token : user.getAsJsonArray("tokens")) {
                if (!takenCodes.contains(token.getAsJsonObject().get("code").getAsString())) {
                    tokens.add(token);
                }
            }
        }
        JsonObject response = new JsonObject();
        response.add("tokens", tokens);
        response.add("excludedApps", data.get("excludedApps"));
        return response;
    }

    private static JsonObject register(JsonObject request) {
        lastRegistration = request;
        String code = request.getAsJsonObject("token").get("code").getAsString();
        JsonObject response = new JsonObject();
        boolean success = issued(code) && takenCodes.add(code);
        response.addProperty("success", success);
        if (success) {
            // the score: mean available RAM percentage over the every-second measurements
            double sum = 0;
            JsonArray measurements = request.getAsJsonArray("everySecondMeasurements");
            for (JsonElement measurement : measurements) {
                Matcher m = PERCENT.matcher(measurement.getAsJsonObject().get("ramMemoryAvailable").getAsString());
                if (m.find()) {
                    sum += Double.parseDouble(m.group(1).replace(',', '.'));
                }
            }
            response.addProperty("score", measurements.size() == 0 ? 0 : sum / measurements.size());
        }
        try {
            Thread.sleep(registerDelayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return response;
    }

    private static boolean issued(String code) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            for (JsonElement token : user.getAsJsonObject().getAsJsonArray("tokens")) {
                if (token.getAsJsonObject().get("code").getAsString().equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject user(String username) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("username").getAsString().equals(username)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void answer(HttpExchange exchange, JsonObject response) throws IOException {
        byte[] bytes = new Gson().toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
