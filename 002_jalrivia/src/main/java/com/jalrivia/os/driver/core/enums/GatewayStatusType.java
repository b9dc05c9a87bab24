package com.jalrivia.os.driver.core.enums;

/**
 * 网关状态值
 */
public class GatewayStatusType {
    /**
     * int 初始化
     */
    public static final int INIT = -1;
    /**
     * int 已停止
     */
    public static final int STOPPED = 0;
    /**
     * int 暂停
     */
    public static final int PAUSED = 1;
    /**
     * int 运行中
     */
    public static final int RUNNING = 2;
    /**
     * int 离线
     */
    public static final int OFFLINE = 3;
    /**
     * int 更新中
     */
    public static final int UPDATING = 4;
}
