/*
 * Groups a retry count with a list of tag requests and a list of tag responses, and converts the
 * group to and from a Vert.x JsonObject. The JSON constructor builds each element through the
 * IEdgeRequest and IEdgeResponse JSON constructors. toJson lets Gson write the nested objects
 * under their field names, which are the keys those constructors read.
 */
package com.jalrivia.os.driver.core.iedge.transform;

import com.google.gson.Gson;

import io.vertx.core.json.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class IEdgeActionParams {
    private Integer retry;
    private List<IEdgeRequest> request;
    private List<IEdgeResponse> response;

    /**
     * Starts with empty immutable lists, so adding to them throws; assign new lists with the
     * setters. Empty lists serialize as empty arrays, which the JSON constructor accepts.
     */
    public IEdgeActionParams() {
        this.request = Collections.emptyList();
        this.response = Collections.emptyList();
    }

    /**
     * Stores the given lists themselves, so later changes to them show through this object.
     */
    public IEdgeActionParams(Integer retry,List<IEdgeRequest> request, List<IEdgeResponse> response) {
        this.retry = retry;
        this.request = request;
        this.response = response;
    }

    public List<IEdgeRequest> getRequest() {
        return request;
    }

    public IEdgeActionParams setRequest(List<IEdgeRequest> request) {
        this.request = request;
        return this;
    }

    public List<IEdgeResponse> getResponse() {
        return response;
    }

    public IEdgeActionParams setResponse(List<IEdgeResponse> response) {
        this.response = response;
        return this;
    }

    public Integer getRetry() {
        return retry;
    }

    public IEdgeActionParams setRetry(Integer retry) {
        this.retry = retry;
        return this;
    }

    /**
     * Both "request" and "response" arrays must be present, or the stream call throws; a missing
     * "retry" just leaves it null.
     */
    public IEdgeActionParams(JsonObject jsonObject) {
        this.retry = jsonObject.getInteger("retry");
        this.request = jsonObject.getJsonArray("request").stream()
                .map(o -> new IEdgeRequest((JsonObject) o)).collect(Collectors.toList());
        this.response = jsonObject.getJsonArray("response").stream()
                .map(o -> new IEdgeResponse((JsonObject) o)).collect(Collectors.toList());
    }

    public JsonObject toJson() {
        return new JsonObject(new Gson().toJson(this));
    }

    @Override
    public String toString() {
        return "IEdgeActionParams{" +
                "retry=" + retry +
                ", request=" + request +
                ", response=" + response +
                '}';
    }
}
