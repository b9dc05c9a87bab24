/*
 * Builds and publishes the gateway heartbeat on each scheduled run. It reads the gateway identity
 * and device caches from CacheCenter, driver state and the start count from CollectManager, and
 * version strings from the Quartz scheduler context, then serializes two DevUpDTO messages with
 * JsonMapper. Both messages go to the same device up topic through EmqProduct, and to websocket
 * clients under different keys. The gateway status event is sent first, then a device-status
 * message that is skipped when no device statuses are cached.
 */
package com.jalrivia.os.gateway.job;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.entity.Gateway;
import com.jalrivia.os.driver.core.emq.DevTopic;
import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;
import com.jalrivia.os.driver.core.enums.GatewayIdentifierEnum;
import com.jalrivia.os.gateway.GatewayApplication;
import com.jalrivia.os.gateway.dto.DevUpDTO;
import com.jalrivia.os.gateway.dto.SingleDevDTO;
import com.jalrivia.os.gateway.emq.EmqProduct;
import com.jalrivia.os.gateway.handler.CollectManager;
import com.jalrivia.os.gateway.utils.CacheCenter;
import com.jalrivia.os.gateway.websocket.WebsocketServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 心跳任务
 *
 */

public class HeartBeatJob implements Job {

    private static final Logger log = LoggerFactory.getLogger(HeartBeatJob.class);

    private final CacheCenter cacheCenter;
    private final CollectManager collectManager;
    private final EmqProduct emqProduct;

    @Override
    public void execute(JobExecutionContext jobExecutionContext) {
        heartbeat(jobExecutionContext);
    }


    /**
     * 生产心跳，网关自身状态上送
     * 1.运行状态与启动次数
     * 2.网关运行时长
     * 3.版本与打包时间
     * 4.驱动实例状态
     * 随后上送各设备在线状态
     */
    private void heartbeat(JobExecutionContext jobExecutionContext) {
        // Any exception is only logged, so a failure ends this run without affecting later
        // triggers; if it occurs in the device part, the gateway status has already been sent.
        try {
            // Taken once so that the uptime and every device-status entry use the same instant.
            final long nowTime = System.currentTimeMillis();
            DevUpDTO devUpDTO = new DevUpDTO();
            devUpDTO.setOperate(DevOperateTypeEnum.EVENT_UP);
            devUpDTO.setOperateId(1L);

            Gateway gateway = cacheCenter.getGateway();

            List<SingleDevDTO> data = new ArrayList<>();
            devUpDTO.setData(data);

            SingleDevDTO singleDevDTO = new SingleDevDTO();
            data.add(singleDevDTO);

            singleDevDTO.setPk(gateway.getPk());
            singleDevDTO.setDevId(gateway.getDevId());
            // A single entry identified as gatewayStatus carries all gateway fields in its params
            // map.
            singleDevDTO.setIdentifier(GatewayIdentifierEnum.gatewayStatus.name());
            singleDevDTO.setTime(System.currentTimeMillis());

            Map<String, Object> params = new HashMap<>();
            singleDevDTO.setParams(params);

            params.put("moduleName", gateway.getName());
            params.put("runStatus", collectManager.getStatus().get());
            params.put("startCount", collectManager.getStartCount());
            // Uptime since GatewayApplication.systemStartTime, with seconds dropped: 90061000 ms
            // (1 day, 1 hour, 1 minute, 1 second) formats as 1天1时1分.
            String timeDiff = DurationFormatUtils.formatDuration(nowTime - GatewayApplication.systemStartTime, "d天H时m分");
            params.put("workTime", timeDiff);

            // These values come from the scheduler context, so they must be stored there before
            // the job runs; a missing key puts null into params.
            params.put("backEndVersion", jobExecutionContext.getScheduler().getContext().get("backEndVersion"));
            params.put("backEndPackageTime", jobExecutionContext.getScheduler().getContext().get("backEndPackageTime"));
            params.put("frontEndVersion", jobExecutionContext.getScheduler().getContext().get("frontEndVersion"));

            params.put("firmwareName", jobExecutionContext.getScheduler().getContext().get("firmwareName"));
            params.put("host", jobExecutionContext.getScheduler().getContext().get("host"));
            // Copied into a new list, so the payload holds the status map's values as they were at
            // this moment.
            params.put("driverInstanceStatusVOList", new ArrayList<>(collectManager.getDriverInstanceStatusMap().values()));

            String upTopic = DevTopic.up(gateway.getPk(), gateway.getDevId());

            String heartBeatJson = JsonMapper.toNonNullJson(devUpDTO);
            emqProduct.sendEmq(upTopic, heartBeatJson);
            WebsocketServer.sendInfo(heartBeatJson, "websocketDriverStatusKey");

            log.info("发送网关状态：{}", heartBeatJson);


            //提取设备在线状态，并上送
            DevUpDTO deviceStatusUp = new DevUpDTO();
            deviceStatusUp.setOperate(DevOperateTypeEnum.DEV_STAT);
            deviceStatusUp.setOperateId(1L);

            // One entry per cached device status: the product key is looked up in the device map
            // by devId, and online is the status converted to a string.
            List<SingleDevDTO> deviceStatuses = cacheCenter.getDeviceStatusMap().values().stream()
                .map(v -> {
                SingleDevDTO deviceStatus = new SingleDevDTO();
                deviceStatus.setPk(cacheCenter.getDeviceMap().get(v.getDevId()).getProductKey());
                deviceStatus.setDevId(v.getDevId());
                deviceStatus.setTime(nowTime);
                deviceStatus.setParams(Collections.singletonMap("online", String.valueOf(v.getStatus())));
                return deviceStatus;
            }).collect(Collectors.toList());
            deviceStatusUp.setData(deviceStatuses);
            // An empty status cache sends nothing, so the second message never carries an empty
            // list.
            if (!deviceStatusUp.getData().isEmpty()) {
                String deviceJson = JsonMapper.toNonNullJson(deviceStatusUp);
                emqProduct.sendEmq(upTopic, deviceJson);
                WebsocketServer.sendInfo(deviceJson, "websocketDeviceStatusKey");

                log.info("发送设备状态：{}", deviceJson);
            }
        } catch (Exception e) {
            log.error("心跳发送异常", e);
        }
    }

    public HeartBeatJob(CacheCenter cacheCenter, CollectManager collectManager, EmqProduct emqProduct) {
        this.cacheCenter = cacheCenter;
        this.collectManager = collectManager;
        this.emqProduct = emqProduct;
    }
}
