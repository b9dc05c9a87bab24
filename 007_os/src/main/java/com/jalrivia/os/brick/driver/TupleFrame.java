package com.jalrivia.os.brick.driver;

import com.jalrivia.os.brick.enums.AttributeOperationEnum;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * 通用属性数据帧
 */
@Setter
@Getter
public class TupleFrame {
    /** 动作id */
    public String actionId;

    /** 时间戳 */
    public long time;

    /** 操作类型 */
    private AttributeOperationEnum operation;

    /** 属性动作参数列表 */
    public List<TslAttributeAction> attributeActions;
}
