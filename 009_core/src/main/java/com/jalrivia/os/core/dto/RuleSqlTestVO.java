/*
 * Rule SQL test reply: code, message and data of any shape held as Object.
 */
package com.jalrivia.os.core.dto;

import lombok.Data;

/**
 * 规则 SQL 测试应答
 */
@Data
public class RuleSqlTestVO {

    private int code;

    private Object data;

    private String message;
}
