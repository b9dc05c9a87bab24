/*
 * Pairs a loaded driver object with the class loader that loaded it, so both travel together.
 */
package com.jalrivia.os.gateway.dto;

import com.jalrivia.os.driver.core.driver.DeviceDriverBase;
import lombok.Data;

import java.net.URLClassLoader;

@Data
public class LoadDriverClassDto {
    DeviceDriverBase driverBase;
    URLClassLoader urlClassLoader;


    /**
     * Lombok does not generate accessors that already exist, so these hand-written ones are used.
     */
    public DeviceDriverBase getDriverBase() {
        return driverBase;
    }

    public URLClassLoader getUrlClassLoader() {
        return urlClassLoader;
    }

    public void setDriverBase(DeviceDriverBase driverBase) {
        this.driverBase = driverBase;
    }

    public void setUrlClassLoader(URLClassLoader urlClassLoader) {
        this.urlClassLoader = urlClassLoader;
    }


}
