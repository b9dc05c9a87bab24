/*
 * Groups a driver's attribute, event and service lists with a Tsl flag; Lombok @Data generates the
 * accessors, equals, hashCode and toString.
 */
package com.jalrivia.os.driver.core.driver;

import java.util.List;

import lombok.Data;

@Data
public class DriverFunctions {

    /**
     * Starts as false with the no-argument constructor; the full constructor stores whatever it
     * gets, including null.
     */
    private Boolean isTsl = false;

    private List<DriverAttribute> driverAttributes;

    private List<DriverEvent> driverEvents;

    private List<DriverService> driverServices;

    public DriverFunctions() {
    }

    public DriverFunctions(Boolean isTsl, List<DriverAttribute> driverAttributes, List<DriverEvent> driverEvents, List<DriverService> driverServices) {
        this.isTsl = isTsl;
        this.driverAttributes = driverAttributes;
        this.driverEvents = driverEvents;
        this.driverServices = driverServices;
    }
}
