/*
 * Holds one attribute's current and previous value, last collection time, collection cycle and
 * declared type, on top of the shared action fields.
 */
package com.jalrivia.os.driver.core.driver;

import com.jalrivia.os.driver.core.enums.DataTypeEnum;
import com.jalrivia.os.driver.core.function.IDataType;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash code also compare the inherited base-action fields, not only those declared
 * here.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TslAttributeAction extends TslBaseAction {


    /**
     * 属性值
     */
    private Object value;

    /**
     * 最后一次值
     */
    private Object lastValue;

    /**
     * 最后一次采集时间
     */
    private Long lastCollectTime;

    /**
     * 采集周期
     */
    private Long accessCycle;

    /**
     * 属性值属于什么类型
     */
    private DataTypeEnum dataType;


    /**
     * if not simpleType, tsl will be not empty
     */
    private IDataType dataTypeDetail;

}
