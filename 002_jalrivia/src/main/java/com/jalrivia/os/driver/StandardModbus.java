/*
 * Bridges attribute and service calls to a Modbus bus over an IEdge message channel.
 * accessAttribute and accessService turn each request into a read (rw 0) or a write (rw 1) and
 * pass it to sendAndRecv. sendAndRecv builds a single tag message with genDownIEdgeObj and blocks
 * on messageBus for the reply. A missing reply, or a non-zero status in the first response,
 * throws; read results are copied back onto the caller's objects. The lifecycle hooks return fixed
 * values, and no connect parameters are declared.
 */
package com.jalrivia.os.driver;

import com.google.gson.Gson;
import com.jalrivia.os.driver.core.driver.ConnectParam;
import com.jalrivia.os.driver.core.driver.DriverFunctions;
import com.jalrivia.os.driver.core.driver.DriverInitialParam;
import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.driver.TslAttrFrame;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TslServiceAction;
import com.jalrivia.os.driver.core.enums.AttributeOperationEnum;
import com.jalrivia.os.driver.core.iedge.IEdgeDTO;
import com.jalrivia.os.driver.core.iedge.IEdgeDeviceDriverBase;
import com.jalrivia.os.driver.core.iedge.transform.IEdgeActionParams;
import com.jalrivia.os.driver.core.iedge.transform.IEdgeMsgType;
import com.jalrivia.os.driver.core.iedge.transform.IEdgeRequest;
import com.jalrivia.os.driver.core.iedge.transform.IEdgeResponse;

import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Standard of IEdge based Modbus driver
 */
public class StandardModbus extends IEdgeDeviceDriverBase {

    public static final Logger LOGGER = LoggerFactory.getLogger(StandardModbus.class);

    // 设备服务同步指令默认等待时间
    private static final int RELAY_REQUEST_WAIT_MILLISECONDS = 10000;

    // 默认确定值：确定这个驱动的唯一性
    public StandardModbus() {
        super("a3d39915ab0e4fafbddd2e04271f704e", true, false, false);
    }

    @Override
    public DriverFunctions initDriverFunctions() {
        return null;
    }

    @Override
    public int init(DriverInitialParam driverParam) {
        return 0;
    }

    @Override
    public int exit() {
        return 0;
    }

    @Override
    public List<ConnectParam> initDriverConnectParams() {
        return Collections.emptyList();
    }

    @Override
    public DriverResult accessAttribute(TslAttrFrame frame) {
        // Any operation other than READ, null included, counts as a write.
        int rw = AttributeOperationEnum.READ.equals(frame.getOperation()) ? 0 : 1;
        // Actions are sent one at a time; a failure throws at once, so later actions are never
        // sent while earlier ones already were.
        frame.getAttributeActions().forEach(attributeAction -> {
            // Id format is devId_identifier_millis, e.g. "d1" and "temp" at 123 ms give
            // "d1_temp_123"; the same pair twice in one millisecond repeats an id.
            String msgId = attributeAction.getDevId() + "_" + attributeAction.getIdentifier() + "_" + System.currentTimeMillis();
            // 加入写值
            Object writeValue = null;
            if(rw == 1) {
                // A write needs a non-null value, since genDownIEdgeObj calls toString on it.
                writeValue = attributeAction.getValue();
                LOGGER.info("writeValue: {}", writeValue);
            }

            List<IEdgeResponse> responses = sendAndRecv(rw, attributeAction.getTagId(), msgId, writeValue);
            // Only the first response counts; it is round-tripped through Gson into an
            // IEdgeResponse, and an empty list throws IndexOutOfBoundsException.
            IEdgeResponse mbResponse = new IEdgeResponse(new JsonObject(new Gson().toJson(responses.get(0))));
            if (mbResponse.getStatus() != 0) {
                throw new RuntimeException("属性执行失败！！！");
            }

             // 读指令，结果回传
            if(rw == 0) {
                // The read value is stored on the caller's action object, which is how it is
                // returned.
                attributeAction.setValue(mbResponse.getValue());
            }
        });
        return DriverResult.SUCCESS;
    }

    @Override
    public DriverResult accessService(TslServiceAction serviceAction) {
        // 当前服务和对应标识符
        String identifier = serviceAction.getIdentifier();
        String msgId = serviceAction.getDevId() + "_" + identifier + "_" + System.currentTimeMillis();

        // 加入写值
        Object writeValue = null;
        // For a write, only the input keyed by the service identifier is sent: identifier "speed"
        // with inputs {speed=5, x=1} writes "5" and ignores x.
        Map<String, Object> inputs = serviceAction.getInputs();
        // 无输入视为读，有输入视为写
        int rw = inputs.isEmpty() ? 0 : 1;
        if(rw == 1) {
            writeValue = inputs.get(identifier);
            LOGGER.info("writeValue: {}", writeValue);
        }

        List<IEdgeResponse> responses = sendAndRecv(rw, serviceAction.getTagId(), msgId, writeValue);
        IEdgeResponse mbResponse = new IEdgeResponse(new JsonObject(new Gson().toJson(responses.get(0))));
        if (mbResponse.getStatus() != 0) {
            throw new RuntimeException("服务执行失败！！！");
        }

        // 执行结果回传
        if(rw == 0) {
            // A read returns one output keyed by the identifier; a write leaves outputs untouched.
            Map<String, Object> outputMap = new HashMap<>();
            outputMap.put(identifier, mbResponse.getValue());
            serviceAction.setOutputs(outputMap);
        }

        return DriverResult.SUCCESS;
    }

    // 发送和接收总线数据
    private List<IEdgeResponse> sendAndRecv(int rw, String tagId, String msgId, Object writeValue) {
        IEdgeDTO down = genDownIEdgeObj(rw, tagId, msgId, writeValue);
        // Waits up to RELAY_REQUEST_WAIT_MILLISECONDS (10 s); a null reply becomes a
        // RuntimeException.
        IEdgeDTO downResponse = messageBus.driverSendAndRecvChannel(down, RELAY_REQUEST_WAIT_MILLISECONDS);
        if (downResponse == null) {
            throw new RuntimeException("响应为空！！！");
        }

        IEdgeActionParams params = new IEdgeActionParams(new JsonObject(downResponse.getActionParams()));
        return params.getResponse();
    }

    // 构建传递总线对象
    private IEdgeDTO genDownIEdgeObj(int rw, String tagId, String messageId, Object writeValue) {
        IEdgeDTO iEdgeDTO = null;

        List<IEdgeRequest> requests = new ArrayList<>();
        // Each message carries one request with 3 retries; the request is added before its fields
        // are set, which works because the list holds the same object.
        IEdgeActionParams downParams = new IEdgeActionParams().setRetry(3).setRequest(requests).setResponse(Collections.emptyList());
        IEdgeRequest request = new IEdgeRequest();
        requests.add(request);
        switch (rw) {
            case 0:
                request.setAction(String.valueOf(rw)).setTagId(tagId);
                break;
            case 1:
                request.setAction(String.valueOf(rw)).setTagId(tagId).setValue(writeValue.toString());
                break;
            default:
                // Other rw values only log, and the request still goes out without action or tag.
                LOGGER.error("该操作【{}】未实现！！!", rw);
        }

        // downParams is serialised here, after the switch, so the JSON includes the request's
        // fields.
        iEdgeDTO = new IEdgeDTO().setMsgId(messageId).setMsgType(IEdgeMsgType.TAG.getValue())
                .setActionParams(downParams.toJson().toString()).setTimestamp(System.currentTimeMillis());
        LOGGER.info(iEdgeDTO.toString());
        return iEdgeDTO;
    }

    public static void main(String[] args) {
        StandardModbus edge = new StandardModbus();
        edge.exportDriverDescFile(null);
    }
}
