package com.jalrivia.os.driver.core.dto;

import com.jalrivia.os.driver.core.enums.EventTypeEnum;
import com.jalrivia.os.driver.core.enums.ReadWriteTypeEnum;
import com.jalrivia.os.driver.core.function.FunctionParamDTO;
import com.jalrivia.os.driver.core.function.IDataType;

import java.util.List;

import javax.validation.Valid;

import lombok.Data;

/**
 * 物模型的一项（属性、事件或服务）
 */
@Data
public class TslItemDTO {

    private String identifier;

    private String name;

    /**
     * 事件类型，仅用于事件
     */
    private EventTypeEnum type;

    /**
     * 读写类型，仅用于属性
     */
    private ReadWriteTypeEnum accessMode;

    /**
     * 属性的数据类型
     */
    @Valid
    private IDataType content;

    @Valid
    private List<FunctionParamDTO> inParams;

    @Valid
    private List<FunctionParamDTO> outParams;

    private String remark;
}
