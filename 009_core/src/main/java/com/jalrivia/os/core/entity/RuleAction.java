/*
 * One rule engine action, a name and its params, stored inside FilterRule's JSON actions column.
 */
package com.jalrivia.os.core.entity;

import lombok.Data;

/**
 * 规则引擎动作
 */
@Data
public class RuleAction {

    private String name;

    private RuleParam params;
}
