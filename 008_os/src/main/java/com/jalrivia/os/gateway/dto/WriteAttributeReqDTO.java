package com.jalrivia.os.gateway.dto;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Writes value to the attribute of a device item config (id).
 */
@Data
public class WriteAttributeReqDTO {
    @NotBlank
    private String id;
    @NotNull
    private Object value;
}
