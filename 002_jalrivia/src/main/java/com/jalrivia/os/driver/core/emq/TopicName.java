/*
 * Holds topic string constants in two families: "gateway/..." topics and "sys/..." topics for the
 * hub. Most constants end in a slash and are prefixes for a caller to append an identifier to. The
 * rest name topics that are either published to the cloud or sent down from it, and several come
 * in request and reply pairs such as control and control callback. GATEWAY_UPDATE is "down/dev/",
 * which is the same leading text DevTopic.down produces.
 */
package com.jalrivia.os.driver.core.emq;

/**
 * Declared as an interface, so every field is implicitly public static final and a constant can be
 * read as TopicName.HUB_CONTROL without an instance. HUB_UPDATE is the one constant with no
 * trailing slash, so appending an identifier to it directly joins the two without a separator.
 */
public interface TopicName {

    /**
     * 发布到云端
     */
    String GATEWAY_UPLOAD                 = "gateway/upload/";
    /**
     * 发布到云端 缓存上传，上线后进行重发
     */
    String GATEWAY_CACHE_UPLOAD                 = "gateway/cache/upload/";
    /**
     * 云端下发
     */
    String GATEWAY_CONTROL                 = "gateway/control/";
    /**
     * 回调云端，云端下发的反馈
     */
    String GATEWAY_CONTROL_CALLBACK                 = "gateway/control/callback/";
    /**
     * 回调/上报云端 用于上传gw侧的统计（stats）
     */
    String GATEWAY_STATS_UPLOAD                 = "gateway/stats/upload/";
    /**
     * 云端下发 用于上传gw侧的统计（stats）
     */
    String GATEWAY_STATS_CONTROL                 = "gateway/stats/control/";

    /**
     * 云端下发
     */
    String GATEWAY_UPDATE = "down/dev/";



    // HUB TOPIC 规约 : sys/desc/物理序列号，

    /**
     * 发布到云端
     */
    String HUB_UPLOAD                 = "sys/upload/";

    /**
     * 发布到云端 缓存上传，上线后进行重发
     */
    String HUB_CACHE_UPLOAD                 = "sys/cache_upload/";

    /**
     * 云端下发
     */
    String HUB_CONTROL                 = "sys/control/";


    /**
     * 回调云端，云端下发的反馈
     */
    String HUB_CONTROL_CALLBACK                 = "sys/control_reply/";
    /**
     * 回调/上报云端 用于上传hub侧的统计（stats）
     */
    String HUB_STATS_UPLOAD                 = "sys/sys_status/";
    /**
     * 回调/上报云端 用于云端下发的方式  更改hub侧的统计（stats）
     */
    String HUB_STATS_CONTROL                 = "sys/sys_control/";
    /**
     * 用于hub端的更新发布
     */
    String HUB_UPDATE = "sys/update";
    /**
     * 用于hub端的远程配置下发
     */
    String HUB_CONFIG_PUSH = "sys/config_push/";
    /**
     * 用于hub端的远程配置下发的反馈
     */
    String HUB_CONFIG_PUSH_REPLY = "sys/config_push_reply/";


    /**
     * HUB固件推送
     */
    String HUB_FIRMWARE_PUSH = "sys/firmware_push/";
    /**
     * HUB设备信息相关
     */
    String HUB_INFO_UPLOAD = "sys/info_upload/";

    /**
     * HUB软件更新相关
     */
    String HUB_PROGRESS_INFORM = "sys/progress_inform/";



}
