/*
 * Mutable connection settings for one driver: id, port, connection type, device addresses and
 * named connection parameters as string pairs.
 */
package com.jalrivia.os.gateway.model;

import lombok.Getter;
import lombok.Setter;

import java.util.List;
import java.util.Map;

@Setter
@Getter
public class DriverConf {
    private String id;

    private String port;

    private String connectType;

    private List<String> deviceAddrs;

    private Map<String, String> connectParams;
}
