// Stand-in for the IEdge Modbus channel at the far end of StandardModbus's message bus.
package com.jalrivia.stub.iedge;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IEdge bridge channel at the far end of a driver's IEdgeMessageBus (a Modbus
 * channel on a field bus, which is not in this tree). It answers IEdge messages (JSON: msgId,
 * msgType, actionParams {retry, request[{action, tagId, value}], response[]}) from an in-memory
 * Modbus register table instead of a serial line. Tags are the channel's own configuration, given
 * as ModbusTag JSON (tagId, slaveId, dataArea 0/1/3/4, registerNum, startPos, rate, rw 0/1/2):
 * action "0" reads the tag's registers (big-endian, signed, times rate), action "1" writes them.
 * Each request gets a response {tagId, status, value}; status 0 is success, 1 a refused request.
 * A closed channel answers nothing (null).
 */
public class ModbusChannel {

    private final Map<String, JsonObject> tags = new HashMap<>();
    /** (slaveId, dataArea, address) -> 16-bit word (0/1 for coils and discrete inputs). */
    private final Map<String, Integer> table = new HashMap<>();
    private volatile boolean open = true;

    public ModbusChannel(JsonArray modbusTags) {
        modbusTags.forEach(t -> tags.put(((JsonObject) t).getString("tagId"), (JsonObject) t));
    }

    public synchronized int getRegister(String slaveId, int dataArea, int address) {
        return table.getOrDefault(slaveId + "/" + dataArea + "/" + address, 0);
    }

    public synchronized void setRegister(String slaveId, int dataArea, int address, int word) {
        table.put(slaveId + "/" + dataArea + "/" + address, word & 0xFFFF);
    }

    public void close() {
        open = false;
    }

    /** Takes one IEdge message as JSON and returns the answer as JSON, or null when closed. */
    public synchronized String handle(String message) {
        if (!open) {
            return null;
        }
        JsonObject in = new JsonObject(message);
        JsonObject params = new JsonObject(in.getString("actionParams"));
        JsonArray responses = new JsonArray();
        params.getJsonArray("request").forEach(r -> responses.add(answer((JsonObject) r)));
        params.put("response", responses);
        return in.copy().put("actionParams", params.encode()).put("timestamp", System.currentTimeMillis()).encode();
    }

    private JsonObject answer(JsonObject request) {
        String tagId = request.getString("tagId");
        JsonObject response = new JsonObject().put("tagId", tagId).put("status", 1);
        JsonObject tag = tagId == null ? null : tags.get(tagId);
        if (tag == null) {
            return response;
        }
        String slave = tag.getString("slaveId");
        int area = Integer.parseInt(tag.getString("dataArea"));
        int start = Integer.parseInt(tag.getString("startPos"));
        int count = Integer.parseInt(tag.getString("registerNum", "1"));
        BigDecimal rate = new BigDecimal(tag.getString("rate", "1"));
        int rw = Integer.parseInt(tag.getString("rw", "2"));
        boolean bit = area == 0 || area == 1;
        if ("0".equals(request.getString("action")) && rw != 1) {
            long raw = 0;
            for (int i = 0; i < count; i++) {
                raw = (raw << 16) | getRegister(slave, area, start + i);
            }
            raw = bit ? raw : raw << (64 - 16 * count) >> (64 - 16 * count);
            BigDecimal value = rate.multiply(BigDecimal.valueOf(raw)).stripTrailingZeros();
            return response.put("status", 0).put("value", value.scale() <= 0 ? (Object) value.longValue() : value.doubleValue());
        }
        if ("1".equals(request.getString("action")) && rw != 0 && (area == 0 || area == 4)) {
            long raw;
            try {
                raw = new BigDecimal(String.valueOf(request.getValue("value"))).divide(rate, 0, RoundingMode.HALF_UP).longValue();
            } catch (NumberFormatException | ArithmeticException e) {
                return response;
            }
            for (int i = count - 1; i >= 0; i--, raw >>= 16) {
                setRegister(slave, area, start + i, bit ? (raw != 0 ? 1 : 0) : (int) raw);
            }
            return response.put("status", 0);
        }
        return response;
    }
}
