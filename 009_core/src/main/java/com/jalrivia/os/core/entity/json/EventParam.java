/*
 * Parameter of an action, holding an identifier with either a plain value or a list of struct
 * members.
 */
package com.jalrivia.os.core.entity.json;

import java.util.List;

import lombok.Data;

/**
 * 动作参数；value 为空时取结构体成员
 */
@Data
public class EventParam {

    private String identifier;

    private Object value;

    private List<StructParam> structParams;
}
