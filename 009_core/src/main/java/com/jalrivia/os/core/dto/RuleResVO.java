/*
 * Generic rule engine reply: a status code, a key-value data map and a message.
 */
package com.jalrivia.os.core.dto;

import java.util.Map;

import lombok.Data;

/**
 * 规则引擎 REST 应答
 */
@Data
public class RuleResVO {

    private int code;

    private Map<String, Object> data;

    private String message;
}
