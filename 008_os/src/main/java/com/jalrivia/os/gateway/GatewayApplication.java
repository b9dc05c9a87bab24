/*
 * Prepares and starts the gateway process. Before Spring runs, main creates the SQLite database
 * from a bundled schema if the file is absent, runs an upgrade script when a marker file exists,
 * copies out a default config file if missing, and runs data recovery. init then records the start
 * time and host IPs, schedules the watchdog, loads the cache, removes unused drivers, posts a
 * gateway-start event and waits for it, subscribes to the downlink topic, and finally schedules
 * the heartbeat. The Quartz scheduler context carries version, firmware and host values, and it is
 * filled before the heartbeat job is scheduled.
 */
package com.jalrivia.os.gateway;

import cn.hutool.core.io.IoUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.core.entity.GatewayDriverInstance;
import com.jalrivia.os.core.entity.GatewayFirmware;
import com.jalrivia.os.core.service.GatewayDriverInstanceService;
import com.jalrivia.os.core.service.GatewayDriverService;
import com.jalrivia.os.core.service.GatewayFirmwareService;
import com.jalrivia.os.driver.core.emq.DevTopic;
import com.jalrivia.os.driver.core.utils.SqliteUtil;
import com.jalrivia.os.gateway.config.PropertySourceFactory;
import com.jalrivia.os.gateway.dto.NetworkDto;
import com.jalrivia.os.gateway.emq.DownServiceListener;
import com.jalrivia.os.gateway.emq.EmqConsumer;
import com.jalrivia.os.gateway.enums.EventTypeEnum;
import com.jalrivia.os.gateway.handler.CollectManager;
import com.jalrivia.os.gateway.job.DaemonJob;
import com.jalrivia.os.gateway.job.ExitJob;
import com.jalrivia.os.gateway.job.HeartBeatJob;
import com.jalrivia.os.gateway.manager.GatewayDriverManager;
import com.jalrivia.os.gateway.model.CollectEvent;
import com.jalrivia.os.gateway.properties.GatewayProperties;
import com.jalrivia.os.gateway.utils.CacheCenter;
import com.jalrivia.os.gateway.utils.IpUtil;
import com.jalrivia.os.gateway.utils.RecoverUtil;
import com.jalrivia.os.gateway.utils.VersionUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.mybatis.spring.annotation.MapperScan;
import org.quartz.JobBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.PropertySource;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Slf4j
@SpringBootApplication(scanBasePackages = "com.jalrivia.os")
@EnableTransactionManagement
@ServletComponentScan
@MapperScan({"com.jalrivia.os.gateway.mapper", "com.jalrivia.os.core.mapper", "com.jalrivia.os.gateway.bridge.dao"})
@PropertySource(value = "classpath:application-config.yml", factory = PropertySourceFactory.class)
@EnableScheduling
public class GatewayApplication {

    @Autowired
    private CacheCenter cacheCenter;
    @Autowired
    private EmqConsumer emqConsumer;
    @Autowired
    private CollectManager collectManager;
    @Autowired
    private GatewayProperties gatewayProperties;
    @Autowired
    private DownServiceListener downServiceListener;
    @Autowired
    private GatewayFirmwareService gatewayFirmwareService;
    @Autowired
    private GatewayDriverInstanceService gatewayDriverInstanceService;
    @Autowired
    private GatewayDriverManager gatewayDriverManager;
    @Autowired
    private GatewayDriverService gatewayDriverService;
    @Autowired
    private Scheduler scheduler;

    // The empty default lets startup continue when the property is absent instead of failing
    // placeholder resolution.
    @Value("${app-version:}")
    private String gatewayVersion;
    @Value("${app-package-time:}")
    private String packageTime;

    // Relative paths used in this class, such as the database file and config file, resolve
    // against this directory.
    public static final String workPath = System.getProperty("user.dir");
    // Stays null until init runs.
    public static Long systemStartTime;
    public static final String configFilePath = "application-config.yml";
    // The %s takes the backend version when no firmware record exists, so version 1.2.0 gives
    // isc-gateway-service_1.2.0.jar.
    public static final String firmwareName = "isc-gateway-service_%s.jar";
    // Read once, when the class loads.
    public static String frontEndVersion = VersionUtil.geGatewayFrontVersion();
    // 看门狗定时检测间隔(秒)
    private final int watchDogInterval = 3;
    // Left null if the network lookup in init fails, and that null is what goes into the heartbeat
    // context as host.
    private String ips = null;

    // Database and config work happens before Spring starts, so the schema and config file are on
    // disk when the application context loads.
    public static void main(String[] args) throws IOException {
        File file = new File("jalrivia_gateway.db");
        if (!file.exists()) {
            reInitTable();
        }
        File updateTableIndex = new File("updateTableIndexFile");
        if (updateTableIndex.exists()) {
            // updateTable logs errors instead of throwing, so the marker is deleted after any
            // attempt and the upgrade script runs at most once per marker.
            updateTable();
            FileUtils.forceDelete(updateTableIndex);
        }
        //如果不存在配置文件，先生成一份
        File configFile = new File(configFilePath);
        if (!configFile.exists()) {
            generateConfigFile();
        }
        // 进行数据恢复
        RecoverUtil.recover();
        SpringApplication.run(GatewayApplication.class, args);
    }

    // The steps run in order and share one outer catch, so an exception stops the remaining steps;
    // for example, if cacheCenter.init throws, no listener or heartbeat is started. Only the IP
    // lookup has its own catch and cannot stop the sequence.
    public void init() {
        try {
            systemStartTime = System.currentTimeMillis();
            try {
                List<NetworkDto> netWorks = IpUtil.getNetWorks();
                // Each interface address is joined with semicolons, so interfaces A and B give
                // "A;B".
                ips = netWorks.stream().map(NetworkDto::getIpAddress).collect(Collectors.joining(";"));
            } catch (Exception e) {
                log.error("无法获取网关的ip信息", e);
            }
            // 开启定时看门狗任务
            startDaemonJob();
            //先去加载缓存
            cacheCenter.init();
            //清理数据库中多余的驱动
            this.cleanAbandonDriver();
            // 发送网关启动事件
            CollectEvent eventTask = new CollectEvent(EventTypeEnum.GATEWAY_START);
            // get() blocks until the start event has been handled, so listening to server commands
            // only begins afterwards.
            collectManager.postEvent(eventTask).get();
            // 开始监听服务端指令
            startListen();
            // 开始心跳任务
            startHeartBeatJob();

        } catch (Exception e) {
            log.error("初始化采集出错", e);
        }
    }

    /**
     * 开启定时看门狗任务
     */
    private void startDaemonJob() throws SchedulerException {
        // A value of 0 turns the watchdog off, and any other value keeps it on.
        if (gatewayProperties.getEnableWatchDog() == 0) {
            log.warn("看门狗配置已关闭");
            return;
        }
        // 判断系统类型：Windows下不开启看门狗
        Properties properties = System.getProperties();
        String property = properties.getProperty("os.name");
        if (StringUtils.containsIgnoreCase(property, "Windows")) {
            log.warn("windows不支持看门狗功能，进程守护仅在以Windows服务方式启动时生效");
            return;
        }
        log.info("已开启看门狗");
        // The trigger has no start time, so the first run is immediate, and it repeats every
        // watchDogInterval seconds (3) without end.
        scheduler.scheduleJob(
                JobBuilder.newJob(DaemonJob.class).build(), TriggerBuilder.newTrigger().withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(watchDogInterval).repeatForever()).build()
        );
    }

    private void startListen() {
        // The topic is built from the cached gateway's pk and devId, so this needs
        // cacheCenter.init to have run first.
        String downTopic = DevTopic.down(cacheCenter.getGateway().getPk(), cacheCenter.getGateway().getDevId());
        emqConsumer.subscribe(downTopic, this.downServiceListener);
    }

    private void startHeartBeatJob() throws SchedulerException {
        // Context entries are put before scheduleJob below, so they are present from the job's
        // first run.
        scheduler.getContext().put("backEndVersion", gatewayVersion);
        scheduler.getContext().put("backEndPackageTime", packageTime);
        scheduler.getContext().put("frontEndVersion", frontEndVersion);
        // The empty wrapper adds no conditions, so the lookup is made over the whole firmware
        // table.
        GatewayFirmware gatewayFirmware = gatewayFirmwareService.getOne(new QueryWrapper<>());
        if (gatewayFirmware != null) {
            scheduler.getContext().put("firmwareName", gatewayFirmware.getFileName());
        } else {
            // Without a firmware record, the name is derived from the backend version through the
            // firmwareName pattern.
            scheduler.getContext().put("firmwareName", String.format(firmwareName, gatewayVersion));
        }
        scheduler.getContext().put("host", ips);
        // The period comes from heartBeatPeriod, in seconds, and the trigger repeats forever from
        // its first, immediate run.
        scheduler.scheduleJob(
                JobBuilder.newJob(HeartBeatJob.class).build(), TriggerBuilder.newTrigger().withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(gatewayProperties.getHeartBeatPeriod()).repeatForever()).build()
        );
    }

    // Exit is handed to ExitJob through a one-shot trigger that fires now; if scheduling fails,
    // the process exits at once with status 0.
    public void exitApplication() {
        try {
            scheduler.scheduleJob(JobBuilder.newJob(ExitJob.class).build(), TriggerBuilder.newTrigger().build());
        } catch (SchedulerException e) {
            log.error("exitApplication失败，直接退出程序", e);
            System.exit(0);
        }
    }

    // Copies the bundled config of the same name into the working directory. An IOException is
    // only logged, so main goes on to recovery and Spring startup.
    private static void generateConfigFile() {
        InputStream inputStream = null;
        try {
            URL resource = GatewayApplication.class.getClassLoader().getResource(configFilePath);
            inputStream = resource.openStream();
            FileUtils.copyToFile(inputStream, new File(configFilePath));
        } catch (IOException e) {
            log.error("执行重装数据库失败", e);
        } finally {
            IoUtil.close(inputStream);
        }
    }

    // A driver counts as abandoned when no instance row refers to its id. Removal goes through
    // gatewayDriverManager rather than the service.
    private void cleanAbandonDriver() throws IOException {
        List<GatewayDriver> gatewayDriverList = gatewayDriverService.list();
        for (GatewayDriver gatewayDriver : gatewayDriverList) {
            LambdaQueryWrapper<GatewayDriverInstance> lambdaQueryWrapper = new LambdaQueryWrapper<>();
            lambdaQueryWrapper.eq(GatewayDriverInstance::getDriverTableId, gatewayDriver.getId());
            Integer count = gatewayDriverInstanceService.count(lambdaQueryWrapper);
            // Only a count of exactly zero leads to deletion; drivers with one or more instances
            // are kept.
            if (count == 0) {
                log.warn("驱动" + gatewayDriver.getFileName() + "在当前配置中没有在使用,已清除");
                gatewayDriverManager.del(gatewayDriver.getId());
            }
        }
    }

    // The whole schema script is read as one UTF-8 string and passed to a single executeUpdate
    // call. Errors are logged, so main continues into Spring startup either way.
    public static void reInitTable() {
        InputStream inputStream = null;
        // Both the connection and the statement are closed by try-with-resources, while the
        // resource stream is closed in finally.
        try (Connection c = SqliteUtil.initialDb("jalrivia_gateway.db")) {
            try (Statement stmt = c.createStatement()) {
                log.info("开始生成数据库");
                URL resource = GatewayApplication.class.getClassLoader().getResource("sql/jalrivia_gateway.sql");
                inputStream = resource.openStream();
                String sql = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
                stmt.executeUpdate(sql);
                log.info("生成数据库结束");
            }

        } catch (SQLException | IOException e) {
            log.error("执行重装数据库失败", e);
        } finally {
            IoUtil.close(inputStream);
        }
    }

    // Works like reInitTable but runs the bundled upgrade script against the existing database.
    // SQL and IO errors are logged the same way.
    private static void updateTable() {
        InputStream inputStream = null;
        try (Connection c = SqliteUtil.initialDb("jalrivia_gateway.db")) {
            try (Statement stmt = c.createStatement()) {
                log.info("开始升级数据库");
                URL resource = GatewayApplication.class.getClassLoader().getResource("sql/update_table.sql");
                inputStream = resource.openStream();
                String sql = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
                stmt.executeUpdate(sql);
                log.info("升级数据库结束");
            }

        } catch (SQLException e) {
            log.error("执行重装数据库失败", e);
        } catch (IOException e) {
            log.error("执行重装数据库失败", e);
        } finally {
            IoUtil.close(inputStream);
        }
    }
}
