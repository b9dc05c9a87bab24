/*
 * Names one driver attribute by id, by name (the key getFuncIndexByName matches on) and by
 * parameter description; @Data adds accessors, equals and hashCode.
 */
package com.jalrivia.os.driver.core.driver;

import lombok.Data;

@Data
public class DriverAttribute {

    private String driverFunctionId;

    private String driverFunctionName;

    private String paramDesc;

    public DriverAttribute() {

    }
    public DriverAttribute(String driverFunctionId, String driverFunctionName, String paramDesc) {
        this.driverFunctionName = driverFunctionName;
        this.driverFunctionId = driverFunctionId;
        this.paramDesc = paramDesc;
    }
}
