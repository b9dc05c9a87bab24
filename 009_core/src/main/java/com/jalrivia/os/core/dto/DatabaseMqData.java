/*
 * Message sent over MQ to drive database work. It carries the entity's simple class name and its
 * JSON together with an operation, or for START and END it carries only an operation marker.
 */
package com.jalrivia.os.core.dto;

import com.jalrivia.device.common.util.JsonMapper;

import lombok.Data;

/**
 * Influx 数据入库的 mq message
 *
 */
@Data
public class DatabaseMqData {

    private String simpleClassName;

    private String json;

    private DatabaseMqData.Operation operation;

    /**
     * A null entity throws NullPointerException at getClass. Only the simple class name is kept,
     * so two entity classes with the same simple name in different packages look alike to the
     * receiver.
     */
    public static DatabaseMqData of(Object entity, Operation operation) {
        DatabaseMqData data = new DatabaseMqData();
        data.setSimpleClassName(entity.getClass().getSimpleName());
        data.setJson(JsonMapper.toNonNullJson(entity));
        data.setOperation(operation);
        return data;
    }

    /**
     * START and END messages leave simpleClassName and json null; the operation alone carries the
     * meaning.
     */
    public static DatabaseMqData ofStart() {
        DatabaseMqData data = new DatabaseMqData();
        data.setOperation(Operation.START);
        return data;
    }

    public static DatabaseMqData ofEnd() {
        DatabaseMqData data = new DatabaseMqData();
        data.setOperation(Operation.END);
        return data;
    }

    public enum Operation {
        // 直接删除数据库中数据
        REMOVE,
        // 缓存到 redis 中，异步分批次入库
        CACHE,
        // 开始删除冗余数据
        START,
        //删除冗余数据中,单台设备
        END
    }

}
