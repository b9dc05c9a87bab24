/*
 * Keeps the gateway's single configuration row (id 1) and reconnects MQTT when the device
 * credentials or host change. updateBaseInfo and updateHost each load row 1, overwrite fields,
 * write them with updateAlwaysById, and call sendReInitMqttMsg only after a successful write.
 * sendReInitMqttMsg builds fresh MQTT settings from the injected defaults and posts them to
 * CollectManager as a reinit event. Network changes go straight to IpUtil and never touch the
 * stored row.
 */
package com.jalrivia.os.gateway.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.boot.mqtt.MqttProperties;
import com.jalrivia.os.gateway.dto.NetworkDto;
import com.jalrivia.os.gateway.entity.GatewaySystemConfig;
import com.jalrivia.os.gateway.enums.EventTypeEnum;
import com.jalrivia.os.gateway.handler.CollectManager;
import com.jalrivia.os.gateway.mapper.GatewaySystemConfigMapper;
import com.jalrivia.os.gateway.model.CollectEvent;
import com.jalrivia.os.gateway.properties.GatewayProperties;
import com.jalrivia.os.gateway.service.GatewaySystemConfigService;
import com.jalrivia.os.gateway.utils.IpUtil;

import java.util.List;
import java.util.Objects;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GatewaySystemConfigServiceImpl extends ServiceImpl<GatewaySystemConfigMapper, GatewaySystemConfig> implements GatewaySystemConfigService {

    private static final Logger log = LoggerFactory.getLogger(GatewaySystemConfigServiceImpl.class);

    @Autowired
    MqttProperties mqttProperties;

    @Autowired
    GatewayProperties gatewayProperties;

    @Autowired
    private CollectManager collectManager;



    /**
     * Returns the mapper's affected-row count; callers treat any value above 0 as success.
     */
    @Override
    public int updateAlwaysById(GatewaySystemConfig entity) {
        return baseMapper.alwaysUpdateSomeColumnById(entity);
    }

    @Override
    public boolean updateBaseInfo(String devPk, String devId, String devSecret) {
        // Row 1 must exist; if selectById returns null, the getter calls below throw
        // NullPointerException.
        GatewaySystemConfig gatewaySystemConfig= baseMapper.selectById(1L);
        //三原组未改变则不更新、直接返回成功
        if (StringUtils.equals(devPk, gatewaySystemConfig.getProductKey())
                && StringUtils.equals(devId, gatewaySystemConfig.getDevId())
                && StringUtils.equals(devSecret, gatewaySystemConfig.getSecret())) {
            // When nothing changed there is no database write and no MQTT restart.
            // StringUtils.equals counts two nulls as equal.
            return true;
        }
        gatewaySystemConfig.setProductKey(devPk);
        gatewaySystemConfig.setDevId(devId);
        gatewaySystemConfig.setSecret(devSecret);
        boolean success = updateAlwaysById(gatewaySystemConfig) > 0;
        if (success) {
            // The host comes from the stored row, so the reconnect targets the address already
            // saved.
            sendReInitMqttMsg(gatewaySystemConfig.getProductKey(), gatewaySystemConfig.getDevId(), gatewaySystemConfig.getSecret(), gatewaySystemConfig.getHost());
        }
        return success;
    }

    @Override
    public boolean updateNetwork(List<NetworkDto> networks) {
        // Writes nothing to the configuration row; the result is whatever IpUtil reports.
        return IpUtil.updateNetwork(networks);
    }

    @Override
    public boolean updateHost(String host, Integer port) {
        // This method needs the same row 1 as updateBaseInfo.
        GatewaySystemConfig gatewaySystemConfig= baseMapper.selectById(1L);
        //保留旧地址用于后面判断host是否改变
        String oldHost = gatewaySystemConfig.getHost();

        gatewaySystemConfig.setHost(host);
        gatewaySystemConfig.setPort(port);
        if (updateAlwaysById(gatewaySystemConfig) > 0) {
            //发送消息，重启mqtt
            if (!Objects.equals(host, oldHost)) {
                // MQTT is restarted only when the host differs. Objects.equals also covers a null
                // old host. A change to the port alone is saved but causes no reconnect, because
                // the server URI takes its port from GatewayProperties, not from the stored port.
                sendReInitMqttMsg(gatewaySystemConfig.getProductKey(), gatewaySystemConfig.getDevId(), gatewaySystemConfig.getSecret(), gatewaySystemConfig.getHost());
            }
            return true;
        }
        return false;
    }

    private void sendReInitMqttMsg(String devPk, String devId, String devSecret, String host) {
        log.info("三元组或url已更新，mqtt将重新连接");
        //重新构建配置，再发送事件重启mqtt组件
        MqttProperties properties = new MqttProperties();
        BeanUtils.copyProperties(mqttProperties, properties);
        // Example: product key "pk" and device id "d1" give "pk@d1" as both client id and user
        // name.
        properties.setClientId(devPk + "@" + devId);
        properties.setUserName(devPk + "@" + devId);
        // The three values are joined with no separator and hashed to a 64-character lowercase
        // SHA-256 hex string.
        properties.setPassword(DigestUtils.sha256Hex(devPk + devId + devSecret));
        properties.setServerUri("tcp://"+ host + ":" + gatewayProperties.getMqttPort());
        CollectEvent event = new CollectEvent(EventTypeEnum.GATEWAY_REINIT_MQTT);
        event.setObjectParam(properties);
        // The restart itself is left to whoever handles GATEWAY_REINIT_MQTT events in
        // CollectManager.
        collectManager.postEvent(event);
    }
}
