// Stand-in for the permission (sign-in) server of 014_permission.
package com.jalrivia.stubs.platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the permission (sign-in) server of PermissionSDK: POST /api/permission/auth/login checks a
 * loginName/password added with {@link #addUser} and hands out a token; GET /api/permission/auth/status
 * answers for a live token (header "token") and extends its life. A wrong password or a dead token gets
 * code 401 and no data.
 */
public class PermissionServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final long tokenTtlSeconds;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger statusCalls = new AtomicInteger();

    private static final class Session {
        final String loginName;
        volatile LocalDateTime expires;

        Session(String loginName, LocalDateTime expires) {
            this.loginName = loginName;
            this.expires = expires;
        }
    }

    public PermissionServer(long tokenTtlSeconds) {
        this.tokenTtlSeconds = tokenTtlSeconds;
    }

    public PermissionServer addUser(String loginName, String password) {
        passwords.put(loginName, password);
        return this;
    }

    /** Status queries answered so far (the SDK's token keep-alive sends them). */
    public int statusCalls() {
        return statusCalls.get();
    }

    public void register(HttpServer http) {
        http.createContext("/api/permission/auth/login", this::login);
        http.createContext("/api/permission/auth/status", this::status);
    }

    private void login(HttpExchange ex) throws IOException {
        JsonNode req = Json.body(ex);
        String name = req.path("loginName").asText();
        if (!req.path("password").asText().equals(passwords.get(name))) {
            Json.reply(ex, 200, Json.resp(401, "wrong login name or password", null));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        Session s = new Session(name, LocalDateTime.now().plusSeconds(tokenTtlSeconds));
        sessions.put(token, s);
        Json.reply(ex, 200, Json.resp(0, "success", user(token, s)));
    }

    private void status(HttpExchange ex) throws IOException {
        statusCalls.incrementAndGet();
        String token = ex.getRequestHeaders().getFirst("token");
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expires.isBefore(LocalDateTime.now())) {
            if (token != null) {
                sessions.remove(token);
            }
            Json.reply(ex, 200, Json.resp(401, "not logged in", null));
            return;
        }
        s.expires = LocalDateTime.now().plusSeconds(tokenTtlSeconds);
        Json.reply(ex, 200, Json.resp(0, "success", user(token, s)));
    }

    private static Map<String, Object> user(String token, Session s) {
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("token", token);
        vo.put("userId", UUID.nameUUIDFromBytes(s.loginName.getBytes()).toString());
        vo.put("loginName", s.loginName);
        vo.put("nickname", s.loginName);
        vo.put("status", "ENABLE");
        vo.put("loginStatus", "LOGGED_IN");
        vo.put("tokenExpiredTime", TIME.format(s.expires));
        return vo;
    }
}
