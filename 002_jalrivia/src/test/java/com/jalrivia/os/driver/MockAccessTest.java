package com.jalrivia.os.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrivia.os.driver.core.driver.DeviceInfo;
import com.jalrivia.os.driver.core.driver.InitialParam;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TslEventAction;
import com.jalrivia.os.driver.core.driver.TupleFrame;
import com.jalrivia.os.driver.core.enums.AttributeOperationEnum;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MockAccessTest {

    private static TupleFrame frame(AttributeOperationEnum op, String address, Object value) {
        TslAttributeAction action = new TslAttributeAction();
        action.setIdentifier("mock_text_attribute");
        action.setDriverFunctionName("模拟文本固定值");
        action.setDriverFunctionParam(address);
        action.setValue(value);
        TupleFrame frame = new TupleFrame();
        frame.setOperation(op);
        frame.setAttributeActions(List.of(action));
        return frame;
    }

    @Test
    void simulatedDeviceReportsEventsAndKeepsWrittenValues() {
        MockAccess driver = new MockAccess();
        List<TslEventAction> events = new ArrayList<>();
        driver.setListener(events::add);
        DeviceInfo device = new DeviceInfo();
        device.setDevId("d1");
        InitialParam param = new InitialParam();
        param.setDeviceInfoList(List.of(device));
        assertEquals(0, driver.initial(param));
        assertEquals(15, events.size());
        assertEquals("d1", events.get(0).getDevId());
        events.forEach(e -> e.getOutputs().forEach((k, v) -> assertTrue(!k.contains("_array_") || v != null, k)));

        assertTrue(driver.checkFunction(ItemTypeEnum.ATTRIBUTE, "模拟文本固定值", "5").getSuccess());
        assertFalse(driver.checkFunction(ItemTypeEnum.ATTRIBUTE, "模拟文本固定值", "6").getSuccess());
        TupleFrame read = frame(AttributeOperationEnum.READ, "5", null);
        driver.accessAttribute(read);
        assertNotNull(read.getAttributeActions().get(0).getValue());

        assertTrue(driver.accessAttribute(frame(AttributeOperationEnum.WRITE, "5", "hello")).getSuccess());
        read = frame(AttributeOperationEnum.READ, "5", null);
        driver.accessAttribute(read);
        assertEquals("hello", read.getAttributeActions().get(0).getValue());
    }
}
