/*
 * Holds one driver function's id, name and parameter description as a Lombok data bean, which can
 * be built empty or with all three values.
 */
package com.jalrivia.os.brick.driver;

import lombok.Data;

/**
 * 驱动功能
 */
@Data
public class DriverService {
    /**
     * 驱动功能ID
     */
    private String driverFunctionId;

    /**
     * 驱动功能名称
     */
    private String driverFunctionName;

    /**
     * 参数说明
     */
    private String paramDesc;

    public DriverService() {}

    /**
     * Arguments come in the order id, name, description; the order of the assignments below has no
     * effect.
     */
    public DriverService(String driverFunctionId, String driverFunctionName, String paramDesc) {
        this.driverFunctionName = driverFunctionName;
        this.driverFunctionId = driverFunctionId;
        this.paramDesc = paramDesc;
    }
}
