/*
 * Holds one OPC UA tag definition as six string fields and converts it to and from a Vert.x
 * JsonObject whose keys are the field names. The JSON constructor and toJson use the same keys, so
 * a tag written by toJson can be read back by the constructor with the same values. Setters return
 * the instance, so a tag can be built by chaining.
 */
package com.jalrivia.os.driver.core.iedge.tag.opcua;

import com.google.gson.Gson;

import io.vertx.core.json.JsonObject;

public class OpcUaTag {
    private String tagId;
    private String alias;
    private String nodeIdNamespace;
    private String nodeIdType;
    private String identifier;
    private String rw;

    /**
     * Leaves every field null; fill it with the chained setters, for example new
     * OpcUaTag().setTagId(a).setAlias(b).
     */
    public OpcUaTag() {
    }

    public OpcUaTag(String tagId, String alias, String nodeIdNamespace, String nodeIdType, String identifier, String rw) {
        this.tagId = tagId;
        this.alias = alias;
        this.nodeIdNamespace = nodeIdNamespace;
        this.nodeIdType = nodeIdType;
        this.identifier = identifier;
        this.rw = rw;
    }

    /**
     * A key that is absent from the object leaves its field null; no field is checked or required.
     */
    public OpcUaTag(JsonObject jsonObject) {
        this.tagId = jsonObject.getString("tagId");
        this.alias = jsonObject.getString("alias");
        this.nodeIdNamespace = jsonObject.getString("nodeIdNamespace");
        this.nodeIdType = jsonObject.getString("nodeIdType");
        this.identifier = jsonObject.getString("identifier");
        this.rw = jsonObject.getString("rw");
    }

    public JsonObject toJson() {
        // Gson builds the JSON text from the fields by reflection and drops null fields by
        // default, so a tag with a null alias produces JSON with no alias key.
        return new JsonObject(new Gson().toJson(this));
    }

    public String getTagId() {
        return tagId;
    }

    public OpcUaTag setTagId(String tagId) {
        this.tagId = tagId;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public OpcUaTag setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getNodeIdNamespace() {
        return nodeIdNamespace;
    }

    public OpcUaTag setNodeIdNamespace(String nodeIdNamespace) {
        this.nodeIdNamespace = nodeIdNamespace;
        return this;
    }

    public String getNodeIdType() {
        return nodeIdType;
    }

    public OpcUaTag setNodeIdType(String nodeIdType) {
        this.nodeIdType = nodeIdType;
        return this;
    }

    public String getIdentifier() {
        return identifier;
    }

    public OpcUaTag setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public String getRw() {
        return rw;
    }

    public OpcUaTag setRw(String rw) {
        this.rw = rw;
        return this;
    }

    @Override
    public String toString() {
        return "OpcUaTag{" +
                "tagId='" + tagId + '\'' +
                ", alias='" + alias + '\'' +
                ", nodeIdNamespace='" + nodeIdNamespace + '\'' +
                ", nodeIdType='" + nodeIdType + '\'' +
                ", identifier='" + identifier + '\'' +
                ", rw='" + rw + '\'' +
                '}';
    }
}
