/*
 * Contract for the channel a driver uses to send, receive or request-reply IEdgeDTO messages, with
 * init and exit hooks.
 */
package com.jalrivia.os.driver.core.iedge;

import java.util.function.Consumer;

public interface IEdgeMessageBus {

    void driver2Channel(IEdgeDTO data);

    void driverFromChannel(Consumer<IEdgeDTO> consumer);

    IEdgeDTO driverSendAndRecvChannel(IEdgeDTO data, long awaitTime);

    void gateway2Driver();

    void driver2Gateway();

    void init();

    void exit();
}
