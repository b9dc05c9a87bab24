/*
 * Rule SQL test input: the raw SQL plus a context map.
 */
package com.jalrivia.os.core.dto;

import java.util.Map;

import lombok.Data;

/**
 * 规则 SQL 测试请求，原样提交给规则引擎
 */
@Data
public class RuleSqlTestForm {

    private String rawsql;

    private Map<String, Object> ctx;
}
