package com.jalrivia.os.driver.core.driver;

/**
 * 事件监听接口
 */
@FunctionalInterface
public interface EventListener {
    /**
     * This is the only method, so a lambda can serve as listener.
     */
    void onEvent(TslEventAction event);
}
