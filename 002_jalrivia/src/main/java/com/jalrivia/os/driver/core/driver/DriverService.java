/*
 * Holds one driver service's id, display name and parameter description, with accessors, equals,
 * hashCode and toString generated by Lombok @Data.
 */
package com.jalrivia.os.driver.core.driver;

import lombok.Data;

@Data
public class DriverService {
    private String driverFunctionId;

    private String driverFunctionName;

    private String paramDesc;

    public DriverService() {
    }

    /**
     * Arguments run id, name, description.
     */
    public DriverService(String driverFunctionId, String driverFunctionName, String paramDesc) {
        this.driverFunctionName = driverFunctionName;
        this.driverFunctionId = driverFunctionId;
        this.paramDesc = paramDesc;
    }
}
