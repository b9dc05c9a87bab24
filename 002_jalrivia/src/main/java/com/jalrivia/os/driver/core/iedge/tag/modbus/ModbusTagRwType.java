package com.jalrivia.os.driver.core.iedge.tag.modbus;

/**
 * Description: 读写类型标识
 *
 */
public class ModbusTagRwType {
    /**
     * 只读
     */
    public static final int READ_ONLY = 0;

    /**
     * 只写
     */
    public static final int WRITE_ONLY = 1;

    /**
     * 读写
     */
    public static final int READ_WRITE = 2;
}
