/*
 * Number attribute whose values are parsed as Double, so text such as "2.5" or "1e3" passes the
 * parse step.
 */
package com.jalrivia.os.core.entity.json;

/**
 * 〈双精度数值型〉
 */
public class NodeAttributeDouble extends NodeAttributeNumber<Double> {
    @Override
    protected Double parse(String value) {
        return Double.valueOf(value);
    }
}
