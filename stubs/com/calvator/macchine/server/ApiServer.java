// Stand-in for the app's own API server (it can't be had): the splash, register and add-user
// calls over HTTP on loopback, answered from the users it keeps in memory.
package com.calvator.macchine.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer implements HttpHandler {

    public static final String HOME_TEXT = "Welcome to Macchine";
    public static final String APP_ACCOUNT = "app@macchine.test";
    // Registered users by unique_id, each with the fields it was registered with
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = fields(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> answer = path.equals("/splash") ? splash(fields.get("uid"))
                : path.equals("/register") ? register(fields)
                : path.equals("/add_user") ? addUser(fields.get("uid")) : null;
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = new Gson().toJson(answer).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static Map<String, String> fields(InputStream body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        Scanner scanner = new Scanner(body, "UTF-8").useDelimiter("&");
        while (scanner.hasNext()) {
            String[] pair = scanner.next().split("=", 2);
            fields.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        return fields;
    }

    private Map<String, Object> splash(String uid) {
        Map<String, Object> answer = answer("true", null);
        answer.put("home_text", HOME_TEXT);
        answer.put("code", uid != null && !uid.isEmpty() && !users.containsKey(uid) ? "999" : "200");
        return answer;
    }

    private Map<String, Object> register(Map<String, String> fields) {
        for (Map<String, String> user : users.values()) {
            if (user.get("mno").equals(fields.get("mno"))) {
                return answer("false", "This mobile number is already registered");
            }
        }
        String uniqueId = UUID.randomUUID().toString();
        fields.put("unique_id", uniqueId);
        users.put(uniqueId, fields);
        Map<String, Object> answer = answer("true", "Welcome " + fields.get("name") + ", you are registered");
        answer.put("applicationgmail", APP_ACCOUNT);
        answer.put("data", Collections.singletonMap("unique_id", uniqueId));
        answer.put("block_status", "0");
        answer.put("max_click", "10");
        answer.put("gcm_id", fields.get("gcm_id"));
        return answer;
    }

    private Map<String, Object> addUser(String uid) {
        Map<String, String> user = uid == null ? null : users.get(uid);
        if (user == null) {
            return answer("false", "Unknown user");
        }
        user.put("added", "true");
        return answer("true", "User added");
    }

    private static Map<String, Object> answer(String flag, String message) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("flag", flag);
        answer.put("message", message);
        return answer;
    }
}
