package com.jalrivia.os.gateway.dto;

import java.util.Map;

import lombok.Data;

/**
 * A service call on a device item config (id); outputs are filled by the driver.
 */
@Data
public class InvokeServiceDto {
    private String id;
    private Map<String, Object> inputs;
    private Map<String, Object> outputs;
}
