package com.jalrivia.os.driver.core.driver;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 驱动上报的事件，outputs 为事件参数（标识符为空时为属性值）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class TslEventAction extends TslBaseAction {

    private Map<String, Object> outputs;
}
