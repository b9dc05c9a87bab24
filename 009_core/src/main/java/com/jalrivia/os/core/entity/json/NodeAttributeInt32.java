/*
 * Number attribute whose values are parsed as Integer, so "3.5" or a value beyond the int range
 * fails as not a number.
 */
package com.jalrivia.os.core.entity.json;

/**
 * 〈整数型〉
 */
public class NodeAttributeInt32 extends NodeAttributeNumber<Integer> {
    @Override
    protected Integer parse(String value) {
        return Integer.valueOf(value);
    }
}
