package com.jalrivia.os.gateway.dto;

/**
 * The gateway's name for the single-device message of the driver SDK.
 */
public class SingleDevDTO extends com.jalrivia.os.driver.core.dto.SingleDevDTO {
}
