/*
 * Pairs a target device id with the downlink message sent to it.
 */
package com.jalrivia.os.driver.core.dto;

import lombok.Data;

@Data
public class DevControlDTO {

    private String devId;

    private DevDownDTO devDownDTO;

}
