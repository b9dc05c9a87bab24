/*
 * Carries one device frame: an action id, a millisecond timestamp, an operation and the attribute
 * actions it reports.
 */
package com.jalrivia.os.driver.core.driver;

import com.jalrivia.os.driver.core.enums.AttributeOperationEnum;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** 设备帧 tuple本身 data的model
 */
@Setter
@Getter
public class TupleFrame {

    public String actionId;

    public long time;  // 发生的事件，timestamp 毫秒

    private AttributeOperationEnum operation; // 操作

    // ATTR 下的属性
    public List<TslAttributeAction> attributeActions;

}
