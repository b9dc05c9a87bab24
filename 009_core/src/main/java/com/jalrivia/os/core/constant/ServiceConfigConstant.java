/*
 * Lists configuration key names, grouped by the service that reads them. Dmc holds tenant,
 * logging, retention and quota keys; Shadow holds trace logging and control-task limits. Proxy
 * uses dotted, property-style keys such as proxy.mqtt.enabled for turning the MQTT, HTTP and TCP
 * layers on, the MQTT instance count, and HTTP token expiry and QPS. The other two groups use
 * snake_case keys, so a lookup must use each key exactly as written.
 */
package com.jalrivia.os.core.constant;

/**
 * 服务配置相关常量
 */
public class ServiceConfigConstant {

    /**
     * 设备管理服务常量
     */
    public static class Dmc {
        /**
         * Tenant switch key, then two logging toggles: device history data and linkage logging.
         */
        public static final String TENANT_SWITCH = "tenant_switch";

        public static final String LOG_DEVICE_HISTORY_DATA = "log_device_history_data";

        public static final String LOG_LINKAGE = "log_linkage";

        /**
         * Retention period setting for data stored in Influx.
         */
        public static final String INFLUX_RETENTION_POLICY_TIME = "influx_retention_policy_time";

        /**
         * Total-count limits for products, devices and gateways, one key each.
         */
        public static final String PRODUCT_TOTAL_NUM = "product_total_num";

        public static final String DEVICE_TOTAL_NUM = "device_total_num";

        public static final String GATEWAY_TOTAL_NUM = "gateway_total_num";
    }

    /**
     * 数字孪生服务常量
     */
    public static class Shadow {
        /**
         * Switch for logging message traces in the twin service.
         */
        public static final String LOG_MESSAGE_TRACE = "log_message_trace";

        /**
         * Timeout for control tasks, followed by the task queue size per device instance.
         */
        public static final String CONTROL_TASK_OVERTIME = "control_task_overtime";

        public static final String DEVICE_INSTANCE_TASK_QUEUE_SIZE = "device_instance_task_queue_size";

        /**
         * Cap on the number of control tasks per device instance.
         */
        public static final String DEVICE_INSTANCE_CONTROL_TASK_MAX = "device_instance_control_task_max";
    }

    /**
     * 协议转换服务常量
     */
    public static class Proxy {
        /**
         *  mqtt代理层是否启用
         */
        public static final String PROXY_MQTT_ENABLED = "proxy.mqtt.enabled";

        /**
         * mqtt代理服务实例数
         */
        public static final String PROXY_MQTT_INSTANCE_CNT = "proxy.mqtt.instance-cnt";

        /**
         * http代理层是否启用
         */
        public static final String PROXY_HTTP_ENABLED = "proxy.http.enabled";

        /**
         * http代理token过期时间
         */
        public static final String PROXY_HTTP_TOKEN_EXPIRE_TIME = "proxy.http.token-expire-time";

        /**
         * http代理qps
         */
        public static final String PROXY_HTTP_QPS = "proxy.http.qps";

        /**
         * tcp代理层是否启用
         */
        public static final String PROXY_TCP_ENABLED = "proxy.tcp.enabled";
    }
}
