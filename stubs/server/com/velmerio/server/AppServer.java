/*
 * Stand-in for the app's server, which can't be had here: an HTTP server on loopback that keeps users,
 * profiles, uploaded files, friends and online records in memory and answers HttpXManager's calls.
 * Tests start it in-process and give it its users.
 */
package com.velmerio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velmerio.utils.JsonUtil;
import com.velmerio.vos.ProfileVo;
import com.velmerio.vos.User;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    public final Map<String, User> users = new HashMap<>();
    /** newest first */
    public final Map<String, List<String>> albums = new HashMap<>();
    public final Map<String, String> birthplaces = new HashMap<>();
    public final Map<String, List<String>> friends = new HashMap<>();
    public final Map<String, List<String>> online = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public String auditVersion;
    private final HttpServer mServer;

    public AppServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void addUser(User user) {
        users.put(user.uid, user);
        albums.put(user.uid, new ArrayList<>());
        friends.put(user.uid, new ArrayList<>());
        online.put(user.uid, new ArrayList<>());
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : String.valueOf(query).split("&")) {
            q.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        }
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] answer = call.startsWith("GET /files/") ? files.get(call.substring(4))
                : users.containsKey(q.get("uid")) ? answer(call, q, body, exchange.getRequestHeaders().getFirst("Host")) : null;
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
        exchange.getResponseBody().write(answer == null ? new byte[0] : answer);
        exchange.close();
    }

    /** null when the call is unknown */
    private byte[] answer(String call, Map<String, String> q, byte[] body, String host) {
        String uid = q.get("uid");
        String id = q.getOrDefault("id", uid);
        User user = users.get(uid);
        Object result = "ok";
        switch (call) {
            case "GET /profile":
                ProfileVo profile = new ProfileVo();
                profile.album = JsonUtil.toJson(albums.get(id));
                profile.birthplace = birthplaces.get(id);
                result = JsonUtil.toJson(profile);
                break;
            case "POST /profile":
                albums.get(uid).remove(q.get("album"));
                birthplaces.put(uid, q.getOrDefault("birthplace", birthplaces.get(uid)));
                break;
            case "POST /user":
                user.nick = q.getOrDefault("nick", user.nick);
                user.gender = q.getOrDefault("gender", user.gender);
                user.birthday = q.getOrDefault("birthday", user.birthday);
                user.signature = q.getOrDefault("signature", user.signature);
                break;
            case "POST /album":
            case "POST /avatar":
                String path = "/files/" + (files.size() + 1) + ".jpg";
                files.put(path, body);
                result = "http://" + host + path;
                if (call.endsWith("album")) {
                    albums.get(uid).add(0, (String) result);
                } else {
                    users.get(id).icon = (String) result;
                }
                break;
            case "GET /audit":
                result = q.get("version").equals(auditVersion);
                break;
            case "POST /friends/delete":
                friends.get(uid).clear();
                break;
            case "GET /online":
                result = JsonUtil.toJson(online.get(uid));
                break;
            default:
                return null;
        }
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }
}
