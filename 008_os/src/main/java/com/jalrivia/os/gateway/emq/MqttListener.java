/*
 * Callback contract: implementations receive each packet as a string.
 */
package com.jalrivia.os.gateway.emq;

public interface MqttListener {
	void handle(String packet);
}
