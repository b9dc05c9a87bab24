package com.jalrivia.os.brick.driver;

import com.jalrivia.os.brick.enums.DataTypeEnum;
import com.jalrivia.os.brick.function.IDataType;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 属性动作参数
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class TslAttributeAction extends TslBaseAction {
    /** 操作的值 */
    private Object value;

    /** 上次采集时间，当对属性值本身为操作时（PROPERTY_VALUE_OPERATOR），该参数有效 */
    private Long lastCollectTime;

    /** 采集周期， 0表示立即访问，当对属性值本身为操作时（PROPERTY_VALUE_OPERATOR），该参数有效 */
    private Long accessCycle;

    /** 数据类型 */
    private DataTypeEnum dataType;

    /** 数据类型的详细说明 */
    private IDataType dataTypeDetail;
}
