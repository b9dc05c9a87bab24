/*
 * Carries one request against a tag: an action name, a tag id, a tag configuration string and a
 * value. It converts to and from a Vert.x JsonObject keyed by the field names.
 */
package com.jalrivia.os.driver.core.iedge.transform;

import com.google.gson.Gson;

import io.vertx.core.json.JsonObject;

public class IEdgeRequest {
    private String action;
    private String tagId;
    private String tagConfig;
    /**
     * Typed as Object so it can hold whatever JSON value the constructor reads: string, number,
     * boolean or nested structure.
     */
    private Object value;

    public IEdgeRequest() {
    }

    public IEdgeRequest(String action, String tagId, String tagConfig, Object value) {
        this.action = action;
        this.tagId = tagId;
        this.tagConfig = tagConfig;
        this.value = value;
    }

    /**
     * Absent keys leave their fields null; value keeps the JSON type it had and is not converted.
     */
    public IEdgeRequest(JsonObject jsonObject) {
        this.action = jsonObject.getString("action");
        this.tagId = jsonObject.getString("tagId");
        this.tagConfig = jsonObject.getString("tagConfig");
        this.value = jsonObject.getValue("value");
    }

    public JsonObject toJson() {
        // Gson omits null fields by default, so a request built with only action and tagId yields
        // JSON with just those two keys.
        return new JsonObject(new Gson().toJson(this));
    }

    public String getAction() {
        return action;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagConfig() {
        return tagConfig;
    }

    public Object getValue() {
        return value;
    }

    public IEdgeRequest setAction(String action) {
        this.action = action;
        return this;
    }

    public IEdgeRequest setTagId(String tagId) {
        this.tagId = tagId;
        return this;
    }

    public IEdgeRequest setTagConfig(String tagConfig) {
        this.tagConfig = tagConfig;
        return this;
    }

    public IEdgeRequest setValue(Object value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        return "IEdgeRequest{" +
                "action='" + action + '\'' +
                ", tagId='" + tagId + '\'' +
                ", tagConfig='" + tagConfig + '\'' +
                ", value=" + value +
                '}';
    }
}
