package com.jalrivia.os.dmc.model.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The last reported value of a device attribute.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DeviceAttributeDTO {
    private Object param;
    private Long lastUpdateTime;
    private String devId;
    private String identifier;
}
