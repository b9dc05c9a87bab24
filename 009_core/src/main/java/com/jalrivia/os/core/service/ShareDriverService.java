/*
 * Share driver service working on GatewayDriver rows: two lookups of the latest driver by share
 * ID, maps of drivers keyed by String, and a check by driver ID.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.GatewayDriver;

import java.util.ArrayList;
import java.util.Map;

public interface ShareDriverService extends IService<GatewayDriver> {

    GatewayDriver getLatestDriver(String shareId);

    GatewayDriver getLatestDriverWithoutLogic(String shareId);

    /**
     * The parameter is declared as ArrayList, so callers must pass that class and not any other
     * List.
     */
    Map<String, GatewayDriver> getShareDriverMapByDriverIds(ArrayList<String> productIds);

    Map<String, GatewayDriver> getShareDriverList();

    void checkShareDriverByDriverId(String driverId);
}
