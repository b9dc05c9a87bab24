/*
 * A Vert.x verticle that links an MQTT broker with a Modbus RTU device on a serial line. Start-up
 * opens the serial port from the deployment config, connects an MQTT client and subscribes to the
 * down topic. Each down message is handled in one of two ways. When slaveNum is non-zero, its
 * action parameters are turned into Modbus frames for each data point and the decoded values are
 * returned as JSON. Otherwise its payload is sent to the port as raw bytes. The reply is then
 * published on the up topic. The non-zero slaveNum mode also builds one read frame per slave and
 * register type from the config and resends them on a fixed period, and both paths use the same
 * serial helper, so the port must be opened before either runs.
 */
package com.jalrivia.os.gateway.bridge.core.vertx.module;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.driver.core.enums.SerialCommunicationCheck;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.driver.core.utils.CommConf;
import com.jalrivia.os.driver.core.utils.SerialPortHelper;
import com.jalrivia.os.driver.core.utils.UtilFunctions;
import com.jalrivia.os.gateway.bridge.core.vertx.module.modbus.dto.ActionParams;
import com.jalrivia.os.gateway.bridge.core.vertx.module.modbus.dto.OptRequestDetail;
import com.jalrivia.os.gateway.bridge.core.vertx.module.modbus.dto.OptResponseDetail;
import com.jalrivia.os.gateway.bridge.core.vertx.module.modbus.dto.ResponseBitData;
import com.jalrivia.os.gateway.bridge.entity.BitData;
import com.jalrivia.os.gateway.bridge.entity.Slave;

import io.netty.handler.codec.mqtt.MqttQoS;
import io.vertx.core.AbstractVerticle;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.json.JsonObject;
import io.vertx.mqtt.MqttClient;
import io.vertx.mqtt.MqttClientOptions;
import io.vertx.mqtt.messages.MqttPublishMessage;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModbusRTU extends AbstractVerticle {

    public static final Logger LOGGER = LoggerFactory.getLogger(ModbusRTU.class);
    /**
     * Deployment config read in start; it supplies the serial settings, broker address, schemeId
     * and, in the slave mode, the slave and data-point definitions.
     */
    private JsonObject configs;
    /**
     * Period handed to vertx.setPeriodic, so it is in milliseconds; it is read from the config
     * while the port is being opened.
     */
    private Integer samplePeriod;

    private SerialPortHelper serialHelper;

    /**
     * Slaves keyed by their configured slaveId string; a later slave with the same id replaces an
     * earlier one.
     */
    private Map<String, Slave> slaveMap = new HashMap<>();

    /**
     * slaveId, then register type such as "40000", then the data points of that type in ascending
     * start-address order, as sorted in parseConfig.
     */
    private Map<String, Map<String, List<BitData>>> bitDataMap = new HashMap<>();

    /**
     * Prebuilt 8-byte read frames, one per slave and register type that has points; the periodic
     * timer resends them in list order.
     */
    private List<ByteBuffer> request = new ArrayList<>();

    // 网关
    private MqttClient client;
    private String topicUP;
    private String topicDown;

    /**
     * Chosen in start from slaveNum; true sends down messages through processResponse, false
     * passes their payload to the port unchanged.
     */
    private Boolean isStandardModbusRTU = false;

    /**
     * Index i holds the mask 1 << i; only index 0 is read here, to take the first coil bit of a
     * read reply.
     */
    private final int[] nBitMask = {0x01,0x02,0x04,0x08,0x10,0x20,0x40,0x80};


    @Override
    public void start() {
        // Steps run in a set order: the topics need schemeId, and openSerial throws IoTPException
        // when the port cannot be opened, which aborts start before any MQTT connection is made.
        this.configs = config();
        LOGGER.info("Configs: {}", this.configs.toString());
        this.topicUP = BridgeTopic.up(this.configs.getString("schemeId"));
        LOGGER.info("topicUP: {}", this.topicUP);
        this.topicDown = BridgeTopic.down(this.configs.getString("schemeId"));
        LOGGER.info("topicDown: {}", this.topicDown);
        openSerial(this.configs);
        String port = configs.getString("serverPort");
        String host = configs.getString("serverAddress");
        // With no broker host or port, start returns here, so in the slave mode the data points
        // are also never loaded and the timer never starts.
        if (StringUtils.isEmpty(port) || StringUtils.isEmpty(host)) {
            LOGGER.error("无效的服务地址和端口！");
            return;
        }
        mqttClient(Integer.parseInt(port), host);

        // Any non-zero slaveNum selects the slave mode; zero selects raw pass-through.
        isStandardModbusRTU = configs.getInteger("slaveNum") != 0;
        LOGGER.info("salveNum: {}, isStandardModbusRTU: {}", configs.getInteger("slaveNum"), isStandardModbusRTU);
        if (isStandardModbusRTU) {
            // load config
            loadData();
            // start timer event to process sensor response data
            startTimer();
        }

    }

    @Override
    public void stop() throws Exception {
        // stop
        if (serialHelper != null) {
            // Only the serial port is closed; the helper is null if start never reached
            // openSerial.
            serialHelper.closeSerialPort();
        }
    }

    /**
     * Builds a CommConf from string config values. dataBits and stopBits must parse as integers,
     * and parity is upper-cased and resolved with Enum.valueOf, so an unknown parity name throws
     * IllegalArgumentException.
     */
    private void openSerial(JsonObject configs) {
        // serial
        serialHelper = new SerialPortHelper();
        CommConf conf = new CommConf();
        conf.setStrCommName(configs.getString("port"));
        conf.setNBaudrate(configs.getString("baudrate"));
        conf.setNDataBit(Integer.parseInt(configs.getString("dataBits")));
        conf.setNParityBit(SerialCommunicationCheck.getNumber(SerialCommunicationCheck.valueOf(configs.getString("parity").toUpperCase())));
        conf.setNStopBit(Integer.parseInt(configs.getString("stopBits")));
        // 采样周期
        this.samplePeriod = configs.getInteger("samplePeriod");
        if(!serialHelper.openSerialPort(conf)) {
            throw new IoTPException(ErrorCode.GATEWAY_OPEN_SERIAL_FAILED, configs.getString("port"));
        }
    }

    /**
     * Builds one Modbus RTU request for the given function code and data point, sends it with the
     * given timeout, checks the reply length and decodes the reply. Results are "" for a missing
     * or short reply, "Error" when a register value cannot be decoded, "OK" for writes, an Integer
     * bit for coil reads and a scaled BigDecimal for register reads.
     */
    private Object processBitData(int slaveId, String cmd, BitData bitData, Integer timeout, Integer retry) {
        Object value = new Object();
        // The default of 8 is the length of a write echo; read cases below replace it with their
        // own expected length.
        int nExpectResponseLen = 8;
        // startPos may be a comma list: its first entry is the start address and, for 0FH and 10H,
        // the number of entries sets the quantity written.
        int startPos = Integer.parseInt(bitData.getStartPos().split(",")[0]);
        int registerNum = Integer.parseInt(bitData.getRegisterNum());
        String dataType = bitData.getDataType();
        byte[] byRequest = new byte[0];
        int nIdx = 0;
        int checkCode = 0;
        switch (cmd) {
            case "01H":
            case "02H":
                byRequest = new byte[8];
                byRequest[nIdx++] = (byte) slaveId;
                // The first two characters of the code are parsed as hex, so "03H" becomes 3 and
                // "0FH" becomes 15.
                byRequest[nIdx++] = (byte)Integer.parseInt(cmd.substring(0,2),16);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(startPos);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(startPos);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(registerNum);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(registerNum);
                // The CRC covers the six header bytes and is appended low byte first, as Modbus
                // RTU requires.
                checkCode = UtilFunctions.getCRC16(byRequest, 6);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(checkCode);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(checkCode);
                // Reply length is address + function + byte count + ceil(n/8) data bytes + 2 CRC
                // bytes; for 10 coils that is 3 + 2 + 2 = 7.
                nExpectResponseLen = 3 + (registerNum + 7) / 8 + 2;
                break;
            case "04H":
            case "03H":
                byRequest = new byte[8];
                byRequest[nIdx++] = (byte) slaveId;              //从机地址
                byRequest[nIdx++] = (byte)Integer.parseInt(cmd.substring(0,2),16);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(startPos);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(startPos);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(registerNum);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(registerNum);
                checkCode = UtilFunctions.getCRC16(byRequest, 6);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(checkCode);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(checkCode);
                // Each register adds two bytes, so a two-register read expects 3 + 4 + 2 = 9
                // bytes.
                nExpectResponseLen = 3 + registerNum * 2 + 2;
                break;
            case "05H":                  //写单个线圈
                // The precision field carries the value to write; 1 switches the coil on with
                // FF00, and any other number writes 0000.
                int writeValue = Integer.parseInt(bitData.getPrecision());
                byRequest = new byte[8];
                byRequest[nIdx++] = (byte) slaveId;              //从机地址
                byRequest[nIdx++] = (byte)Integer.parseInt(cmd.substring(0,2),16);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(startPos);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(startPos);
                byRequest[nIdx++] = writeValue == 1 ? (byte)0xff : (byte)0x00;
                byRequest[nIdx++] = 0x00;
                checkCode = UtilFunctions.getCRC16(byRequest, 6);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(checkCode);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(checkCode);
                break;
            case "0FH":                 //写多个确定线圈
                // Coil count is the number of comma entries; for "100,101,102" that gives 3 coils,
                // 1 data byte and a 10-byte frame.
                int length = bitData.getStartPos().split(",").length;
                byRequest = new byte[7 + (length + 7) / 8 + 2];
                byRequest[nIdx++] = (byte) slaveId;              //从机地址
                byRequest[nIdx++] = (byte)Integer.parseInt(cmd.substring(0,2),16);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(startPos);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(startPos);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(length);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(length);
                int nCmdByte = (length + 7) / 8;
                byRequest[nIdx++] = (byte)nCmdByte;
                // Precision holds the packed coil states as hex. The assert checks that it yields
                // exactly nCmdByte bytes, but only when assertions are enabled.
                byte[] bytes = hexToByteArray(bitData.getPrecision());
                assert(nCmdByte == bytes.length);
                for (int i = 0; i < bytes.length; i++) {
                    byRequest[nIdx + i] = bytes[i];
                }
                nIdx += nCmdByte;
                // The CRC covers every byte written so far, header and data.
                checkCode = UtilFunctions.getCRC16(byRequest, nIdx);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(checkCode);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(checkCode);
                break;
            case "06H":                     //写单个寄存器
                // Precision is parsed as an integer, and its low 16 bits are written high byte
                // first.
                int writeValue06H = Integer.parseInt(bitData.getPrecision());
                byRequest = new byte[8];
                byRequest[nIdx++] = (byte) slaveId;              //从机地址
                byRequest[nIdx++] = (byte)Integer.parseInt(cmd.substring(0,2),16);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(startPos);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(startPos);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(writeValue06H);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(writeValue06H);
                int nCheckCode = UtilFunctions.getCRC16(byRequest, 6);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(nCheckCode);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(nCheckCode);
                break;
            case "10H":
                int length10H = bitData.getStartPos().split(",").length;
                // Quantity is entries × registerNum and the byte count is twice that. Only the
                // single value nVal is encoded, so with more than one entry the remaining data
                // bytes stay zero.
                byRequest = new byte[7 + 2 * length10H * registerNum + 2];
                byRequest[nIdx++] = (byte) slaveId;              //从机地址
                byRequest[nIdx++] = (byte)Integer.parseInt(cmd.substring(0,2),16);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(startPos);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(startPos);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(length10H * registerNum);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(length10H * registerNum);
                byRequest[nIdx++] = (byte)(2 * length10H * registerNum);
                // write value
                int nVal = Integer.parseInt(bitData.getPrecision());
                if (registerNum == 1) {
                    // The dataType suffix picks the byte order. For nVal 0x1234, AB sends 12 34
                    // and BA sends 34 12; with no matching suffix both bytes stay zero.
                    if ("AB".equals(dataType.substring(dataType.length() - 2))) {
                        byRequest[nIdx++] = (byte)(nVal >> 8);
                        byRequest[nIdx++] = (byte)nVal;
                    } else if ("BA".equals(dataType.substring(dataType.length() - 2))) {
                        byRequest[nIdx++] = (byte)nVal;
                        byRequest[nIdx++] = (byte)(nVal >> 8);
                    }
                } else if (registerNum == 2) {
                    // Four-byte orders for 0x12345678: ABCD sends 12 34 56 78, CDAB sends 56 78 12
                    // 34, BADC sends 34 12 78 56 and DCBA sends 78 56 34 12.
                    if ("ABCD".equals(dataType.substring(dataType.length() - 4))) {
                        byRequest[nIdx++] = (byte)(nVal >> 24);
                        byRequest[nIdx++] = (byte)(nVal >> 16);
                        byRequest[nIdx++] = (byte)(nVal >> 8);
                        byRequest[nIdx++] = (byte)nVal;
                    } else if ("CDAB".equals(dataType.substring(dataType.length() - 4))) {
                        byRequest[nIdx++] = (byte)(nVal >> 8);
                        byRequest[nIdx++] = (byte)nVal;
                        byRequest[nIdx++] = (byte)(nVal >> 24);
                        byRequest[nIdx++] = (byte)(nVal >> 16);
                    } else if ("BADC".equals(dataType.substring(dataType.length() - 4))) {
                        byRequest[nIdx++] = (byte)(nVal >> 16);
                        byRequest[nIdx++] = (byte)(nVal >> 24);
                        byRequest[nIdx++] = (byte)nVal;
                        byRequest[nIdx++] = (byte)(nVal >> 8);
                    } else if ("DCBA".equals(dataType.substring(dataType.length() - 4))) {
                        byRequest[nIdx++] = (byte)nVal;
                        byRequest[nIdx++] = (byte)(nVal >> 8);
                        byRequest[nIdx++] = (byte)(nVal >> 16);
                        byRequest[nIdx++] = (byte)(nVal >> 24);
                    }
                }
                // The CRC offset is computed from the frame size rather than nIdx, so it lands in
                // the last two bytes even when no suffix matched.
                checkCode = UtilFunctions.getCRC16(byRequest, 7 + 2 * length10H * registerNum);
                byRequest[7 + 2 * length10H * registerNum] = UtilFunctions.getLBYTE(checkCode);
                byRequest[7 + 2 * length10H * registerNum + 1] = UtilFunctions.getHBYTE(checkCode);
                break;
            default:
                // An unsupported code leaves an empty frame, which is still sent below and still
                // must meet the 8-byte reply check.
                LOGGER.error("不支持的功能码: {}", cmd);
                break;
        }

        // setup: send and receive
        String send = DatatypeConverter.printHexBinary(byRequest);
        LOGGER.error("发送报文: {}", send);
        byte[] byResponse;
        byResponse = sendAndRecv(byRequest, timeout);
        // nExpectResponseLen is always positive at this point, so a null or short reply returns ""
        // and processResponse marks that point with status 1.
        if (nExpectResponseLen > 0 && (byResponse == null || byResponse.length < nExpectResponseLen)) {
            LOGGER.error("发送信令：{}，但接收数据为空或长度不足", byResponse);
            return "";
        }
        // parser
        String strRecv = DatatypeConverter.printHexBinary(byResponse);
        LOGGER.debug("接收数据：" + strRecv);
        switch (cmd) {
            case "01H":
            case "02H":
                // Only bit 0 of the first data byte is returned, which is the first coil whatever
                // the requested count.
                value = (int)(byResponse[3] & nBitMask[0]);
                break;
            case "04H":            //读输入寄存器
            case "03H":            //读保持寄存器
                // Register data starts at index 3, after the address, function and byte-count
                // bytes.
                byte nA = byResponse[3];
                byte nB = byResponse[4];
                if (registerNum == 1) {
                    if ("AB".equals(dataType.substring(dataType.length() - 2))) {
                        value = ((nA & 0xff) << 8) | (nB & 0xff);
                    } else if ("BA".equals(dataType.substring(dataType.length() - 2))) {
                        value = ((nB & 0xff) << 8) | (nA & 0xff);
                    }
                } else if (registerNum == 2) {
                    byte nC = byResponse[5];
                    byte nD = byResponse[6];
                    if ("ABCD".equals(dataType.substring(dataType.length() - 4))) {
                        // Masking with 0xffffffffL makes the value an unsigned long, so bytes FF
                        // FF FF FE decode to 4294967294 rather than -2.
                        value = (((nA & 0xff) << 24) | ((nB & 0xff) << 16) | ((nC & 0xff) << 8) | (nD & 0xff)) & 0xffffffffL;
                    } else if ("CDAB".equals(dataType.substring(dataType.length() - 4))) {
                        value = (((nC & 0xff) << 24) | ((nD & 0xff) << 16) | ((nA & 0xff) << 8) | (nB & 0xff)) & 0xffffffffL;
                    } else if ("BADC".equals(dataType.substring(dataType.length() - 4))) {
                        value = (((nB & 0xff) << 24) | ((nA & 0xff) << 16) | ((nD & 0xff) << 8) | (nC & 0xff)) & 0xffffffffL;
                    } else if ("DCBA".equals(dataType.substring(dataType.length() - 4))) {
                        value = (((nD & 0xff) << 24) | ((nC & 0xff) << 16) | ((nB & 0xff) << 8) | (nA & 0xff)) & 0xffffffffL;
                    }
                }
                // The value is still the placeholder Object when registerNum is not 1 or 2 or no
                // dataType suffix matched.
                if (!(value instanceof Number)) {
                    value = "Error";
                    break;
                }
                // The raw value is multiplied by precision; raw 1234 with precision "0.1" gives
                // the BigDecimal 123.40.
                value = BigDecimal.valueOf(((Number) value).doubleValue()).multiply(BigDecimal.valueOf(Double.parseDouble(bitData.getPrecision())));
                break;
            case "05H":
            case "06H":
            case "0FH":
            case "10H":
                // A write reports OK once the reply has reached the expected length; its content
                // is not compared with the request.
                value = "OK";
                break;
            default:
                value = "Error";
                break;
        }
        LOGGER.info("value: {}", value.toString());
        return value;
    }

    /**
     * Parses the action JSON and copies the device identity and timing fields into the reply with
     * an empty request list. It then runs processBitData for every data point of every request
     * detail and collects one result per point. deviceId must be numeric because it becomes the
     * slave address; a parse failure propagates to myPublishHandler.
     */
    private String processResponse(String actionParams) {
        ActionParams response = new ActionParams();
        List<OptResponseDetail> responseDetails = new ArrayList<>();
        JsonObject request = new JsonObject(actionParams);
        ActionParams reqActionParams = request.mapTo(ActionParams.class);
        String slaveName = reqActionParams.getDeviceName();
        String slaveId = reqActionParams.getDeviceId();
        Integer timeout = reqActionParams.getTimeout();
        Integer period = reqActionParams.getPeriod();
        Integer retry = reqActionParams.getRetry();
        LOGGER.info("slaveId: {}, timeout: {}, period:{}, retry: {}", slaveId, timeout, period, retry);
        response.setDeviceName(slaveName).setDeviceId(slaveId).setTimeout(timeout).setPeriod(period).setRetry(retry)
                .setResponse(responseDetails)
                .setRequest(Collections.emptyList());

        List<OptRequestDetail> optRequestDetails = reqActionParams.getRequest();
        for (OptRequestDetail optRequestDetail : optRequestDetails) {
            String cmd = optRequestDetail.getCmd();
            Integer numbers = optRequestDetail.getNumbers();
            List<BitData> bitDatas = optRequestDetail.getBitDatas();
            // The check that numbers matches the data-point count runs only when assertions are
            // enabled.
            assert numbers.equals(bitDatas.size());
            LOGGER.info("cmd: {}, numbers: {}, bitDatas:{}", cmd, numbers, bitDatas.toString());
            List<ResponseBitData> resBitDatas = new ArrayList<>();
            OptResponseDetail optResponseDetail = new OptResponseDetail();
            optResponseDetail.setCmd(cmd).setNumbers(numbers).setBitDatas(resBitDatas);
            for (BitData bitData :  bitDatas) {
                Object value = processBitData(Integer.parseInt(slaveId), cmd, bitData, timeout, retry);
                // Status 1 marks a failed point (an empty or "Error" value); every other value
                // gets status 0.
                ResponseBitData responseBitData = new ResponseBitData().setBitDataId(bitData.getBitDataId())
                        .setValue(value).setStatus("".equals(value) || "Error".equals(value) ? 1 : 0);
                resBitDatas.add(responseBitData);
            }
            responseDetails.add(optResponseDetail);
        }

        LOGGER.info("response: {}", response.toString());
        return JsonMapper.toNonNullJson(response);
    }

    /**
     * Decodes the payload as UTF-8 JSON and ignores an empty object. It fills the reply with the
     * message's msgId, actionId and actionName, then publishes it on the up topic with QoS 2, not
     * retained. Any exception is logged by its message only, and no reply is published.
     */
    private void myPublishHandler(MqttPublishMessage publishMessage) {
        try {
            String message = new String(publishMessage.payload().getBytes(), StandardCharsets.UTF_8);
            LOGGER.info("topic name: {}", publishMessage.topicName());
            LOGGER.info("payload: {}", publishMessage.payload().getBytes());
            LOGGER.info(String.format("Receive message with content: \"%s\" from topic \"%s\"", message, publishMessage.topicName()));
            JsonObject down = new JsonObject(message);

            if (!down.isEmpty()) {
                String msgId = down.getString("msgId");
                String actionId = down.getString("actionId");
                String actionName = down.getString("actionName");
                String actionParams = down.getString("actionParams");
                LOGGER.info("Down msgId: {}", msgId);
                BridgeMessageDTO upMsgDTO = new BridgeMessageDTO().setMsgId(msgId).setActionId(actionId).setActionName(actionName);
                if (isStandardModbusRTU) {
                    String response = processResponse(actionParams);
                    upMsgDTO.setActionParams(response);
                } else {
                    // ISO-8859-1 maps each character 0–255 to one byte, so the action string can
                    // carry a raw binary frame and the reply survives the round trip back into a
                    // string.
                    byte[] send = actionParams.getBytes(StandardCharsets.ISO_8859_1);
                    LOGGER.info("send: {}", DatatypeConverter.printHexBinary(send));
                    LOGGER.info("Serial Send!.......");
                    // A failed send or missing reply becomes an empty array, so the published
                    // actionParams is then an empty string.
                    byte[] response = Objects.requireNonNullElse(sendAndRecv(send, 200), new byte[0]);
                    LOGGER.info("response: {}", DatatypeConverter.printHexBinary(response));
                    upMsgDTO.setActionParams(new String(response, StandardCharsets.ISO_8859_1));
                }
                upMsgDTO.setTimestamp(String.valueOf(System.currentTimeMillis()));
                String upMsg = JsonMapper.toNonNullJson(upMsgDTO);
                LOGGER.info("upMsg: {}", upMsg);
                this.client.publish(topicUP, Buffer.buffer(upMsg), MqttQoS.EXACTLY_ONCE, false, false);
            }
        } catch (Exception e) {
            LOGGER.error("PublishHandler error!!! cause: {}", e.getMessage());
        }
    }
    private void mqttClient(int port, String host) {
        // At most 10 unacknowledged messages may be in flight.
        this.client = MqttClient.create(this.vertx, new MqttClientOptions().setMaxInflightQueue(10));
        // Connect to the server
        this.client.connect(port, host, result -> {
            if (result.succeeded()) {
                LOGGER.info("MQTT client connect success.");
                LOGGER.info("topic: {}", topicDown);
                // The handler is registered before subscribing, so messages from the down topic
                // reach it. The subscription uses QoS 2. A failed connection is only logged and is
                // not retried.
                this.client.publishHandler(message -> {
                    myPublishHandler(message);
                }).subscribe(topicDown, 2);
            } else {
                LOGGER.error("MQTT client connect failed!!!");
            }
        });
    }

    /**
     * parseConfig must run first because assemblePackage reads the bitDataMap it fills.
     */
    private void loadData() {
        // parse config
        parseConfig();
        // assemble
        assemblePackage();
    }

    /**
     * Reads slaves from keys slave0 … slave{slaveNum-1}, and each slave's points from bitData0 …
     * bitData{bitDataNum-1}. Points are sorted by register-type string and then by numeric start
     * address, so startPos must be a single integer here. groupingBy keeps that order inside each
     * type group.
     */
    private void parseConfig() {
        Integer slaveNum = this.configs.getInteger("slaveNum");
        for (int i = 0; i < slaveNum; i++) {
            JsonObject slaveObj = this.configs.getJsonObject("slave" + i);
            // get slave
            Slave slave = slaveObj.mapTo(Slave.class);
            // get slave's bitDatas
            Integer bitNum = slaveObj.getInteger("bitDataNum");
            List<BitData> bitDataList = new ArrayList<>(bitNum);
            for (int j = 0; j < bitNum; j++) {
                BitData bitData = slaveObj.getJsonObject("bitData" + j).mapTo(BitData.class);
                bitDataList.add(bitData);
            }
            // sorted by group
            bitDataList.sort((data1, data2) -> {
                String reg1 = data1.getRegisterType();
                String reg2 = data2.getRegisterType();
                if (Objects.equals(reg1, reg2)) {
                    Integer pos1 = Integer.valueOf(data1.getStartPos());
                    Integer pos2 = Integer.valueOf(data2.getStartPos());
                    return pos1.compareTo(pos2);
                } else {
                    return reg1.compareTo(reg2);
                }
            });

            slaveMap.put(slave.getSlaveId(), slave);

            Map<String, List<BitData>> collect = bitDataList.stream().collect(Collectors.groupingBy(BitData::getRegisterType));
            bitDataMap.put(slave.getSlaveId(), collect);
        }

    }

    /**
     * For each slave, builds one read covering its 30000 or 40000 points. The read runs from the
     * first point's start to the larger of the first and last point's end. Points at 100 with 2
     * registers and 110 with 1 register give start 100, end max(101, 110) = 110 and quantity 11.
     */
    private void assemblePackage() {
        String[] types = new String[] {"00000", "10000", "30000", "40000"};
        bitDataMap.forEach((slaveId, map) -> {
            for (String type : types) {
                List<BitData> bitData = map.get(type);
                if (bitData == null || bitData.size() == 0) {
                    continue;
                }
                if (type.equals("30000") || type.equals("40000")) {
                    int startAddress = Integer.parseInt(bitData.get(0).getStartPos());
                    int endAddress = Integer.parseInt(bitData.get(0).getStartPos()) + Integer.parseInt(bitData.get(0).getRegisterNum())- 1;
                    BitData lastData = bitData.get(bitData.size() - 1);
                    int lastEndAddress = Integer.parseInt(lastData.getStartPos()) + Integer.parseInt(lastData.getRegisterNum()) - 1;
                    endAddress = Math.max(endAddress, lastEndAddress);
                    int funcCode = type.equals("30000") ? 4 : 3; // 04 read input registers, 03 read holding registers
                    ByteBuffer buffer = assembleRequest(type, Integer.parseInt(slaveId), funcCode, startAddress, endAddress - startAddress + 1);
                    if (buffer != null) {
                        request.add(buffer);
                    }
                } else if (type.equals("00000") || type.equals("10000")) {
                    // Coil and discrete-input groups are only logged as not implemented and
                    // produce no frame.
                    LOGGER.warn("未实现00000 10000类型的采集");
                }
            }
        });
    }

    /**
     * Returns an 8-byte read frame with a CRC for types 30000 and 40000, and null for any other
     * type. The timer reads it through array(), so the buffer position left after put does not
     * matter.
     */
    private ByteBuffer assembleRequest(String type, int slaveId, int functionCode, int start, int len) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        int nIdx = 0;
        byte[] byRequest = null;
        switch (type) {
            case "30000":
            case "40000":
                byRequest = new byte[8];
                byRequest[nIdx++] = (byte)slaveId;
                byRequest[nIdx++] = (byte)functionCode;
                byRequest[nIdx++] = UtilFunctions.getHBYTE(start);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(start);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(len);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(len);
                int nCheckCode = UtilFunctions.getCRC16(byRequest, 6);
                byRequest[nIdx++] = UtilFunctions.getLBYTE(nCheckCode);
                byRequest[nIdx++] = UtilFunctions.getHBYTE(nCheckCode);
                break;
            default:

                break;
        }
        if (byRequest != null) {
            buffer.put(byRequest);
            return buffer;
        }
        return null;
    }

    /**
     * On each period, sends every prebuilt frame in order and waits 300 for each reply. A failed
     * send skips to the next frame, and replies are only logged, never decoded or published.
     */
    private void startTimer() {
        this.vertx.setPeriodic(samplePeriod, timerId -> {
            for (ByteBuffer buffer : request) {
                if (!this.serialHelper.sendData(buffer.array())) {
                    continue;
                }
                byte[] bytes = this.serialHelper.waitAndRead(300L);
                if (bytes != null) {
                    LOGGER.info("发送报文{} 接收报文{}", DatatypeConverter.printHexBinary(buffer.array()), DatatypeConverter.printHexBinary(bytes));
                }
            }
        });
    }

    /**
     * Returns null when the send fails; otherwise it returns whatever waitAndRead gives within the
     * timeout, which may also be null.
     */
    public byte[] sendAndRecv(byte[] buffer, int timeout) {
        LOGGER.info("发送控制报文：{}", DatatypeConverter.printHexBinary(buffer));
        if (!this.serialHelper.sendData(buffer)) {
            LOGGER.error("发送报文失败");
            return null;
        }
        byte[] response = this.serialHelper.waitAndRead(timeout);
        LOGGER.info("收到响应报文：{}", response == null ? null : DatatypeConverter.printHexBinary(response));
        return response;
    }

    public static void main(String[] args) {
        // Prints 15, the function code parsed from the first two characters of "0FH".
        System.out.println("Function Code: " + Integer.parseInt("0FH".substring(0,2),16));
    }

    /**
     * Turns a hex string into bytes, two digits per byte, left-padding an odd length with "0":
     * "1F3" becomes "01F3" and then {0x01, 0xF3}. An empty string gives an empty array, and
     * non-hex characters throw NumberFormatException.
     */
    private byte[] hexToByteArray(String inHex){
        int hexlen = inHex.length();
        byte[] result;
        if (hexlen % 2 == 1){
            //奇数
            hexlen++;
            result = new byte[(hexlen/2)];
            inHex="0"+inHex;
        }else {
            //偶数
            result = new byte[(hexlen/2)];
        }
        int j=0;
        for (int i = 0; i < hexlen; i+=2){
            result[j]=hexToByte(inHex.substring(i,i+2));
            j++;
        }
        return result;
    }

    private byte hexToByte(String inHex){
        // Values above 7F wrap to negative bytes, so "F3" gives -13.
        return (byte)Integer.parseInt(inHex,16);
    }
}
