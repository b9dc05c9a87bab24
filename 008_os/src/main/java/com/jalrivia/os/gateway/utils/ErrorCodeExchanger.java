/*
 * Maps a driver result's integer error code to the platform ErrorCode through a fixed table filled
 * once in a static block.
 */
package com.jalrivia.os.gateway.utils;

import com.google.common.collect.Maps;
import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.exception.ErrorCode;

import java.util.HashMap;

public class ErrorCodeExchanger {
    private static HashMap<Integer, ErrorCode> map = Maps.newHashMap();

    static {
        map.put(0, ErrorCode.OK);
        map.put(-1, ErrorCode.GATEWAY_DRIVER_EXECUTE_FAILED);
        map.put(-2, ErrorCode.GATEWAY_DRIVER_NO_IMPLEMENT);
        map.put(-3, ErrorCode.GATEWAY_DRIVER_NO_SUPPORT);
        map.put(-4, ErrorCode.GATEWAY_DRIVER_OFFLINE);
        map.put(-100, ErrorCode.GATEWAY_DRIVER_INNER_EXCEPTION);
    }

    public static ErrorCode driverResultToIot(DriverResult driverResult) {
        int code = driverResult.getErrCode();

        ErrorCode errorCode = map.get(code);

        if (errorCode != null) {
            return errorCode;
        }

        // A code missing from the table, such as -5 or 1, maps to ErrorCode.FAIL.
        return  ErrorCode.FAIL;
    }
}
