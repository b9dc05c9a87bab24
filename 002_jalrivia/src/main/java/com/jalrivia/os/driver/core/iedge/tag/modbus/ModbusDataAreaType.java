package com.jalrivia.os.driver.core.iedge.tag.modbus;

/**
 * Description: modbus点位数据区
 *
 */
public class ModbusDataAreaType {

    /**
     * Coils, 读写数字量
     */
    public static final int COILS = 0;

    /**
     * Discrete Inputs, 只读数字量
     */
    public static final int DISCRETE_INPUTS = 1;

    /**
     * Input Registers, 只读，只能基于16bit来读取
     */
    public static final int INPUT_REGISTERS = 3;

    /**
     * Holding Registers, 可读可写，可以读取或写入16bit的值
     */
    public static final int HOLDING_REGISTERS = 4;
}
