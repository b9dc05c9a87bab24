package com.jalrivia.boot.mqtt;

/**
 * MQTT quality of service; the value is the protocol's QoS level.
 */
public enum QoS {

	AT_MOST_ONCE(0),
	AT_LEAST_ONCE(1),
	EXACTLY_ONCE(2),
	;

	private final int value;

	QoS(final int value){
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static QoS from(final int value) {
		for(final QoS qos : values()){
			if( qos.value == value ){
				return qos;
			}
		}
		throw new IllegalArgumentException("Unknown QoS: " + value);
	}
}
