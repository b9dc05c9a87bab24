/*
 * Rule body of a custom event, holding a list of attribute rules and a list of base rules.
 */
package com.jalrivia.os.core.entity.json;

import java.util.List;

import lombok.Data;

/**
 * 自定义事件规则：属性上报用 attributeRules，事件上报用 params
 */
@Data
public class EventRule {

    private List<AttributeRule> attributeRules;

    private List<BaseRule> params;
}
