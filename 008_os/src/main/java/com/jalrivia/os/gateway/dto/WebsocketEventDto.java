/*
 * Carries a function id and its named output values for a websocket event.
 */
package com.jalrivia.os.gateway.dto;

import lombok.Data;

import java.util.Map;

@Data
public class WebsocketEventDto {

    private String functionId;

    private Map<String, Object> outputs;
}
