package com.jalrivia.os.gateway.bridge.utils.rabbitmq;

/**
 * <p>
 *     消息处理器
 * </p>
 */
public interface MessageHandler {

    /**
     * handlerMessage
     * @param message
     * @return 处理是否成功
     */
    public boolean handlerMessage(String message);
}
