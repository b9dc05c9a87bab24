/*
 * Decodes downlink JSON commands from MQTT and routes them by operate type and identifier. Gateway
 * control commands become CollectManager events or an application exit. Upgrade requests become an
 * update event, checked against the cached gateway id. Everything else becomes a device attribute
 * write or service call. For those, the function mapping is looked up in CacheCenter by
 * "devId;identifier", the work goes to driver instances through AccessDriverHelper asynchronously,
 * and one DevDownResDTO reply is published on the gateway's up topic once the driver results
 * arrive. Errors found before dispatch are turned into the same kind of reply by controlDevice.
 */
package com.jalrivia.os.gateway.emq;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.jalrivia.device.common.util.BeanMapper;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TslServiceAction;
import com.jalrivia.os.driver.core.driver.TupleFrame;
import com.jalrivia.os.driver.core.emq.DevTopic;
import com.jalrivia.os.driver.core.enums.AttributeOperationEnum;
import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;
import com.jalrivia.os.driver.core.enums.GatewayIdentifierEnum;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.gateway.GatewayApplication;
import com.jalrivia.os.gateway.dto.DevDownDTO;
import com.jalrivia.os.gateway.dto.DevDownResDTO;
import com.jalrivia.os.gateway.dto.DeviceFunctionDto;
import com.jalrivia.os.gateway.dto.SingleDevDTO;
import com.jalrivia.os.gateway.enums.EventTypeEnum;
import com.jalrivia.os.gateway.handler.AccessDriverHelper;
import com.jalrivia.os.gateway.handler.CollectManager;
import com.jalrivia.os.gateway.model.CollectEvent;
import com.jalrivia.os.gateway.model.DeviceDriverWrapper;
import com.jalrivia.os.gateway.properties.GatewayProperties;
import com.jalrivia.os.gateway.utils.CacheCenter;
import com.jalrivia.os.gateway.utils.DriverClassLoader;
import com.jalrivia.os.gateway.websocket.WebsocketServer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 接收下行消息
 */
@Component
public class DownServiceListener implements Consumer<String> {

    private static final Logger log = LoggerFactory.getLogger(DownServiceListener.class);

    @Autowired
    private CollectManager collectManager;

    @Autowired
    private EmqProduct emqProduct;

    @Autowired
    private CacheCenter cacheCenter;

    @Autowired
    private DriverClassLoader driverClassLoader;

    @Autowired
    private GatewayApplication gatewayApplication;

    @Autowired
    private AccessDriverHelper accessDriverHelper;

    @Autowired
    private GatewayProperties gatewayProperties;

    @Override
    public void accept(String msg) {
        // A blank payload throws GATEWAY_MESSAGE_NULL; when this listener is driven by
        // EmqConsumer.subscribe, that exception is caught and logged there, and no reply is
        // published.
        if (StringUtils.isNotBlank(msg)) {
            DevDownDTO devDownDTO = JsonMapper.fromJson(msg, DevDownDTO.class);
            DevOperateTypeEnum devOperateTypeEnum = devDownDTO.getOperate();
            // Only service calls and attribute writes are handled; every other operate type is
            // silently ignored.
            if (devOperateTypeEnum.equals(DevOperateTypeEnum.SERVICE_DOWN) || devOperateTypeEnum.equals(DevOperateTypeEnum.ATTR_WRITE)) {
                String identifier = devDownDTO.getData().getIdentifier();
                // 如果是网关的控制服务
                if (Objects.equals(identifier, GatewayIdentifierEnum.gatewayControl.name())) {
                    controlGateway(devDownDTO);
                } else if (Objects.equals(identifier, GatewayIdentifierEnum.gatewayUpgrade.name())) {
                    // An upgrade is accepted only when its target devId equals the cached
                    // gateway's devId; otherwise the exception leaves accept and no reply is sent.
                    if (!devDownDTO.getData().getDevId().equals(cacheCenter.getGateway().getDevId())) {
                        throw new IoTPException(ErrorCode.GATEWAY_UPDATE_ID_ILLEGAL);
                    }
                    try {
                        CollectEvent updateTask = new CollectEvent(EventTypeEnum.UPDATE_GATEWAY);
                        updateTask.setObjectParam(devDownDTO);
                        // get() blocks until the update event has been handled, so this listener
                        // call does not return before then; a failure is only logged.
                        collectManager.postEvent(updateTask).get();
                    } catch (Exception e) {
                        log.error("执行更新命令失败", e);
                    }
                } else {
                    // 控制设备
                    controlDevice(devDownDTO);
                }
            }
        } else {
            throw new IoTPException(ErrorCode.GATEWAY_MESSAGE_NULL);
        }
    }

    /**
     * 控制网关
     */
    private void controlGateway(DevDownDTO devDownDTO) {
        // "command" selects the action, and the optional "driverInstanceId" selects the target:
        // when it is present only that driver instance is affected, otherwise the whole gateway.
        Map<String, Object> params = devDownDTO.getData().getParams();
        String driverInstanceId = (String) params.get("driverInstanceId");
        String command = (String) params.get("command");
        log.info("收到控制指令{}", devDownDTO);
        WebsocketServer.sendInfo("收到控制指令:" + command, "websocketGatewayTotalKey");
        // 处理驱动实例操作
        if (StringUtils.isNotBlank(driverInstanceId)) {
            CollectEvent eventTask = new CollectEvent();
            String[] driverInstanceIds = new String[]{driverInstanceId};
            eventTask.setStrParams(driverInstanceIds);
            // An unrecognised command leaves the event type null, so the check below posts
            // nothing.
            switch (command) {
                case "STOP":
                    eventTask.setType(EventTypeEnum.DRIVER_INSTANCE_STOP);
                    break;
                case "START":
                    eventTask.setType(EventTypeEnum.DRIVER_INSTANCE_START);
                    break;
                case "RESTART":
                    eventTask.setType(EventTypeEnum.DRIVER_INSTANCE_RESTART);
                    break;
                default:
                    break;
            }
            // 执行命令
            if (eventTask.getType() != null) {
                try {
                    collectManager.postEvent(eventTask).get();
                } catch (Exception e) {
                    log.error("执行驱动实例操作失败", e);
                }
            }
        } else {
            CollectEvent eventTask = new CollectEvent();
            switch (command) {
                case "STOP":
                    eventTask.setType(EventTypeEnum.GATEWAY_STOP);
                    break;
                case "START":
                    eventTask.setType(EventTypeEnum.GATEWAY_START);
                    break;
                case "RESTART":
                    // Gateway RESTART exits the application directly instead of posting an event;
                    // the event type stays null, so nothing is posted afterwards.
                    gatewayApplication.exitApplication();
                    break;
                default:
                    break;
            }
            // 执行命令
            if (eventTask.getType() != null) {
                try {
                    collectManager.postEvent(eventTask).get();
                } catch (Exception e) {
                    log.error("执行网关操作失败", e);
                }
            }
        }
    }

    private void controlDevice(DevDownDTO msg) {
        // The up topic is built from the cached gateway's pk and devId, so replies about every
        // sub-device go out on the gateway's own topic.
        String upTopic = DevTopic.up(cacheCenter.getGateway().getPk(), cacheCenter.getGateway().getDevId());
        DevDownResDTO devDownResDTO = new DevDownResDTO();
        devDownResDTO.setOperateId(msg.getOperateId());
        SingleDevDTO resData = new SingleDevDTO();
        BeanMapper.copy(msg.getData(), resData);
        // Params are cleared so the reply does not echo the request inputs; a successful service
        // call refills them with the outputs.
        resData.setParams(null);
        devDownResDTO.setData(resData);
        try {
            switch (msg.getOperate()) {
                case ATTR_WRITE: {
                    dealAttrWrite(msg, upTopic, devDownResDTO);
                    break;
                }
                case SERVICE_DOWN: {
                    dealServiceDown(msg, upTopic, devDownResDTO, resData);
                    break;
                }
                default:
                    break;
            }
        } catch (IoTPException e) {
            // Only IoTPExceptions thrown before the asynchronous driver calls land here, such as a
            // missing function or an unloaded driver. The operate field was already set to the
            // *_RES value before the throw. Failures reported later by the driver are answered
            // from the callbacks instead.
            devDownResDTO.setCode(e.getError().getCode());
            String message = e.getError().getMessage();
            if (Objects.nonNull(e.getArgs())) {
                // Fills any {0}-style placeholders from the exception args, e.g.
                // FUNCTION_NOT_EXIST carries {devId, identifier}.
                message = MessageFormat.format(message, e.getArgs());
            }
            devDownResDTO.setMessage(message);
            emqProduct.sendEmq(upTopic, JsonMapper.toNonNullJson(devDownResDTO));
        }
    }

    private void dealAttrWrite(DevDownDTO msg, String upTopic, DevDownResDTO devDownResDTO) {
        // 响应的operate包装
        devDownResDTO.setOperate(DevOperateTypeEnum.ATTR_WRITE_RES);
        // 1.归类属性到驱动实例
        // Map<驱动实例id, List<属性TslAttributeAction>>
        Map<String, List<TslAttributeAction>> actionsMap = new HashMap<>();
        String devId = msg.getData().getDevId();
        for (Map.Entry<String, Object> entry : msg.getData().getParams().entrySet()) {
            // 2.查找属性对应的功能对象
            DeviceFunctionDto functionDto = cacheCenter.getFuncMap().get(devId + ";" + entry.getKey());
            if (functionDto == null) {
                log.error("属性功能不存在 [devId={}] [identifier={}]", devId, entry.getKey());
                throw new IoTPException(ErrorCode.FUNCTION_NOT_EXIST, new Object[]{ devId, entry.getKey() });
            }
            TslAttributeAction action = new TslAttributeAction();
            action.setDriverFunctionName(functionDto.getRegisterType());
            action.setDriverFunctionParam(functionDto.getRegisterAddress());
            action.setDevId(msg.getData().getDevId());
            action.setIdentifier(entry.getKey());
            action.setValue(entry.getValue());
            // 3.放到对应的驱动实例列表里
            String instanceId = functionDto.getDriverInstanceId();
            // Attributes are grouped per driver instance, because each instance gets its own
            // frames and its own write events.
            List<TslAttributeAction> list = actionsMap.computeIfAbsent(instanceId, key -> new ArrayList<>());
            list.add(action);
        }
        // 4.打包每个驱动实例的属性写操作为多个TupleFrame
        // 记录总共包
        int total = 0;
        Map<String, List<TupleFrame>> framesMap = new HashMap<>();
        for (Map.Entry<String, List<TslAttributeAction>> entry : actionsMap.entrySet()) {
            String instanceId = entry.getKey();
            List<TslAttributeAction> actions = entry.getValue();
            // 查找驱动实例对象
            DeviceDriverWrapper wrapper = driverClassLoader.getDriverInstanceWrapperMap().get(instanceId);
            // A driver instance that is not loaded fails the whole write before any frame is sent.
            if (wrapper == null) {
                log.error("获取驱动为空，驱动处于停止状态 [instanceId={}]", instanceId);
                throw new IoTPException(ErrorCode.GATEWAY_DRIVER_OFFLINE);
            }
            List<TupleFrame> frames = makeFrames(msg, actions, wrapper);
            framesMap.put(instanceId, frames);
            // 记录总包数
            total += frames.size();
        }
        // count is atomic because the callbacks may complete on other threads; exactly one
        // completion reaches frameCount and publishes the reply. If params is empty there are no
        // frames, no callback runs and nothing is published.
        AtomicInteger count = new AtomicInteger(0);
        // This is a copy of total, because the lambda below can only capture an effectively final
        // local.
        int frameCount = total;
        // 5.循环发送所有TupleFrame数据包
        framesMap.forEach((instanceId, frames) -> {
            for (TupleFrame frame : frames) {
                // 6.发送TupleFrame
                accessDriverHelper.accessDriverAsync(EventTypeEnum.DRIVER_INSTANCE_WRITE_ATTR, instanceId, frame, event -> {
                    // A failed frame's code stays: a later successful frame does not reset it.
                    if (event.getErrorCode() != ErrorCode.OK) {
                        devDownResDTO.setCode(event.getErrorCode().getCode());
                        devDownResDTO.setMessage(event.getErrorCode().getMessage());
                    } else if (devDownResDTO.getCode() == null) {
                        devDownResDTO.setCode(0);
                    }
                    // 8.当已经处理到最后一包, 成功或失败都响应云端
                    if (count.addAndGet(1) == frameCount) {
                        // With 3 frames, completions raise count to 1, 2, 3; whichever completes
                        // third publishes the combined result, whatever order they finish in.
                        emqProduct.sendEmq(upTopic, JsonMapper.toNonNullJson(devDownResDTO));
                    }
                });
            }
        });
    }

    /**
     * Greedily packs the sorted actions into frames of at most maxPackageSize. A scan starts from
     * each unplaced index and adds every later unplaced action that wrapper.canPackage accepts.
     * For example, with a limit of 3 and actions [a,b,c,d] where only c is refused: frame one gets
     * a, b, d and frame two gets c.
     */
    @NotNull
    private List<TupleFrame> makeFrames(DevDownDTO msg, List<TslAttributeAction> actions, DeviceDriverWrapper wrapper) {
        // 对于同一个驱动的属性进行排序，方便后面组装frame
        wrapper.sortAttributeAction(actions);
        List<TupleFrame> frames = new ArrayList<>();
        // mark holds the indices already placed in a frame, so no action is written twice.
        Set<Integer> mark = Sets.newHashSet();
        for (int i = 0; i < actions.size(); i++) {
            if (!mark.contains(i)) {
                TupleFrame frame = new TupleFrame();
                // Every frame of one request carries the same operateId as its action id.
                frame.setActionId(String.valueOf(msg.getOperateId()));
                frame.setTime(System.currentTimeMillis());
                frame.setOperation(AttributeOperationEnum.WRITE);
                frame.setAttributeActions(Lists.newArrayList());
                frames.add(frame);
                for (int j = i; j < actions.size(); j++) {
                    // 5.1.根据驱动组包规则，组装属性直到组满一包（假定组满一包的规则是一个区域）
                    if (!mark.contains(j)) {
                        TslAttributeAction attr = actions.get(j);
                        // At j == i the frame is empty, so each frame gets at least one action and
                        // every action lands in exactly one frame. A refused action stays unmarked
                        // and starts or joins a later frame.
                        if (frame.getAttributeActions().size() == 0 || wrapper.canPackage(frame, attr)) {
                            frame.getAttributeActions().add(attr);
                            mark.add(j);
                        }
                        // 5.2.查看组包属性数目是否已经达到上限，达到上限跳出循环，开始下一轮的组包
                        if (frame.getAttributeActions().size() >= gatewayProperties.getMaxPackageSize()) {
                            break;
                        }
                    }
                }
            }
        }
        return frames;
    }

    private void dealServiceDown(DevDownDTO msg, String upTopic, DevDownResDTO devDownResDTO, SingleDevDTO resData) {
        devDownResDTO.setOperate(DevOperateTypeEnum.SERVICE_DOWN_RES);
        // 2.查找服务对应的功能对象
        DeviceFunctionDto functionDto = cacheCenter.getFuncMap().get(msg.getData().getDevId() + ";" + msg.getData().getIdentifier());
        if (functionDto == null) {
            throw new IoTPException(ErrorCode.FUNCTION_NOT_EXIST, new Object[]{ msg.getData().getDevId(), msg.getData().getIdentifier() });
        }
        // 3.构造写数据
        TslServiceAction action = new TslServiceAction();
        String driverInstanceId = functionDto.getDriverInstanceId();
        action.setDriverFunctionName(functionDto.getRegisterType());
        action.setDriverFunctionParam(functionDto.getRegisterAddress());
        action.setDevId(msg.getData().getDevId());
        action.setIdentifier(msg.getData().getIdentifier());
        // The request params become the service inputs unchanged.
        action.setInputs(msg.getData().getParams());
        // 4.调用命令
        accessDriverHelper.accessDriverAsync(EventTypeEnum.DRIVER_INSTANCE_CALL_SERVICE, driverInstanceId, action, event -> {
            if (event.getErrorCode() != ErrorCode.OK) {
                devDownResDTO.setCode(event.getErrorCode().getCode());
                devDownResDTO.setMessage(event.getErrorCode().getMessage());
            } else {
                devDownResDTO.setCode(0);
                // resData is the object already held by devDownResDTO, so setting the outputs here
                // puts them into the published reply.
                resData.setParams(action.getOutputs());
            }
            emqProduct.sendEmq(upTopic, JsonMapper.toNonNullJson(devDownResDTO));
        });
    }
}
