/*
 * Constant keys for the Swagger config prefix, enable flag, and package-list separator.
 */
package com.jalrivia.os.gateway.swagger;

public interface SwaggerConstants {

    interface Config {

        String PREFIX = "blink.swagger";

        String ENABLED = "enabled";
    }

    interface Separator {

        String PACKAGE = ",";
    }
}
