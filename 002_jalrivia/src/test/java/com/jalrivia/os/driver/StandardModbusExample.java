package com.jalrivia.os.driver;

import com.jalrivia.os.driver.core.driver.DriverInitialParam;
import com.jalrivia.os.driver.core.driver.TslAttrFrame;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TslServiceAction;
import com.jalrivia.os.driver.core.enums.AttributeOperationEnum;
import com.jalrivia.os.driver.core.iedge.IEdgeDTO;
import com.jalrivia.os.driver.core.iedge.IEdgeMessageBus;
import com.jalrivia.os.driver.core.iedge.tag.modbus.ModbusDataAreaType;
import com.jalrivia.os.driver.core.iedge.tag.modbus.ModbusTag;
import com.jalrivia.os.driver.core.iedge.tag.modbus.ModbusTagRwType;
import com.jalrivia.stub.iedge.ModbusChannel;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The IEdge host's part for StandardModbus, which the gateway does not load: it creates the driver,
 * hands it a message bus and reads and writes tags. The bus carries the driver's IEdge messages as
 * JSON to a Modbus channel; here the channel is the stand-in of stubs/iedge-channel.
 */
public class StandardModbusExample {

    public static void main(String[] args) {
        ModbusChannel channel = channel();
        channel.setRegister("1", ModbusDataAreaType.HOLDING_REGISTERS, 0, 235);
        StandardModbus driver = start(channel);
        System.out.println("temperature = " + read(driver, "temperature"));
        write(driver, "temperature", 21.5);
        System.out.println("temperature written 21.5, holding register 0 = " + channel.getRegister("1", ModbusDataAreaType.HOLDING_REGISTERS, 0));
        service(driver, "pump", Map.of("pump", 1));
        System.out.println("pump service written 1, coil 0 = " + channel.getRegister("1", ModbusDataAreaType.COILS, 0));
        System.out.println("pump state: " + service(driver, "pump", Map.of()).getOutputs());
        driver.getMessageBus().exit();
        driver.exit();
    }

    /** A channel with slave 1's holding register 0 (temperature, 0.1 per unit) and coil 0 (pump). */
    static ModbusChannel channel() {
        return new ModbusChannel(new JsonArray()
                .add(tag("temperature", ModbusDataAreaType.HOLDING_REGISTERS, "0.1", ModbusTagRwType.READ_WRITE))
                .add(tag("pump", ModbusDataAreaType.COILS, "1", ModbusTagRwType.READ_WRITE))
                .add(tag("status", ModbusDataAreaType.INPUT_REGISTERS, "1", ModbusTagRwType.READ_ONLY)));
    }

    private static JsonObject tag(String tagId, int dataArea, String rate, int rw) {
        return new ModbusTag(tagId, "1", "1000", tagId, String.valueOf(dataArea), "int16", "1", "0", rate, String.valueOf(rw)).toJson();
    }

    static StandardModbus start(ModbusChannel channel) {
        StandardModbus driver = new StandardModbus();
        driver.setMessageBus(new ChannelBus(channel));
        driver.init(new DriverInitialParam());
        return driver;
    }

    static Object read(StandardModbus driver, String tagId) {
        return access(driver, AttributeOperationEnum.READ, tagId, null).getValue();
    }

    static void write(StandardModbus driver, String tagId, Object value) {
        access(driver, AttributeOperationEnum.WRITE, tagId, value);
    }

    private static TslAttributeAction access(StandardModbus driver, AttributeOperationEnum operation, String tagId, Object value) {
        TslAttributeAction action = new TslAttributeAction();
        action.setDevId("dev1");
        action.setIdentifier(tagId);
        action.setTagId(tagId);
        action.setValue(value);
        TslAttrFrame frame = new TslAttrFrame();
        frame.setOperation(operation);
        frame.setAttributeActions(List.of(action));
        driver.accessAttribute(frame);
        return action;
    }

    /** Calls the service named like its tag: no inputs reads the tag, an input under that name writes it. */
    static TslServiceAction service(StandardModbus driver, String tagId, Map<String, Object> inputs) {
        TslServiceAction action = new TslServiceAction();
        action.setDevId("dev1");
        action.setIdentifier(tagId);
        action.setTagId(tagId);
        action.setInputs(inputs);
        driver.accessService(action);
        return action;
    }

    /** The host's message bus: hands each message to the channel and waits for its answer. */
    static class ChannelBus implements IEdgeMessageBus {
        private final ModbusChannel channel;
        private Consumer<IEdgeDTO> consumer = data -> { };

        ChannelBus(ModbusChannel channel) {
            this.channel = channel;
        }

        @Override
        public void driver2Channel(IEdgeDTO data) {
            String answer = channel.handle(data.toJson().encode());
            if (answer != null) {
                consumer.accept(new IEdgeDTO(new JsonObject(answer)));
            }
        }

        @Override
        public void driverFromChannel(Consumer<IEdgeDTO> consumer) {
            this.consumer = consumer;
        }

        @Override
        public IEdgeDTO driverSendAndRecvChannel(IEdgeDTO data, long awaitTime) {
            String answer = CompletableFuture.supplyAsync(() -> channel.handle(data.toJson().encode()))
                    .completeOnTimeout(null, awaitTime, TimeUnit.MILLISECONDS).join();
            return answer == null ? null : new IEdgeDTO(new JsonObject(answer));
        }

        @Override
        public void gateway2Driver() {
        }

        @Override
        public void driver2Gateway() {
        }

        @Override
        public void init() {
        }

        @Override
        public void exit() {
            channel.close();
        }
    }
}
