/*
 * Names the built-in default group, group0, for products and for devices.
 */
package com.jalrivia.os.core.constant;

/**
 * @description 通用静态常量
 */
public class IotPConstant {

    public static class ProductGroup {
        public static final String INNER_GROUP = "group0";
    }

    public static class DeviceGroup {
        public static final String INNER_GROUP = "group0";
    }
}
