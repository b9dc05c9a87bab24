/*
 * Holds the emqx.* properties for calling the EMQX HTTP API, and builds full URLs by putting host
 * in front of each configured path.
 */
package com.jalrivia.os.gateway.config;

import cn.hutool.core.codec.Base64;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@ConfigurationProperties(prefix = "emqx")
@Configuration
@Data
public class EmqxConfiguration {
    private String host;
    private String appId;
    private String appSecret;
    private String ruleUrl;
    private String pluginsUrl;
    private String loadPluginUrl;
    private String reloadPluginUrl;

    /**
     * HTTP Basic credentials: appId and appSecret joined by a colon, Base64-encoded and placed
     * after "Basic ".
     */
    public String getAuthorization() {
        String encode = Base64.encode(appId + ":" + appSecret);
        return "Basic " + encode;
    }

    public String getRuleUrl() {
        return host + ruleUrl;
    }

    public String getPluginsUrl() {
        return host + pluginsUrl;
    }

    public String getLoadPluginsUrl(String plugin) {
        // Only the first {plugin} placeholder is replaced. For example a path
        // /plugins/{plugin}/load with plugin p gives host + /plugins/p/load.
        return host + loadPluginUrl.replaceFirst("\\{plugin}", plugin);
    }

    public String getReloadPluginUrl() {
        return host + reloadPluginUrl;
    }
}
