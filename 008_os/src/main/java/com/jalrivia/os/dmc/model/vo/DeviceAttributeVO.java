package com.jalrivia.os.dmc.model.vo;

import com.jalrivia.os.dmc.model.dto.DeviceAttributeDTO;
import lombok.Data;

import java.util.List;

/**
 * 设备属性
 */
@Data
public class DeviceAttributeVO {

    /**
     * 设备 id
     */
    private String devId;

    /**
     * 设备属性
     */
    private List<DeviceAttributeDTO> deviceAttributes;

}
