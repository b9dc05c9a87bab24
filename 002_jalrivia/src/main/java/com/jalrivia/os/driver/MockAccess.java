/*
 * Simulates a device driver with no hardware behind it. It declares nine attributes, three events
 * and five services, and keeps attribute values in per-type in-memory maps keyed by slot 0 to 4.
 * checkFunction limits attribute addresses to 1-5, and accessAttribute subtracts one to reach the
 * slot, so reads, writes, event payloads and service outputs all draw from the same slot maps.
 * initial must run first: it seeds every slot with random values and, when the platform supplies
 * devices, pushes random events to the inherited listener. Service calls either build random
 * outputs, emit online, offline or info events, or log their inputs.
 */
package com.jalrivia.os.driver;

import com.jalrivia.device.common.util.DateTimes;
import com.jalrivia.os.driver.core.driver.ConnectParam;
import com.jalrivia.os.driver.core.driver.DeviceDriverBase;
import com.jalrivia.os.driver.core.driver.DeviceInfo;
import com.jalrivia.os.driver.core.driver.DriverAttribute;
import com.jalrivia.os.driver.core.driver.DriverEvent;
import com.jalrivia.os.driver.core.driver.DriverFunctions;
import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.driver.DriverService;
import com.jalrivia.os.driver.core.driver.InitialParam;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TslEventAction;
import com.jalrivia.os.driver.core.driver.TslServiceAction;
import com.jalrivia.os.driver.core.driver.TupleFrame;
import com.jalrivia.os.driver.core.enums.AttributeOperationEnum;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MockAccess extends DeviceDriverBase {

    /**
     * Hands fixed descriptive metadata to DeviceDriverBase; the order and meaning of the nine
     * arguments are set by that base constructor, so keep their positions when editing one.
     */
    public MockAccess() {
        super("fd31e464ef7c4e2981450734421efa3f", "指令集", "模拟驱动", "2.0.0",
                "指令集模拟驱动", "jdoe", false, "模拟驱动", true);
    }

    public static final Logger log = LoggerFactory.getLogger(MockAccess.class);

    /**
     * Filled by initFunctions and null until it runs; the attribute identifiers declared there are
     * the strings accessAttribute matches on, so renaming one means renaming both places.
     */
    public DriverAttribute[] attributes;
    public DriverEvent[] events;
    public DriverService[] services;

    @Override
    public DriverFunctions initFunctions() {
        DriverFunctions driverFunctions = new DriverFunctions();
        // Every attribute gets the same description text, the 1-5 integer address rule that
        // checkFunction enforces.
        attributes = new DriverAttribute[]{
                new DriverAttribute("mock_double_attribute", "模拟浮点固定值", "只能1-5的整数"),
                new DriverAttribute("mock_enum_attribute", "模拟枚举固定值", "只能1-5的整数"),
                new DriverAttribute("mock_bool_attribute", "模拟布尔固定值", "只能1-5的整数"),
                new DriverAttribute("mock_text_attribute", "模拟文本固定值", "只能1-5的整数"),
                new DriverAttribute("mock_time_attribute", "模拟时间固定值", "只能1-5的整数"),
                new DriverAttribute("mock_struct_attribute", "模拟对象固定值", "只能1-5的整数"),
                new DriverAttribute("mock_array_attribute_text", "模拟列表文本固定值", "只能1-5的整数"),
                new DriverAttribute("mock_array_attribute_double", "模拟列表浮点固定值", "只能1-5的整数"),
                new DriverAttribute("mock_array_attribute_struct", "模拟列表对象固定值", "只能1-5的整数")};
        events = new DriverEvent[]{
                new DriverEvent("mock_event_info", "模拟信息事件", "模拟信息事件"),
                new DriverEvent("mock_event_alarm", "模拟告警事件", "模拟告警事件"),
                new DriverEvent("mock_event_fault", "模拟故障事件", "模拟故障事件")};

        // accessService dispatches on the index getFuncIndexByName returns, with branches 0 to 4
        // written in this same order (mock_service, offline, online, checkInput, triggerEvent), so
        // adding or reordering services here must be mirrored there.
        services = new DriverService[]{
                new DriverService("mock_service", "模拟服务", "模拟服务"),
                new DriverService("offline", "触发设备离线事件", "触发一个设备离线事件"),
                new DriverService("online", "触发设备在线事件", "触发一个设备在线事件"),
                new DriverService("checkInput", "输入类型检测", "检测所传入的参数的类型是否正确"),
                new DriverService("triggerEvent", "触发事件", "检测所传入的参数的类型是否正确")};
        // Arrays.asList wraps the arrays without copying, so these lists and the public fields
        // view the same elements.
        driverFunctions.setDriverAttributes(Arrays.asList(attributes));
        driverFunctions.setDriverEvents(Arrays.asList(events));
        driverFunctions.setDriverServices(Arrays.asList(services));
        return driverFunctions;
    }

    @Override
    public List<ConnectParam> initConnectParams() {
        // Declares no connection parameters; checkConnectParams accordingly accepts any list,
        // including an empty one.
        return Collections.emptyList();
    }

    @Override
    public DriverResult checkConnectParams(List<ConnectParam> initialParam) {
        return DriverResult.SUCCESS;
    }

    @Override
    public DriverResult checkFunction(ItemTypeEnum functionType, String functionName, String address) {
        // 属性，服务和事件检查
        int index = getFuncIndexByName(functionType, functionName);
        // -1 means the name is not among the declared functions of that type; the message appends
        // the unknown name.
        if (index == -1) {
            return new DriverResult(-1, "不存在的驱动功能" + functionName);
        }

        if (ItemTypeEnum.ATTRIBUTE.equals(functionType)) {
            // NumberUtils.isDigits is false for null, empty and signed or decimal text, so "",
            // "-1" and "2.5" are refused here before Integer.valueOf sees them.
            if (!NumberUtils.isDigits(address)) {
                return new DriverResult(-1, "地址必须为数字类型");
            }
            Integer add = Integer.valueOf(address);
            // Example: "3" passes and later maps to slot 2, while "0" and "6" fail. Events and
            // services skip this address check entirely.
            if (add < 1 || add > 5) {
                return new DriverResult(-1, "地址必须是1-5的整数");
            }
        }
        return DriverResult.SUCCESS;
    }

    /**
     * Slot stores, one per attribute type, keyed 0-4 (address minus one). mapBool is seeded with 0
     * or 1, but a write may store any integer.
     */
    private Map<Integer, Integer> mapBool = new ConcurrentHashMap<>();
    private Map<Integer, Double> mapDouble = new ConcurrentHashMap<>();
    private Map<Integer, String> mapText = new ConcurrentHashMap<>();
    private Map<Integer, Long> mapTime = new ConcurrentHashMap<>();
    private Map<Integer, Integer> mapInt = new ConcurrentHashMap<>();
    private Map<Integer, String> mapEnum = new ConcurrentHashMap<>();
    /**
     * Slot i of mapStruct and the single element of mapStructArr slot i start as the same map
     * object, so a field change in one shows in the other until a write replaces either entry.
     */
    private Map<Integer, Map<String, Object>> mapStruct = new ConcurrentHashMap<>();
    private Map<Integer, List<Map<String, Object>>> mapStructArr = new ConcurrentHashMap<>();
    private Map<Integer, List<String>> mapTextArr = new ConcurrentHashMap<>();
    private Map<Integer, List<Double>> mapDoubleArr = new ConcurrentHashMap<>();
    /**
     * One Random instance drives every generated value, including the texts built by
     * getRandomText.
     */
    private Random random = new Random();
    /**
     * Keyed by device id, so a duplicate id in the initial list keeps the last DeviceInfo;
     * deviceIdList stays null unless initial receives at least one device.
     */
    private Map<String, DeviceInfo> deviceInfoMap = new HashMap<>();
    private List<String> deviceIdList;

    @Override
    public int initial(InitialParam driverParam) {
        // 记录设备相关信息
        if (driverParam.getDeviceInfoList() != null && driverParam.getDeviceInfoList().size() > 0) {
            driverParam.getDeviceInfoList().forEach(deviceInfo -> deviceInfoMap.put(deviceInfo.getDevId(), deviceInfo));
            // Snapshot of the unique ids used to pick a random target device for each generated
            // event; it is rebuilt only when a non-empty device list arrives.
            deviceIdList = deviceInfoMap.keySet().stream().collect(Collectors.toList());
        }

        // 初始化处理
        for (int i = 0; i < 5; i++) {
            int num = random.nextInt(2);
            int num1 = random.nextInt(2);
            // intNum lands in [0, Integer.MAX_VALUE) and doubleNum in [0, 1000000); the same
            // doubleNum and text feed the double, struct and array stores of slot i, so those
            // views agree after seeding.
            int intNum = random.nextInt(Integer.MAX_VALUE);
            double doubleNum = random.nextDouble() * 1000000;
            String text = getRandomText(random, 10);


            mapBool.put(i, num);

            mapInt.put(i, intNum);

            mapDouble.put(i, doubleNum);

            // All five slots get nearly the same current epoch-millisecond value.
            mapTime.put(i, System.currentTimeMillis());

            mapText.put(i, text);

            // num1 picks the enum value and num the bool value, each with even odds.
            mapEnum.put(i, num1 == 0 ? "red" : "blue");

            // The get-then-put keeps the same map instance across repeated initial calls, so
            // anything still holding the old reference sees the new fields.
            Map<String, Object> tempMap = mapStruct.get(i);
            if (tempMap == null) {
                tempMap = new ConcurrentHashMap<>();
                mapStruct.put(i, tempMap);
            }
            tempMap.put("double001", doubleNum);
            tempMap.put("text001", text);

            List<Map<String, Object>> structArr = mapStructArr.get(i);
            if (structArr == null) {
                structArr = new ArrayList<>();
                mapStructArr.put(i, structArr);
            }
            structArr.clear();
            structArr.add(tempMap);


            List<Double> doubleArr = mapDoubleArr.get(i);
            if (doubleArr == null) {
                doubleArr = new ArrayList<>();
                mapDoubleArr.put(i, doubleArr);
            }
            doubleArr.clear();
            doubleArr.add(doubleNum);

            List<String> textArr = mapTextArr.get(i);
            if (textArr == null) {
                textArr = new ArrayList<>();
                mapTextArr.put(i, textArr);
            }
            textArr.clear();
            textArr.add(text);


            // 生成设备相关事件
            if (deviceInfoMap.size() > 0) {
                // 生成info事件
                TslEventAction eventAction = new TslEventAction();
                // Events are sent only when devices were supplied, because each needs a device id
                // from deviceIdList; three events (info, alarm, fault) go out per slot, fifteen
                // per call.
                eventAction.setIdentifier("mock_event_info");
                eventAction.setDriverFunctionName("mock_event_info");
                // nextInt(size) gives an index in [0, size); for example, with 3 devices it is one
                // of 0, 1 or 2.
                eventAction.setDevId(deviceIdList.get(random.nextInt(deviceIdList.size())));

                Map<String, Object> eventOutput = new HashMap<>();
                eventOutput.put("out_double_event_info", random.nextDouble() * 1000000);
                eventOutput.put("out_enum_event_info", random.nextBoolean() ? "black" : "white");
                eventOutput.put("out_bool_event_info", random.nextBoolean() ? "1" : "0");
                eventOutput.put("out_text_event_info", getRandomText(random, 10));
                // The time is a fixed base in milliseconds plus a random offset below
                // Integer.MAX_VALUE ms (about 24.8 days); the int is widened to long before the
                // addition, so it cannot overflow, and DateTimes.COMMON_DATE_TIME turns it into
                // text.
                eventOutput.put("out_time_event_info", DateTimes.COMMON_DATE_TIME.format(new Date(random.nextInt(Integer.MAX_VALUE) + 1607570667998L)));

                Map<String, Object> objectMap = new HashMap<>();
                objectMap.put("out_struct_event_info_double", random.nextDouble() * 1000000);
                objectMap.put("out_struct_event_info_bool", random.nextBoolean() ? "1" : "0");
                objectMap.put("out_struct_event_info_text", getRandomText(random, 10));
                eventOutput.put("out_struct_event_info", objectMap);

                // nextInt(i + 1) picks only slots already seeded in this loop: at i = 0 it always
                // returns 0, at i = 4 any of 0-4. The lists are passed by reference, so a later
                // initial call, which clears and refills these same lists, changes what a listener
                // still holding the event sees.
                eventOutput.put("out_array_event_info_double", mapDoubleArr.get(random.nextInt(i + 1)));
                eventOutput.put("out_array_event_info_text", mapTextArr.get(random.nextInt(i + 1)));
                eventOutput.put("out_array_event_info_struct", mapStructArr.get(random.nextInt(i + 1)));

                eventAction.setOutputs(eventOutput);
                // listener is inherited from DeviceDriverBase; onEvent is called inside the loop,
                // so it runs before later slots are seeded.
                listener.onEvent(eventAction);


                // 生成alarm事件
                TslEventAction eventAction1 = new TslEventAction();
                eventAction1.setIdentifier("mock_event_alarm");
                eventAction1.setDriverFunctionName("mock_event_alarm");
                // Alarm and fault events repeat the info pattern with their own key prefixes and
                // enum pairs; each event draws its own random device, so the three may target
                // different devices.
                eventAction1.setDevId(deviceIdList.get(random.nextInt(deviceIdList.size())));

                Map<String, Object> eventOutput1 = new HashMap<>();
                eventOutput1.put("out_double_event_alarm", random.nextDouble() * 1000000);
                eventOutput1.put("out_enum_event_alarm", random.nextBoolean() ? "yes" : "no");
                eventOutput1.put("out_bool_event_alarm", random.nextBoolean() ? "1" : "0");
                eventOutput1.put("out_text_event_alarm", getRandomText(random, 10));
                eventOutput1.put("out_time_event_alarm", DateTimes.COMMON_DATE_TIME.format(new Date(random.nextInt(Integer.MAX_VALUE) + 1607570667998L)));

                Map<String, Object> objectMap1 = new HashMap<>();
                objectMap1.put("out_struct_event_alarm_double", random.nextDouble() * 1000000);
                objectMap1.put("out_struct_event_alarm_bool", random.nextBoolean() ? "1" : "0");
                objectMap1.put("out_struct_event_alarm_text", getRandomText(random, 10));
                eventOutput1.put("out_struct_event_alarm", objectMap1);

                eventOutput1.put("out_array_event_alarm_double", mapDoubleArr.get(random.nextInt(i + 1)));
                eventOutput1.put("out_array_event_alarm_text", mapTextArr.get(random.nextInt(i + 1)));
                eventOutput1.put("out_array_event_alarm_struct", mapStructArr.get(random.nextInt(i + 1)));

                eventAction1.setOutputs(eventOutput1);
                listener.onEvent(eventAction1);


                // 生成fault事件
                TslEventAction eventAction2 = new TslEventAction();
                eventAction2.setIdentifier("mock_event_fault");
                eventAction2.setDriverFunctionName("mock_event_fault");
                eventAction2.setDevId(deviceIdList.get(random.nextInt(deviceIdList.size())));

                Map<String, Object> eventOutput2 = new HashMap<>();
                eventOutput2.put("out_double_event_fault", random.nextDouble() * 1000000);
                eventOutput2.put("out_enum_event_fault", random.nextBoolean() ? "black" : "white");
                eventOutput2.put("out_bool_event_fault", random.nextBoolean() ? "1" : "0");
                eventOutput2.put("out_text_event_fault", getRandomText(random, 10));
                eventOutput2.put("out_time_event_fault", DateTimes.COMMON_DATE_TIME.format(new Date(random.nextInt(Integer.MAX_VALUE) + 1607570667998L)));

                Map<String, Object> objectMap2 = new HashMap<>();
                objectMap2.put("out_struct_event_fault_double", random.nextDouble() * 1000000);
                objectMap2.put("out_struct_event_fault_bool", random.nextBoolean() ? "1" : "0");
                objectMap2.put("out_struct_event_fault_text", getRandomText(random, 10));
                eventOutput2.put("out_struct_event_fault", objectMap2);

                eventOutput2.put("out_array_event_fault_double", mapDoubleArr.get(random.nextInt(i + 1)));
                eventOutput2.put("out_array_event_fault_text", mapTextArr.get(random.nextInt(i + 1)));
                eventOutput2.put("out_array_event_fault_struct", mapStructArr.get(random.nextInt(i + 1)));

                eventAction2.setOutputs(eventOutput2);
                listener.onEvent(eventAction2);
            }
        }
        // Returns 0 whether or not any devices were supplied.
        return 0;
    }

    /**
     * Entry point for running outside the platform: builds the driver and calls the inherited
     * exportDescFile with a null argument.
     */
    public static void main(String[] args) {
        MockAccess mockAccess = new MockAccess();
        mockAccess.exportDescFile(null);
    }

    /**
     * 获取随机文本
     */
    public static String getRandomText(Random random, int unit) {
        // The pool holds 61 characters, so each position takes one of 61 values; unit is the
        // output length, and a unit of 0 or less gives an empty string.
        String ZiMu = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGJKLZXCVBNM1234567890";
        String result = "";
        for (int i = 0; i < unit; i++) {
            //最大指标：[0,ZiMu.length())     左闭右开区间
            int index = random.nextInt(ZiMu.length());
            // 根据字符串索引来 取得字符，字符串索引从0开始
            char c = ZiMu.charAt(index);

            result += c;
        }
        return result;
    }


    @Override
    public int unInitial() {
        // Leaves the slot maps and the device map as they are; a later initial reseeds the slots
        // and adds devices on top of those already recorded.
        return 0;
    }

    @Override
    public boolean canPackage(TupleFrame frame, TslAttributeAction action) {
        // 同一帧最多64个动作，且驱动功能名必须相同
        String functionName = frame.getAttributeActions().get(0).getDriverFunctionName();
        // Example: with 63 actions of the same function the action is accepted, making 64; at 64
        // it is refused and must start a new frame.
        if (frame.getAttributeActions().size() >= 64) {
            return false;
        }
        // A differing driver function name also forces a new frame, so a frame filled through this
        // check holds only one function's actions.
        if (!functionName.equals(action.getDriverFunctionName())) {
            return false;
        }
        return true;
    }

    @Override
    public DriverResult accessAttribute(TupleFrame frame) {
        List<TslAttributeAction> attributeActions = frame.getAttributeActions();
        // Any operation other than READ is treated as a write.
        if (AttributeOperationEnum.READ.equals(frame.getOperation())) {
            for (TslAttributeAction tslAttributeAction : attributeActions) {
                // An identifier not listed below leaves the action's value untouched. Address 1-5
                // is slot 0-4, the slots initial seeds and the events draw from.
                Integer address = Integer.valueOf(tslAttributeAction.getDriverFunctionParam()) - 1;
                // A read before initial has seeded the slots sets the value to null.
                if ("mock_double_attribute".equals(tslAttributeAction.getIdentifier())) {
                    tslAttributeAction.setValue(mapDouble.get(address));
                } else if ("mock_enum_attribute".equals(tslAttributeAction.getIdentifier())) {
                    tslAttributeAction.setValue(mapEnum.get(address));
                } else if ("mock_bool_attribute".equals(tslAttributeAction.getIdentifier())) {
                    tslAttributeAction.setValue(mapBool.get(address));
                } else if ("mock_text_attribute".equals(tslAttributeAction.getIdentifier())) {
                    tslAttributeAction.setValue(mapText.get(address));
                } else if ("mock_time_attribute".equals(tslAttributeAction.getIdentifier())) {
                    tslAttributeAction.setValue(mapTime.get(address));
                } else if ("mock_struct_attribute".equals(tslAttributeAction.getIdentifier())) {
                    tslAttributeAction.setValue(mapStruct.get(address));
                } else if ("mock_array_attribute_text".equals(tslAttributeAction.getIdentifier())) {
                    tslAttributeAction.setValue(mapTextArr.get(address));
                } else if ("mock_array_attribute_double".equals(tslAttributeAction.getIdentifier())) {
                    tslAttributeAction.setValue(mapDoubleArr.get(address));
                } else if ("mock_array_attribute_struct".equals(tslAttributeAction.getIdentifier())) {
                    tslAttributeAction.setValue(mapStructArr.get(address));
                }
            }
        } else {
            for (TslAttributeAction tslAttributeAction : attributeActions) {
                try {
                    Integer address = Integer.valueOf(tslAttributeAction.getDriverFunctionParam()) - 1;
                    if ("mock_double_attribute".equals(tslAttributeAction.getIdentifier())) {
                        // Doubles and bools go through toString and then a parse, so numeric and
                        // textual inputs both work: "12.5" or 12.5 stores 12.5, and "1" or 1
                        // stores 1 for the bool.
                        mapDouble.put(address, Double.valueOf(tslAttributeAction.getValue().toString()));
                    } else if ("mock_enum_attribute".equals(tslAttributeAction.getIdentifier())) {
                        mapEnum.put(address, (String) tslAttributeAction.getValue());
                    } else if ("mock_bool_attribute".equals(tslAttributeAction.getIdentifier())) {
                        mapBool.put(address, Integer.valueOf(tslAttributeAction.getValue().toString()));
                    } else if ("mock_text_attribute".equals(tslAttributeAction.getIdentifier())) {
                        mapText.put(address, (String) tslAttributeAction.getValue());
                    } else if ("mock_time_attribute".equals(tslAttributeAction.getIdentifier())) {
                        // Time, enum and text use plain casts: an Integer time value or a
                        // non-string enum raises ClassCastException and yields the format error.
                        mapTime.put(address, (Long) tslAttributeAction.getValue());
                    } else if ("mock_struct_attribute".equals(tslAttributeAction.getIdentifier())) {
                        // The struct and list casts check only for Map or List, not their element
                        // types, because generics are erased at run time.
                        mapStruct.put(address, (Map<String, Object>) tslAttributeAction.getValue());
                    } else if ("mock_array_attribute_text".equals(tslAttributeAction.getIdentifier())) {
                        mapTextArr.put(address, (List<String>) tslAttributeAction.getValue());
                    } else if ("mock_array_attribute_double".equals(tslAttributeAction.getIdentifier())) {
                        mapDoubleArr.put(address, (List<Double>) tslAttributeAction.getValue());
                    } else if ("mock_array_attribute_struct".equals(tslAttributeAction.getIdentifier())) {
                        mapStructArr.put(address, (List<Map<String, Object>>) tslAttributeAction.getValue());
                    }
                } catch (NumberFormatException e) {
                    // Returning on the first failure leaves earlier actions of the same frame
                    // already written; later ones are not applied.
                    return new DriverResult(-1, "数据格式不正确");
                } catch (ClassCastException e) {
                    return new DriverResult(-1, "数据格式不正确");
                }

            }
        }
        return DriverResult.SUCCESS;
    }


    @Override
    public DriverResult accessService(TslServiceAction serviceAction) {
        log.info("test: {}", serviceAction.toString());
        String regType = serviceAction.getDriverFunctionName();
        // A service action with no driver function name is rejected before the lookup.
        if (regType == null) {
            log.error("未知的服务，服务是否没有进行绑点");
            return DriverResult.FAILED;
        }
        // An index matching none of the branches below, such as -1, skips them all and still
        // returns SUCCESS with no outputs set.
        int index = getFuncIndexByName(ItemTypeEnum.SERVICE, regType);
        // 正常执行时的结果
        if (index == 0) {
            Map<String, Object> serviceOutput = new HashMap<>();
            serviceOutput.put("out_double_service", random.nextDouble() * 1000000);
            serviceOutput.put("out_enum_service", random.nextBoolean() ? "right" : "false");
            serviceOutput.put("out_bool_service", random.nextBoolean() ? "1" : "0");
            serviceOutput.put("out_text_service", getRandomText(random, 10));
            serviceOutput.put("out_time_service", DateTimes.COMMON_DATE_TIME.format(new Date(random.nextInt(Integer.MAX_VALUE) + 1607570667998L)));

            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("out_struct_service_double", random.nextDouble() * 1000000);
            objectMap.put("out_struct_service_bool", random.nextBoolean() ? "1" : "0");
            objectMap.put("out_struct_service_text", getRandomText(random, 10));
            serviceOutput.put("out_struct_service", objectMap);

            // Array outputs pick any of slots 0-4 with nextInt(5), which relies on initial having
            // seeded all five; before that they are null.
            serviceOutput.put("out_array_service_double", mapDoubleArr.get(random.nextInt(5)));
            serviceOutput.put("out_array_service_text", mapTextArr.get(random.nextInt(5)));
            serviceOutput.put("out_array_service_struct", mapStructArr.get(random.nextInt(5)));

            serviceAction.setOutputs(serviceOutput);

        }
        // 触发设备上下线事件,附带设备信息,设备离线
        else if (index == 1) {
            Map<String, Object> serviceOutput = new HashMap<>();
            // The offline and online branches differ only in the event identifier; both need a
            // dev_id input, read through toString, and send an event with no outputs or driver
            // function name.
            serviceOutput.put("result", "0");
            serviceAction.setOutputs(serviceOutput);

            TslEventAction eventAction = new TslEventAction();
            eventAction.setDevId(serviceAction.getInputs().get("dev_id").toString());
            eventAction.setIdentifier("ISC_DEV_OFFLINE");
            listener.onEvent(eventAction);
        }
        // 触发设备上下线事件,附带设备信息,设备在线
        else if (index == 2) {
            Map<String, Object> serviceOutput = new HashMap<>();
            serviceOutput.put("result", "0");
            serviceAction.setOutputs(serviceOutput);

            TslEventAction eventAction = new TslEventAction();
            eventAction.setDevId(serviceAction.getInputs().get("dev_id").toString());
            eventAction.setIdentifier("ISC_DEV_ONLINE");
            listener.onEvent(eventAction);
        }
        // 检测输入参数是否正确
        else if (index == 3) {
            Map<String, Object> inputs = serviceAction.getInputs();
            log.info("服务参数如下");
            // Each input is logged on its own line; the reply carries result "0" and msg "success"
            // whatever the values are.
            inputs.forEach((k, v) -> {
                log.info("{}: {}", k, v.toString());
            });

            Map<String, Object> serviceOutput = new HashMap<>();
            serviceOutput.put("result", "0");
            serviceOutput.put("msg", "success");
            serviceAction.setOutputs(serviceOutput);
        }
        // 触发某个事件
        else if (index == 4) {
            TslEventAction eventAction = new TslEventAction();
            // Unlike the offline and online branches, the device id comes from the service action
            // itself, not from its inputs.
            eventAction.setDevId(serviceAction.getDevId());
            eventAction.setIdentifier("mock_event_info");
            eventAction.setDriverFunctionName("mock_event_info");
            eventAction.setDevId(serviceAction.getDevId());

            Map<String, Object> eventOutput = new HashMap<>();
            eventOutput.put("out_double_event_info", random.nextDouble() * 1000000);
            eventOutput.put("out_enum_event_info", random.nextBoolean() ? "black" : "white");
            eventOutput.put("out_bool_event_info", random.nextBoolean() ? "1" : "0");
            eventOutput.put("out_text_event_info", getRandomText(random, 10));
            eventOutput.put("out_time_event_info", DateTimes.COMMON_DATE_TIME.format(new Date(random.nextInt(Integer.MAX_VALUE) + 1607570667998L)));

            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("out_struct_event_info_double", random.nextDouble() * 1000000);
            objectMap.put("out_struct_event_info_bool", random.nextBoolean() ? "1" : "0");
            objectMap.put("out_struct_event_info_text", getRandomText(random, 10));
            eventOutput.put("out_struct_event_info", objectMap);

            eventOutput.put("out_array_event_info_double", mapDoubleArr.get(random.nextInt(5)));
            eventOutput.put("out_array_event_info_text", mapTextArr.get(random.nextInt(5)));
            eventOutput.put("out_array_event_info_struct", mapStructArr.get(random.nextInt(5)));

            eventAction.setOutputs(eventOutput);
            listener.onEvent(eventAction);
        }
        return DriverResult.SUCCESS;
    }
}
