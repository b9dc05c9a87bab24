/*
 * Enables WebSocket support and scans com.jalrivia.websocket for components. It also registers a
 * ServerEndpointExporter, which registers classes annotated with @ServerEndpoint with the
 * container's standard WebSocket server.
 */
package com.jalrivia.os.gateway.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

@Configuration
@EnableWebSocket
@ComponentScan("com.jalrivia.websocket")
public class WebSocketConfig {
    @Bean
    public ServerEndpointExporter serverEndpointExporter(){
        return new ServerEndpointExporter();
    }
}
