/*
 * Carries one result for a tag: its id, an integer status and a returned value. It converts to and
 * from a Vert.x JsonObject keyed by the field names.
 */
package com.jalrivia.os.driver.core.iedge.transform;

import com.google.gson.Gson;

import io.vertx.core.json.JsonObject;

public class IEdgeResponse {
    private String tagId;
    /**
     * A wrapper Integer, so a response read from JSON without a status holds null rather than 0.
     */
    private Integer status;
    private Object value;

    public IEdgeResponse() {
    }

    public IEdgeResponse(String tagId, Integer status, Object value) {
        this.tagId = tagId;
        this.status = status;
        this.value = value;
    }

    public IEdgeResponse(JsonObject jsonObject) {
        this.tagId = jsonObject.getString("tagId");
        this.status = jsonObject.getInteger("status");
        this.value = jsonObject.getValue("value");
    }

    public JsonObject toJson() {
        // Null fields are left out of the Gson output, so status is absent from the JSON when
        // unset.
        return new JsonObject(new Gson().toJson(this));
    }

    public String getTagId() {
        return tagId;
    }

    public IEdgeResponse setTagId(String tagId) {
        this.tagId = tagId;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public IEdgeResponse setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Object getValue() {
        return value;
    }

    public IEdgeResponse setValue(Object value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        return "IEdgeResponse{" +
                "tagId='" + tagId + '\'' +
                ", status=" + status +
                ", value=" + value +
                '}';
    }
}
