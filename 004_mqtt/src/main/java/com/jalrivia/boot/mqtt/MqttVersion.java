/*
 * Supported MQTT protocol versions, mapped to Paho's numeric version codes.
 */
package com.jalrivia.boot.mqtt;

public enum MqttVersion {

	DEFAULT(0),
	V_3_1(3),
	V_3_1_1(4),
	;

	private final int value;

	MqttVersion(final int value){
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
