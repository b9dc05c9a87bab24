package com.jalrivia.os.driver.core.utils;

/**
 * 串口数据监听
 */
@FunctionalInterface
public interface SerialListener {

    void handle(byte[] data);
}
