/*
 * Pairs a driver id with its initial connection parameters for a second connection check.
 */
package com.jalrivia.os.gateway.dto;

import com.jalrivia.os.driver.core.driver.InitialParam;

import lombok.Data;

/**
* <p>
* 二次校验连接参数
* </p>
*/
@Data
public class CheckConnectParamDto {
    private String driverId;
    private InitialParam initialParam;
}
