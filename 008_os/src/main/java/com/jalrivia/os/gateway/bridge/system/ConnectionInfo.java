package com.jalrivia.os.gateway.bridge.system;

/**
 * Connection settings slot of SystemConfig; nothing reads or fills any field of it.
 */
public class ConnectionInfo {
}
