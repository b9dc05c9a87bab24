/*
 * Turns stored collection schemes into running verticles. prepareSchemes loads every scheme and
 * starts those whose own state and north channel are both active. startScheme chooses the module
 * class from the channel's type and model. genConfigs builds the verticle's JSON config from the
 * channel fields plus either slave and point data for Modbus or sample and data-block data for OPC
 * UA. SchemeDeployment then deploys it and blocks until the result is known.
 */
package com.jalrivia.os.gateway.bridge.core.vertx;

import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.gateway.bridge.core.vertx.module.ModbusRTU;
import com.jalrivia.os.gateway.bridge.core.vertx.module.ModbusTCP;
import com.jalrivia.os.gateway.bridge.core.vertx.module.OPCUA;
import com.jalrivia.os.gateway.bridge.entity.BitData;
import com.jalrivia.os.gateway.bridge.entity.ChannelConfig;
import com.jalrivia.os.gateway.bridge.entity.CollectionScheme;
import com.jalrivia.os.gateway.bridge.entity.DataBlock;
import com.jalrivia.os.gateway.bridge.entity.Sample;
import com.jalrivia.os.gateway.bridge.entity.Slave;
import com.jalrivia.os.gateway.bridge.service.BitDataService;
import com.jalrivia.os.gateway.bridge.service.ChannelConfigService;
import com.jalrivia.os.gateway.bridge.service.CollectionSchemeService;
import com.jalrivia.os.gateway.bridge.service.DataBlockService;
import com.jalrivia.os.gateway.bridge.service.SampleService;
import com.jalrivia.os.gateway.bridge.service.SlaveService;

import io.vertx.core.json.JsonObject;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SchemeHandler {

    public static final Logger LOGGER = LoggerFactory.getLogger(SchemeHandler.class);

    @Autowired
    private CollectionSchemeService collectionSchemeService;

    @Autowired
    private SchemeDeployment schemeDeployment;

    @Autowired
    private ChannelConfigService channelConfigService;

    @Autowired
    private SlaveService slaveService;

    @Autowired
    private BitDataService bitDataService;

    @Autowired
    private SampleService sampleService;

    @Autowired
    private DataBlockService dataBlockService;

    /**
     * 准备需要启动的方案
     */
    public void prepareSchemes() {
        List<CollectionScheme> schemes = collectionSchemeService.list();

        for (CollectionScheme scheme : schemes) {
            // 方案开启且北向通道开启才启动
            Boolean northState = channelConfigService.getById(scheme.getChannelConfigId()).getActivationState();
            // Boolean.TRUE.equals treats a null state as inactive, so the scheme starts only when
            // both states are explicitly true.
            if (Boolean.TRUE.equals(scheme.getActivationState()) && Boolean.TRUE.equals(northState)) {
                // The returned RespDTO is not checked, so a failed or already deployed scheme does
                // not stop the loop over the rest.
                startScheme(scheme);
            }
        }
    }

    /**
     * 启动一个采集方案
     *
     * @param scheme
     */
    public RespDTO<Object> startScheme(CollectionScheme scheme) {
        String schemeId = scheme.getSchemeId();
        // 获取通道配置
        ChannelConfig channelConfig = channelConfigService.getById(scheme.getChannelConfigId());

        String channelDevices = scheme.getChannelDevices();
        // Modbus with model RTU deploys ModbusRTU, and Modbus with TCP deploys ModbusTCP. Every
        // module is deployed as a worker verticle.
        if ("Modbus".equals(channelConfig.getType()) && "RTU".equals(channelConfig.getModel())) {
            // A blank device list is only logged. Deployment still goes ahead, with slaveNum set
            // to 0.
            if (StringUtils.isBlank(channelDevices)) {
                LOGGER.info("该通道配置没有配置从设备.");
            }
            return schemeDeployment.startScheme(ModbusRTU.class.getName(), schemeId, true,
                    genConfigs(channelConfig, "Modbus_RTU", channelDevices, schemeId));
        } else if ("Modbus".equals(channelConfig.getType()) && "TCP".equals(channelConfig.getModel())) {
            return schemeDeployment.startScheme(ModbusTCP.class.getName(), schemeId, true,
                    genConfigs(channelConfig, "Modbus_TCP", channelDevices, schemeId));
        } else if ("OPC_UA".equals(channelConfig.getType())) {
            return schemeDeployment.startScheme(OPCUA.class.getName(), schemeId, true,
                    genConfigs(channelConfig, "OPC_UA", channelDevices, schemeId));
        } else {
            // This is reached by any other type, and also by Modbus with a model other than RTU or
            // TCP. The failure is returned without deploying anything.
            return RespDTO.onFail(ErrorCode.GATEWAY_BRIDGE_CHANNEL_TYPE_UNKNOWN);
        }
    }

    public RespDTO<Object> stopScheme(String schemeId){
        return schemeDeployment.stopScheme(schemeId);
    }

    /**
     * 生成配置文件
     *
     * @param channel
     * @return
     */
    private JsonObject genConfigs(ChannelConfig channel, String moduleType, String devices, String schemeId) {
        // These channel keys are written for every module type. The switch below then adds the
        // connection and data keys that match the module.
        JsonObject configs = new JsonObject().put("schemeId", schemeId)
                .put("channelConfigId", channel.getChannelConfigId())
                .put("serverAddress", channel.getServerAddress())
                .put("serverPort", channel.getServerPort())
                .put("mqttQos", channel.getMqttQos())
                .put("mqttClientId", channel.getMqttClientId())
                .put("topic", channel.getTopic())
                .put("topicControl", channel.getTopicControl())
                .put("uploadPeriod", channel.getUploadPeriod());

        // The case labels match the literal module names that startScheme passes. The default case
        // leaves only the common keys.
        switch (moduleType) {
            case "Modbus_RTU": {
                configs.put("port", channel.getPort())
                        .put("baudrate", channel.getBaudrate())
                        .put("parity", channel.getPartity())
                        .put("dataBits", channel.getDataBits())
                        .put("stopBits", channel.getStopBits())
                        .put("samplePeriod", channel.getSamplePeriod());
                appendSlavesData(configs, devices);
                break;
            }
            case "Modbus_TCP": {
                configs.put("networkIp", channel.getNetworkIp())
                        .put("networkPort", channel.getNetworkPort());
                appendSlavesData(configs, devices);
                break;
            }
            case "OPC_UA": {
                configs.put("networkIp", channel.getNetworkIp())
                        .put("networkPort", channel.getNetworkPort());
                // For OPC UA the devices string is read as a single sample id, not as a list of
                // slaves.
                appendSamplesData(configs, devices);
                break;
            }
            default: break;
        }

        return configs;
    }

    /**
     * 添加从设备数据
     *
     * @param configs
     */
    private void appendSlavesData(JsonObject configs, String devices) {
        // A blank list still writes slaveNum 0, so a reader can always read the count.
        if (StringUtils.isBlank(devices)) {
            LOGGER.warn("该方案没有从设备信息.");
            configs.put("slaveNum", 0);
            return;
        }
        // devices is a comma-separated list of slave ids. For example, "s1,s2" gives slaveNum 2
        // and keys slave0 and slave1. split drops trailing empty parts, so "s1,s2," also gives 2.
        // An id with no stored slave is skipped and not counted.
        String[] slaveSplit = devices.split(",");
        int slaveNum = slaveSplit.length;
        int slaveCount = 0;
        for (int i = 0; i < slaveNum; i++) {
            Slave slave = slaveService.getById(slaveSplit[i]);
            if (slave == null) {
                LOGGER.error("Slave not found: {}", slaveSplit[i]);
                continue;
            }
            JsonObject slaveObj = new JsonObject();
            slaveObj.put("slaveName", slave.getSlaveName())
                    .put("slaveId", slave.getSlaveId())
                    .put("timeout", slave.getTimeout())
                    .put("samplePeriod", slave.getSamplePeriod())
                    .put("mark", slave.getMark());
            // 点位信息
            String bitDatas = slave.getBitDatas();
            String[] bitDataIds = bitDatas.split(",");
            int bitDatasNum = bitDataIds.length;
            int bitDataCount = 0;
            for (int j = 0; j < bitDatasNum; j++) {
                BitData bitData = bitDataService.getById(bitDataIds[j]);
                // A missing bit data record is skipped, and bitDataNum counts only the records
                // added.
                if (bitData == null) {
                    LOGGER.error("点位信息为空");
                    continue;
                }
                JsonObject bitDataObj = new JsonObject();
                bitDataObj.put("bitDataId", bitData.getBitDataId())
                        .put("alias", bitData.getAlias())
                        .put("chineseAlias", bitData.getChineseAlias())
                        .put("registerType", bitData.getRegisterType())
                        .put("registerNum", bitData.getRegisterNum())
                        .put("dataType", bitData.getDataType())
                        .put("startPos", bitData.getStartPos())
                        .put("precision", bitData.getPrecision());
                // Keys are numbered over the records found, so a reader walks them from 0 to
                // bitDataNum minus 1.
                slaveObj.put("bitData" + bitDataCount++, bitDataObj);
            }
            slaveObj.put("bitDataNum", bitDataCount);
            // Slaves are numbered over the records found. For example, "s1,x,s2" where x has no
            // stored slave gives slave0 and slave1, with slaveNum 2.
            configs.put("slave" + slaveCount++, slaveObj);
        }
        configs.put("slaveNum", slaveCount);
    }

    /**
     * 添加采集数据
     * @param configs
     * @param subInfo
     */
    private void appendSamplesData(JsonObject configs, String subInfo) {
        // Unlike the slave case, a blank sample id writes no "sample" key at all.
        if (StringUtils.isBlank(subInfo)) {
            LOGGER.warn("该方案没有采样配置信息.");
            return;
        }
        Sample sample = sampleService.getById(subInfo);
        JsonObject sampleObj = new JsonObject();
        sampleObj.put("sampleId", sample.getSampleId())
                .put("samplePeriod", sample.getSamplePeriod());
        // 配置数据块
        Integer dataBlockNum = sample.getDataBlockNum();
        sampleObj.put("dataBlockNum", dataBlockNum);
        String dataBlocks = sample.getDataBlocks();
        String[] dataBlockSplit = dataBlocks.split(",");
        int dataBlockN = dataBlockSplit.length;
        // The check runs only when the JVM enables assertions. Otherwise the stored count is
        // passed on even if it differs from the number of ids.
        assert dataBlockN == dataBlockNum;
        for (int i = 0; i < dataBlockN; i++) {
            DataBlock dataBlock = dataBlockService.getById(dataBlockSplit[i]);
            JsonObject dataBlockObj = new JsonObject();
            dataBlockObj.put("dataBlockId", dataBlock.getDataBlockId())
                    .put("pointAlias", dataBlock.getPointAlias())
                    .put("addressType", dataBlock.getAddressType())
                    .put("startPosition", dataBlock.getStartPosition())
                    .put("dataType", dataBlock.getDataType())
                    .put("pointNum", dataBlock.getPointNum())
                    .put("mapAddr", dataBlock.getMapAddr())
                    .put("mapNum", dataBlock.getMapNum());
            // Keys follow the position in the id list, so "b1,b2" gives dataBlock0 and dataBlock1.
            sampleObj.put("dataBlock"+i, dataBlockObj);
        }

        configs.put("sample", sampleObj);
    }
}
