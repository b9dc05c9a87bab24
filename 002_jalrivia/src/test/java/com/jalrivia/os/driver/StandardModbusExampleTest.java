/*
 * Each test gets a fresh stub channel and a driver started on it, then reads, writes and calls
 * services through the driver and checks the registers and coils the channel holds.
 */
package com.jalrivia.os.driver;

import com.jalrivia.os.driver.core.iedge.tag.modbus.ModbusDataAreaType;
import com.jalrivia.stub.iedge.ModbusChannel;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static com.jalrivia.os.driver.StandardModbusExample.*;
import static org.junit.jupiter.api.Assertions.*;

class StandardModbusExampleTest {

    private final ModbusChannel channel = channel();
    private final StandardModbus driver = start(channel);

    @Test
    void readsATagThroughTheBus() {
        channel.setRegister("1", ModbusDataAreaType.HOLDING_REGISTERS, 0, 235);
        // Raw register value 235 reads back as 23.5, so the temperature tag is scaled by a tenth;
        // the write test shows the reverse, 21.5 stored as 215.
        assertEquals(23.5, read(driver, "temperature"));
    }

    @Test
    void writesATagThroughTheBus() {
        write(driver, "temperature", 21.5);
        assertEquals(215, channel.getRegister("1", ModbusDataAreaType.HOLDING_REGISTERS, 0));
    }

    @Test
    void serviceWritesWithInputsAndReadsWithout() {
        // Called with an input, the service writes coil 0; called with no inputs, it reads the
        // coil back and reports it as its output.
        service(driver, "pump", Map.of("pump", 1));
        assertEquals(1, channel.getRegister("1", ModbusDataAreaType.COILS, 0));
        assertEquals(Map.of("pump", 1), service(driver, "pump", Map.of()).getOutputs());
    }

    @Test
    void refusedRequestAndSilentBusFail() {
        // A write to the status tag is refused with one message. Once the channel is closed, a
        // read gets no response and fails with a different message.
        assertEquals("属性执行失败！！！", assertThrows(RuntimeException.class, () -> write(driver, "status", 1)).getMessage());
        channel.close();
        assertEquals("响应为空！！！", assertThrows(RuntimeException.class, () -> read(driver, "temperature")).getMessage());
    }
}
