package com.jalrivia.os.gateway.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Reply to a down command: the driver SDK's reply plus the error message.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DevDownResDTO extends com.jalrivia.os.driver.core.dto.DevDownResDTO {
    private String message;
}
