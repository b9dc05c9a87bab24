// Stand-in for the registry-centre server of 015_registry: a working in-memory key/value store.
package com.jalrivia.stubs.platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the registry centre of RegistrySDK: an in-memory key/value store under /api/kernel/regInfo
 * (POST create, GET/DELETE ?regKey=, PUT update), /refresh (create or replace) and /page?regKey=&page=&size=
 * (keys containing regKey, in key order). A missing key gets code 404, a duplicate create code 409, a call
 * without a "token" header HTTP 401.
 */
public class RegistryServer {
    private final Map<String, JsonNode> entries = new TreeMap<>();

    public void register(HttpServer http) {
        http.createContext("/api/kernel/regInfo", this::regInfo);
        http.createContext("/api/kernel/regInfo/refresh", this::refresh);
        http.createContext("/api/kernel/regInfo/page", this::page);
    }

    private synchronized void regInfo(HttpExchange ex) throws IOException {
        if (Json.token(ex) == null) {
            return;
        }
        String method = ex.getRequestMethod();
        if (method.equals("POST") || method.equals("PUT")) {
            JsonNode dto = Json.body(ex);
            String key = dto.path("regKey").asText();
            boolean exists = entries.containsKey(key);
            if (key.isEmpty() || exists == method.equals("POST")) {
                Json.reply(ex, 200, key.isEmpty() ? Json.resp(400, "regKey is required", null)
                        : exists ? Json.resp(409, "regKey exists: " + key, null) : Json.resp(404, "no regKey " + key, null));
                return;
            }
            entries.put(key, dto);
            Json.reply(ex, 200, Json.resp(0, "success", null));
            return;
        }
        String key = Json.query(ex).getOrDefault("regKey", "");
        JsonNode dto = method.equals("DELETE") ? entries.remove(key) : entries.get(key);
        if (dto == null) {
            Json.reply(ex, 200, Json.resp(404, "no regKey " + key, null));
            return;
        }
        JsonNode val = dto.path("regVal");
        String data = method.equals("DELETE") || val.isNull() || val.isMissingNode() ? null
                : val.isValueNode() ? val.asText() : val.toString();
        Json.reply(ex, 200, Json.resp(0, "success", data));
    }

    private synchronized void refresh(HttpExchange ex) throws IOException {
        if (Json.token(ex) == null) {
            return;
        }
        JsonNode dto = Json.body(ex);
        String key = dto.path("regKey").asText();
        if (key.isEmpty()) {
            Json.reply(ex, 200, Json.resp(400, "regKey is required", null));
            return;
        }
        entries.put(key, dto);
        Json.reply(ex, 200, Json.resp(0, "success", null));
    }

    private synchronized void page(HttpExchange ex) throws IOException {
        if (Json.token(ex) == null) {
            return;
        }
        Map<String, String> q = Json.query(ex);
        String part = q.getOrDefault("regKey", "");
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("size", "20")));
        List<JsonNode> hits = new ArrayList<>();
        entries.forEach((k, v) -> {
            if (k.contains(part)) {
                hits.add(v);
            }
        });
        int from = Math.min(hits.size(), (page - 1) * size);
        Map<String, Object> body = new LinkedHashMap<>(Json.resp(0, "success", hits.subList(from, Math.min(hits.size(), from + size))));
        body.put("total", hits.size());
        Json.reply(ex, 200, body);
    }
}
