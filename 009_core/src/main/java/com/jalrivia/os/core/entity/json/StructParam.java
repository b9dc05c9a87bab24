/*
 * One struct member of a parameter, made of the member identifier and its value.
 */
package com.jalrivia.os.core.entity.json;

import lombok.Data;

/**
 * 结构体成员参数
 */
@Data
public class StructParam {

    private String identifier;

    private Object value;
}
