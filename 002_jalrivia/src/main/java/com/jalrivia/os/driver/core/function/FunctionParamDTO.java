package com.jalrivia.os.driver.core.function;

import javax.validation.Valid;

import lombok.Data;

/**
 * 服务/事件的参数，或结构体的成员
 */
@Data
public class FunctionParamDTO {

    private String identifier;

    private String name;

    @Valid
    private IDataType content;
}
