/*
 * Samples host CPU, memory and disk usage on one named scheduler thread and publishes the readings
 * as attribute-up messages for the gateway device. Each message goes to the MQTT up topic and to
 * websocket sessions registered under "websocketAttributeKey". Startup schedules two fixed-rate
 * tasks: CPU and memory every 3 seconds, and disk usage, uptime and device counts every 60
 * seconds. Each task stores its readings in fields that the getters expose and builds its message
 * through wrapData. Sending is skipped until the cached gateway and its device id exist, and
 * exceptions are logged so later runs still happen.
 */
package com.jalrivia.os.gateway.utils;

import cn.hutool.core.thread.NamedThreadFactory;

import com.jalrivia.device.common.util.CommandUtils;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.driver.core.emq.DevTopic;
import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;
import com.jalrivia.os.gateway.GatewayApplication;
import com.jalrivia.os.gateway.dto.DevUpDTO;
import com.jalrivia.os.gateway.dto.DeviceStatusVO;
import com.jalrivia.os.gateway.dto.SingleDevDTO;
import com.jalrivia.os.gateway.emq.EmqProduct;
import com.jalrivia.os.gateway.websocket.WebsocketServer;
import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import oshi.SystemInfo;

@Component
public class SysMonitor {

    private static final Logger log = LoggerFactory.getLogger(SysMonitor.class);

    /**
     * MQTT请求对象
     */
    @Autowired
    private EmqProduct emqProduct;


    /**
     * Supplies the gateway identity (pk, devId) used for topic and payload, and the device status
     * map counted by the minute task.
     */
    @Autowired
    private CacheCenter cacheCenter;

    /**
     * 操作系统信息，用于获取内存和CPU时间
     */
    private final OperatingSystemMXBean systemMXBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

    /**
     * 执行器
     */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("system_monitor", false));

    /**
     * cpu使用率
     */
    private int cpuUsage;

    /**
     * 内存使用率
     */
    private double memoryUsage;

    /**
     * 硬盘使用率
     */
    private double fileSpaceUsage;

    /**
     * 工作时间
     */
    private long workTime;

    /**
     * 在线数
     */
    private long onlineCount;

    /**
     * 设备总数
     */
    private int totalCount;


    /**
     * 上次获取cpu 系统时间
     */
    private long lastSystemTime;
    /**
     * 上次获取的进程cpu 时间
     */
    private long lastProcessCpuTime;


    /**
     * Used on non-Windows hosts as the fallback memory source when the "free" output does not
     * split into seven columns.
     */
    private SystemInfo si = new SystemInfo();

    /**
     * 目前Java进程占用的CPU  是实时CPU使用率  想要准确的可以延时获取
     */
    public synchronized double getProcessCpuUsage() {
        // The first call only records a baseline and returns 0. Later calls measure the interval
        // since the previous call, so the result depends on how often this is called.
        if (lastSystemTime == 0) {
            this.lastSystemTime = System.nanoTime();
            this.lastProcessCpuTime = this.systemMXBean.getProcessCpuTime();
            return 0d;
        }
        long systemTime = System.nanoTime();
        long processCpuTime = this.systemMXBean.getProcessCpuTime();
        // Both values are in nanoseconds, so the ratio is the number of cores kept busy. For
        // example, 2e9 ns of CPU over 1e9 ns of wall time gives 2.0.
        double cpuUsage = (double)(processCpuTime - this.lastProcessCpuTime) / (systemTime - this.lastSystemTime);

        this.lastSystemTime = systemTime;
        this.lastProcessCpuTime = processCpuTime;

        // Dividing by the processor count turns cores-busy into a fraction of the whole machine:
        // 2.0 on 4 processors gives 0.5. The result is a 0–1 fraction, not a percentage.
        return cpuUsage / this.systemMXBean.getAvailableProcessors();
    }


    /**
     * Runs after injection, so emqProduct and cacheCenter are set before the first run at delay 0.
     */
    @PostConstruct
    public void startCollect() {

        //每3秒，获取CPU 使用率
        executor.scheduleAtFixedRate(() -> {
            try{
                String env = System.getProperty("os.name");  // 获取操作系统名

                if(env.contains("Windows")) {
                    String command = "wmic cpu get loadpercentage";
                    // wmic prints a header line and then the load value, so index 1 is the number.
                    String rs = CommonUtils.execCmd(command);
                    cpuUsage = Integer.parseInt(StringUtils.split(rs, "\n")[1].trim());
                    memoryUsage = computeMemoryUsage();
                } else {
                    String command = "vmstat 1 2";
                    // vmstat with "1 2" prints two header lines and two samples; index 3 is the
                    // second sample, covering the last second. Field 15 of that row is subtracted
                    // from 100. The command waits about one second, which lengthens this 3-second
                    // task.
                    cpuUsage = 100 - Integer.parseInt(StringUtils.split(CommandUtils.execute(command).getDetail(), "\n")[3].split("\\s+")[15]);
                    command = "free";
                    String rs = CommonUtils.execCmd(command);
                    // Row 1 of free's output is the memory row, split on whitespace.
                    String[] values = StringUtils.split(rs, "\n")[1].split("\\s+");
                    // With seven fields, values[1] is total and values[6] is available. For
                    // example, total 8000 and available 2000 give 100 − 25 = 75.
                    if (values.length == 7) {
                        memoryUsage = 100.0 - 100.0 * Integer.parseInt(values[6])/Integer.parseInt(values[1]);
                    } else {
                        // 默认用这种方式查询
                        memoryUsage = 100.0 - 100.0 * si.getHardware().getMemory().getAvailable() / si.getHardware().getMemory().getTotal();
                    }
                }

                Map<String, Object> statusParams = new HashMap<>();
                statusParams.put("cpuUsage", cpuUsage);
                // Memory is rounded half-up to two decimals (75.456 becomes 75.46); CPU is already
                // an int.
                statusParams.put("memoryUsage",  BigDecimal.valueOf(memoryUsage).setScale(2, RoundingMode.HALF_UP).doubleValue());

                DevUpDTO attrUp = wrapData(statusParams);
                // A null result means the gateway is not cached yet, so nothing is published this
                // round.
                if (attrUp == null) {
                    return;
                }

                String upTopic = DevTopic.up(cacheCenter.getGateway().getPk(), cacheCenter.getGateway().getDevId());
                String msg = JsonMapper.toNonNullJson(attrUp);
                emqProduct.sendEmq(upTopic, msg);
                // Only websocket sessions that connected with this exact sid receive the readings.
                WebsocketServer.sendInfo(msg, "websocketAttributeKey");
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }, 0, 3, TimeUnit.SECONDS);


        //每隔1分钟，获取硬盘使用率和在线设备数
        executor.scheduleAtFixedRate(() -> {
            try {
                //计算网关的工作时间（毫秒数）
                long current = System.currentTimeMillis();
                // Until the application records its start time, the whole minute task is skipped,
                // including the disk reading.
                if (GatewayApplication.systemStartTime == null) {
                    return;
                }
                workTime = current - GatewayApplication.systemStartTime;
                //在线设备数和设备总数
                Map<String, DeviceStatusVO> deviceStatusMap = cacheCenter.getDeviceStatusMap();
                // Only devices whose status equals 1 count as online; totalCount includes every
                // entry in the map.
                onlineCount = deviceStatusMap.values().stream().filter(deviceStatusVO ->  deviceStatusVO.getStatus() == 1).count();

                totalCount = deviceStatusMap.size();
                //硬盘使用率
                fileSpaceUsage = computeFileSpaceUsage();

                //上报服务
                Map<String, Object> statusParams = new HashMap<>();
                //上传硬盘使用率
                statusParams.put("fileSpaceUsage", BigDecimal.valueOf(fileSpaceUsage).setScale(2, RoundingMode.HALF_UP).doubleValue());
                // Only the disk usage goes into the MQTT message.
                DevUpDTO attrUp = wrapData(statusParams);
                if (attrUp != null) {
                    String upTopic = DevTopic.up(cacheCenter.getGateway().getPk(), cacheCenter.getGateway().getDevId());
                    String msg = JsonMapper.toNonNullJson(attrUp);
                    emqProduct.sendEmq(upTopic, msg);


                    //附加工作时间和设备数后推送到websocket
                    statusParams.put("workTime", workTime);
                    statusParams.put("onlineCount", onlineCount);
                    statusParams.put("totalCount", totalCount);
                    msg = JsonMapper.toNonNullJson(attrUp);
                    WebsocketServer.sendInfo(msg, "websocketAttributeKey");
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }, 0, 60, TimeUnit.SECONDS);
    }

    /**
     * shutdownNow interrupts a running sample and cancels both periodic tasks.
     */
    @PreDestroy
    public void stopCollect() {
        executor.shutdownNow();
    }

    /**
     * 返回包装后的报文，网关未就绪时返回null
     */
    private DevUpDTO wrapData(Map<String, Object> params) {
        DevUpDTO attrUp = new DevUpDTO();
        attrUp.setOperate(DevOperateTypeEnum.ATTR_UP);
        // Every message uses the constant operation id 1.
        attrUp.setOperateId(1L);
        List<SingleDevDTO> statusList = new ArrayList<>();
        attrUp.setData(statusList);
        SingleDevDTO statusData = new SingleDevDTO();

        // The DTO is built before this check; on null it is discarded and callers must not
        // publish.
        if (cacheCenter.getGateway() == null || cacheCenter.getGateway().getDevId() == null) {
            return null;
        }
        statusData.setPk(cacheCenter.getGateway().getPk());
        statusData.setDevId(cacheCenter.getGateway().getDevId());
        // The timestamp is taken at wrap time, not when the readings were sampled.
        statusData.setTime(System.currentTimeMillis());
        statusData.setParams(params);
        statusList.add(statusData);

        return attrUp;
    }

    /**
     * Counts the process's committed virtual memory as free alongside free physical memory before
     * dividing by total physical memory, giving a percentage.
     */
    public double computeAllMemoryUsage() {
        return (1 - (double) (systemMXBean.getFreePhysicalMemorySize() + systemMXBean.getCommittedVirtualMemorySize()) / systemMXBean.getTotalPhysicalMemorySize()) * 100;
    }

    public double computeMemoryUsage() {
        // For example, 2 GiB free of 8 GiB total gives (1 − 0.25) × 100 = 75.
        return (1 - (double) systemMXBean.getFreePhysicalMemorySize() / systemMXBean.getTotalPhysicalMemorySize()) * 100;
    }

    public double getFreeMemory() {
        // Bytes are divided by 1024 twice, so the result is in MiB.
        return systemMXBean.getFreePhysicalMemorySize() / 1024.0 / 1024.0;
    }

    public double getTotalMemory() {
        return systemMXBean.getTotalPhysicalMemorySize() / 1024.0 / 1024.0;
    }

    public double getFreeSwapSpace() {
        return systemMXBean.getFreeSwapSpaceSize() / 1024.0 / 1024.0;
    }

    public double getTotalSwapSpace() {
        return systemMXBean.getTotalSwapSpaceSize() / 1024.0 / 1024.0;
    }

    /**
     * Usage is summed across all file system roots, so with several drives the result is a
     * capacity-weighted average. If total space is 0, the result is NaN, and the task's
     * BigDecimal.valueOf call then throws; the task catches and logs this.
     */
    public double computeFileSpaceUsage() {
        File[] files = File.listRoots();
        long usableSpace = 0;
        long totalSpace = 0;
        for (File file : files) {
            usableSpace += file.getUsableSpace();
            totalSpace += file.getTotalSpace();
        }
        return 100.0 - usableSpace * 100.0 / totalSpace;

    }

    /**
     * Getters return the last stored reading, which is 0 until the matching task has completed
     * once.
     */
    public int getCpuUsage() {
        return cpuUsage;
    }

    public double getMemoryUsage() {
        return memoryUsage;
    }

    public double getFileSpaceUsage() {
        return fileSpaceUsage;
    }

    public long getWorkTime() {
        return workTime;
    }

    public long getOnlineCount() {
        return onlineCount;
    }


    public int getTotalCount() {
        return totalCount;
    }
}
