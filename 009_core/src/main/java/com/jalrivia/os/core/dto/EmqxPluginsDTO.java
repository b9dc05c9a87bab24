/*
 * Broker reply listing plugins per node: data has one entry per node, each with its plugins' names
 * and active flags, and success() checks that code is 0.
 */
package com.jalrivia.os.core.dto;

import java.util.List;

import lombok.Data;

/**
 * 消息服务器各节点插件列表应答
 */
@Data
public class EmqxPluginsDTO {

    private int code;

    private List<EmqxNodePlugins> data;

    public boolean success() {
        return code == 0;
    }

    @Data
    public static class EmqxNodePlugins {

        private String node;

        private List<EmqxPluginDetail> plugins;

        @Data
        public static class EmqxPluginDetail {

            private String name;

            private Boolean active;
        }
    }
}
