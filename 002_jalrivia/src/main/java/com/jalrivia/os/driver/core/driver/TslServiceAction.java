package com.jalrivia.os.driver.core.driver;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 服务调用：输入参数交给驱动，驱动填写输出参数
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class TslServiceAction extends TslBaseAction {

    private Map<String, Object> inputs;

    private Map<String, Object> outputs;
}
