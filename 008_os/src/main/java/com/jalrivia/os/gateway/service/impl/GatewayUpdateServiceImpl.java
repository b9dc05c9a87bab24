/*
 * Applies an update pushed down from the platform to this gateway. It reads the file list from the
 * request and downloads each file with resumable downloads. It then verifies a combined MD5, stops
 * data collection and backs up whatever the update will touch. Next it installs drivers, replaces
 * the configuration tables from zipped JSON-lines files, reloads caches and can swap the gateway
 * jar. Marker files in the working directory, a shared ReentrantLock and the static updating flag
 * keep runs from overlapping and flag an unfinished run. If any step after the backup throws,
 * rollback restores the backed-up directories, table rows and jar. Every progress step goes
 * through print, which logs it and also pushes it to a websocket and an MQTT up-topic.
 */
package com.jalrivia.os.gateway.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.IService;
import com.google.common.base.CaseFormat;
import com.jalrivia.device.common.util.DateTimes;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.DeviceGroup;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.core.entity.GatewayDriverInstance;
import com.jalrivia.os.core.entity.GatewayFirmware;
import com.jalrivia.os.core.entity.ProductGroup;
import com.jalrivia.os.core.enums.FileTypeEnum;
import com.jalrivia.os.core.service.DeviceGroupService;
import com.jalrivia.os.core.service.DeviceService;
import com.jalrivia.os.core.service.FileService;
import com.jalrivia.os.core.service.GatewayDriverInstanceService;
import com.jalrivia.os.core.service.GatewayDriverService;
import com.jalrivia.os.core.service.GatewayFirmwareService;
import com.jalrivia.os.core.service.ProductGroupService;
import com.jalrivia.os.core.util.ApplicationUtils;
import com.jalrivia.os.core.util.SecurityContextHolder;
import com.jalrivia.os.driver.core.driver.DeviceDriverBase;
import com.jalrivia.os.driver.core.driver.InitialParam;
import com.jalrivia.os.driver.core.emq.DevTopic;
import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;
import com.jalrivia.os.driver.core.enums.GatewayIdentifierEnum;
import com.jalrivia.os.driver.core.enums.MessageLevel;
import com.jalrivia.os.driver.core.enums.UpdateFileType;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.driver.core.model.DriverDetail;
import com.jalrivia.os.driver.core.model.GatewayUpdateVO;
import com.jalrivia.os.driver.core.model.UpdateFileVo;
import com.jalrivia.os.driver.core.model.UpdateProgressVo;
import com.jalrivia.os.driver.core.utils.FileMD5Utils;
import com.jalrivia.os.driver.core.utils.VersionUtil;
import com.jalrivia.os.gateway.GatewayApplication;
import com.jalrivia.os.gateway.dto.DevDownDTO;
import com.jalrivia.os.gateway.dto.DevUpDTO;
import com.jalrivia.os.gateway.dto.LoadDriverClassDto;
import com.jalrivia.os.gateway.dto.SingleDevDTO;
import com.jalrivia.os.gateway.emq.EmqProduct;
import com.jalrivia.os.gateway.entity.DownloadTask;
import com.jalrivia.os.gateway.entity.GatewaySystemConfig;
import com.jalrivia.os.gateway.entity.UpdateTask;
import com.jalrivia.os.gateway.enums.EventTypeEnum;
import com.jalrivia.os.gateway.handler.CollectManager;
import com.jalrivia.os.gateway.manager.DeviceFunctionManager;
import com.jalrivia.os.gateway.manager.GatewayDriverManager;
import com.jalrivia.os.gateway.model.CollectEvent;
import com.jalrivia.os.gateway.properties.GatewayProperties;
import com.jalrivia.os.gateway.service.DownloadTaskService;
import com.jalrivia.os.gateway.service.GatewayUpdateService;
import com.jalrivia.os.gateway.service.UpdateTaskService;
import com.jalrivia.os.gateway.utils.CacheCenter;
import com.jalrivia.os.gateway.utils.DriverClassLoader;
import com.jalrivia.os.gateway.utils.ZipUtil;
import com.jalrivia.os.gateway.websocket.WebsocketServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stateless apart from the lock, the static updating flag and the files it leaves under the
 * working directory, so gatewayUpdate is the only entry point that drives the whole download,
 * check, install and rollback sequence.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class GatewayUpdateServiceImpl implements GatewayUpdateService {

    private final CacheCenter cacheCenter;

    private final GatewayDriverManager gatewayDriverManager;

    private final GatewayDriverService gatewayDriverService;

    private final DeviceService deviceService;

    private final CollectManager collectManager;

    private final GatewayApplication gatewayApplication;

    private final DownloadTaskService downloadTaskService;

    private final UpdateTaskService updateTaskService;

    private final GatewayDriverInstanceService gatewayDriverInstanceService;

    private final DeviceFunctionManager deviceFunctionManager;

    private final GatewayFirmwareService gatewayFirmwareService;

    private final GatewayProperties gatewayProperties;

    private final DriverClassLoader driverClassLoader;

    private final EmqProduct emqProduct;

    private final FileService fileService;

    /**
     * gatewayUpdate takes this lock with tryLock, so a second request made while an update runs is
     * refused instead of waiting; the getter lets other components share the same lock.
     */
    @Getter
    private ReentrantLock reentrantLock = new ReentrantLock();

    /**
     * Running application version; checkDriverFileList rejects any driver whose lowest firmware
     * version compares above it.
     */
    @Value("${app-version}")
    private String version;

    /**
     * Captured once at class load; the driver, driver_config, bakup and download_dir folders, the
     * jar and the database file are all resolved under it. The marker files use relative names,
     * which Java also resolves against this same directory.
     */
    public static final String GATE_URL = System.getProperty("user.dir");

    public static final String GATE_JAR = "isc-gateway-service.jar";

    private static final String DRIVER_CONF_DIR = "driver_config";

    private static final String DRIVER_DIR = "driver";

    public static final String DOWNLOAD_DIR = "download_dir";

    /**
     * Root of every download; cleanFile deletes it whole, including every per-package subfolder
     * named by MD5.
     */
    private static final String DOWNLOAD_DIR_PATH = GATE_URL + File.separator + DOWNLOAD_DIR;

    /**
     * sql表所在包包名
     */
    private static final String MODEL_PACKAGE = "com.jalrivia.os.core.entity.";

    /**
     * 网关所用数据库文件名
     */
    public static final String SQLITE_FILE_NAME = "jalrivia_gateway.db";

    /**
     *  网关更新标志文件
     */
    private static final String UPDATEALLINDEXFILE = "updateIndexFile";

    /**
     * 下载标志文件
     */
    private static final String DOWNLOADALLINDEXFILE = "downloadIndexFile";

    public static final String UPDATETABLEINDEXFILE = "updateTableIndexFile";

    /**
     * Name of the capability file inside an unzipped config package; checkData validates it
     * against the driver and saveData maps it to the DeviceItemConfig table.
     */
    private static final String DEVICEITEMCONFIGJSON = "deviceItemConfig.json";

    /**
     * Name of the driver-instance file inside an unzipped config package; checkData validates its
     * connect parameters and saveData maps it to the GatewayDriverInstance table.
     */
    private static final String DRIVERINSTANCEJSON = "gatewayDriverInstance.json";

    private static final String BAKUPDIR = "bakup";

    private static final String SQLDATADIR = "sqlData";

    /**
     * Bean names are built from the table name in lower camel case plus this suffix, e.g.
     * "DeviceItemConfig" becomes "deviceItemConfigServiceImpl".
     */
    private static final String SERVICEIMPL = "ServiceImpl";

    /**
     *  每次读数据和每次存数据的条数
     */
    private final int MAX_READ_LINE = 10000;

    /**
     * Set to true only after collection has been stopped in updateGateway. It is cleared at the
     * end of updateGateway and again in gatewayUpdate's outer finally, so it is false once any run
     * that held the lock returns.
     */
    public static AtomicBoolean updating = new AtomicBoolean(false);

    /**
     *  更新需要替换的配置表名
     */
    private String[] backupDataTable = {"Device", "DeviceDetail", "DeviceStatus",
            "DeviceItemConfig", "GatewayDriverInstance", "DeviceModel", "Product",
            "DeviceGroup", "ProductGroup"};

    /**
     * Returns true when the install finishes without a firmware swap, when an empty file list only
     * wiped the data, or when a failed install was rolled back. It returns false when the lock is
     * busy, when an earlier marker file exists, when preparation or download fails, when rollback
     * itself fails, or when new firmware triggered an application exit.
     */
    @Override
    @Transactional
    public boolean gatewayUpdate(DevDownDTO devDownDTO) {

        File updateIndexFile = null;

        File downloadIndexFile = null;

        String downloadDirPath = null;

        UpdateTask updateTask = null;

        UpdateProgressVo updateProgressVo = new UpdateProgressVo();
        // The operate id is copied so every progress message that print sends carries the id of
        // this request.
        updateProgressVo.setOperateId(devDownDTO.getOperateId());

        // tryLock does not block, so a concurrent request skips straight to the else branch and
        // gets false.
        if(reentrantLock.tryLock()){
            try {
                print("开始更新", null, MessageLevel.INFO, updateProgressVo);
                Map<UpdateFileType, List<UpdateFileVo>> upDateFileMap;
                try {
                    // updateGateway creates this marker and deletes it only when a run ends
                    // without throwing; if it survives, later updates are refused until a restart.
                    updateIndexFile = new File(UPDATEALLINDEXFILE);
                    if (updateIndexFile.exists()) {
                        updateProgressVo.setMessageLevel(MessageLevel.ERROR);
                        updateProgressVo.setStatus(false);
                        print("上次更新未成功,请重启网关实现回滚", null, MessageLevel.ERROR, updateProgressVo);
                        return Boolean.FALSE;
                    }
                    // The params are parsed here; a missing fileSize becomes the text "null",
                    // Long.valueOf then throws NumberFormatException, and the catch below ends the
                    // update.
                    GatewayUpdateVO gatewayUpdateVo = getGatewayUpdateInfo(devDownDTO);
                    updateTask = new UpdateTask();
                    // An empty or absent file list is treated as "remove all configuration":
                    // tables and installed drivers are wiped, and no backup or download happens.
                    if (gatewayUpdateVo.getUpdateFileVoList() == null || gatewayUpdateVo.getUpdateFileVoList().size() == 0) {
                        //  无配置下发时清空配置数据及已安装驱动
                        cleanData();
                        updateTask.addProgress(100, 90, BigDecimal.valueOf(95));
                        updateProgressVo.setProgress(updateTask.getProgress().doubleValue());
                        print("由于无配置下发,网关数据已经清空,本次更新不会备份数据(保留上次更新的备份)", null, MessageLevel.INFO, updateProgressVo);
                        return Boolean.TRUE;
                    }
                    // Marks that a download is in progress; it is removed after the files download
                    // and verify, or by cleanFile in the catch below.
                    downloadIndexFile = new File(DOWNLOADALLINDEXFILE);
                    if (!downloadIndexFile.exists()){
                        downloadIndexFile.createNewFile();
                    }
                    //  更新文件总体包大小
                    updateTask.setFileSize(gatewayUpdateVo.getFileSize());
                    //  更新文件总体包md5
                    updateTask.setUpdateMd5(gatewayUpdateVo.getMd5());
                    //  更新内容
                    updateTask.setDownloadContent(JsonMapper.toNonEmptyJson(gatewayUpdateVo.getUpdateFileVoList()));
                    //  创建更新日志
                    updateTaskService.save(updateTask);
                    //  下载目录以更新包md5命名
                    downloadDirPath = GATE_URL + File.separator + DOWNLOAD_DIR + File.separator + gatewayUpdateVo.getMd5();
                    // The download folder is named by the package MD5, so files of an identical
                    // package land in the same folder. downloadFile throws if any file fails or
                    // the combined MD5 differs.
                    upDateFileMap = downloadFile(gatewayUpdateVo, updateTask, downloadDirPath, updateProgressVo);
                    if (downloadIndexFile.exists()) {
                        FileUtils.forceDelete(downloadIndexFile);
                    }
                } catch (Throwable e) {
                    // Any failure before installing lands here; nothing on disk or in tables has
                    // changed yet, so only the download marker and download folder are removed and
                    // no rollback is needed.
                    updateProgressVo.setMessageLevel(MessageLevel.ERROR);
                    updateProgressVo.setStatus(false);
                    print("准备数据出错,更新停止", e, MessageLevel.ERROR ,updateProgressVo);
                    try {
                        cleanFile(null, downloadIndexFile);
                    } catch (IOException ioException) {
                        log.error("清理文件出错",ioException);
                    }
                    return Boolean.FALSE;
                } finally {
                    // Persists the task's download progress and status on both success and
                    // failure; updateTask is still null only when the marker check returned before
                    // it was created.
                    if (updateTask != null) {
                        updateTaskService.updateById(updateTask);
                    }
                }
                try {
                    // upDateFileMap is always assigned here, because every path out of the
                    // preparation block that did not assign it has already returned.
                    return updateGateway(updateTask, upDateFileMap, updateIndexFile, updateProgressVo);
                } catch (Throwable e) {
                    // Any exception during install, including a failed check thrown partway
                    // through, restores the backup taken at the start of updateGateway.
                    updateProgressVo.setMessageLevel(MessageLevel.ERROR);
                    updateProgressVo.setStatus(false);
                    print("更新出错,数据已自动回滚", e, MessageLevel.ERROR ,updateProgressVo);
                    try {
                        rollback(upDateFileMap);
                    } catch (Throwable throwable) {
                        updateProgressVo.setStatus(false);
                        print("回滚失败,请手动重启回滚，网关无法重新启动采集", throwable, MessageLevel.ERROR ,updateProgressVo);
                        return Boolean.FALSE;
                    }
                    // Once rollback completes, the method reports true to its caller.
                    return Boolean.TRUE;
                } finally {
                    try {
                        // Runs after install, rollback or failure; with both arguments null it
                        // only deletes the download root and leaves both marker files in place.
                        cleanFile(null, null);
                    } catch (IOException ioException) {
                        log.error("清理文件出错",ioException);
                    }
                }
            }finally {
                // Runs on every path that acquired the lock, including the early return on an
                // existing marker. The lock is released before the final progress message is sent.
                updating.getAndSet(false);
                reentrantLock.unlock();
                if (updateTask != null) {
                    // Final progress step, sent with the closing message after the lock is already
                    // free.
                    updateTask.addProgress(null,10,BigDecimal.valueOf(5));
                    updateProgressVo.setProgress(updateTask.getProgress().doubleValue());
                }
                print("更新执行结束", null, MessageLevel.INFO ,updateProgressVo);
            }
        }else{
            // The level is set to ERROR here, but print then overwrites it with the INFO level
            // passed in.
            updateProgressVo.setMessageLevel(MessageLevel.ERROR);
            print("已有更新任务正在执行", null, MessageLevel.INFO ,updateProgressVo);
        }
        // Reached only when tryLock failed, because every path inside the locked block returns on
        // its own.
        return Boolean.FALSE;
    }

    /**
     * 清除配置数据及驱动
     * @throws IOException
     */
    private void cleanData() throws IOException {
        //  删除
        deleteConfigData();
        //  删除驱动
        List<GatewayDriver> gatewayDriverList = gatewayDriverService.list();
        // Each installed driver is removed through the driver manager rather than the table
        // service.
        if (gatewayDriverList != null) {
            for (GatewayDriver gatewayDriver : gatewayDriverList) {
                gatewayDriverManager.del(gatewayDriver.getId());
            }
        }
    }

    /**
     *  下载文件并按更新文件类型分组
     * @throws IOException
     */
    private Map<UpdateFileType, List<UpdateFileVo>> downloadFile(GatewayUpdateVO gatewayUpdateVo, UpdateTask updateTask ,String downloadDirPath,UpdateProgressVo updateProgressVo) throws IOException {
        // One list per update type. The order within each list follows the order of the downloaded
        // list.
        Map<UpdateFileType, List<UpdateFileVo>> upDateFileMap = new HashMap<>();
        downloadFileList(gatewayUpdateVo, updateTask, downloadDirPath,updateProgressVo);
        // A download status of 0 means the download loop stopped on a file that did not succeed,
        // so the remaining files were never fetched.
        if (updateTask.getDownloadStatus().equals(0)) {
            throw new IoTPException(ErrorCode.GATEWAY_COMPLETELY_DOWNLOAD_CONFIG_FAIL);
        }
        // Every local file must exist and match together; one combined digest is compared with the
        // package MD5 sent by the platform.
        checkFileListMd5(gatewayUpdateVo.getUpdateFileVoList(),updateTask.getUpdateMd5());
        // Groups entries by type and keeps their order, e.g. [CONFIG a, DRIVER b, CONFIG c]
        // becomes {CONFIG:[a,c], DRIVER:[b]}.
        gatewayUpdateVo.getUpdateFileVoList().forEach(e -> {
            List<UpdateFileVo> updateFileVoList = upDateFileMap.computeIfAbsent(e.getUpdateFileType(), k -> new ArrayList<>());
            updateFileVoList.add(e);
        });
        return upDateFileMap;
    }

    /**
     *  执行更新逻辑
     * @throws Exception
     */
    private boolean updateGateway(UpdateTask updateTask, Map<UpdateFileType, List<UpdateFileVo>> updateFileMap, File updateIndexFile, UpdateProgressVo updateProgressVo) throws Exception {
        // The parameter is replaced by a fresh File for the same marker name; this check repeats
        // the one in gatewayUpdate at the point just before changes begin.
        updateIndexFile = new File(UPDATEALLINDEXFILE);
        if (updateIndexFile.exists()) {
            updateProgressVo.setMessageLevel(MessageLevel.ERROR);
            print("上次更新未成功,请重启网关实现回滚", null, MessageLevel.ERROR ,updateProgressVo);
            return Boolean.FALSE;
        }
        // From here until the end of this method, an exception leaves the marker in place, and
        // only rollback or a clean finish removes it.
        updateIndexFile.createNewFile();

        // 停止网关数据采集
        CollectEvent eventTask = new CollectEvent(EventTypeEnum.GATEWAY_STOP);
        // postEvent returns a future, and get() waits for the stop event to be handled, so
        // collection is not running while files and tables change.
        collectManager.postEvent(eventTask).get();
        updating.getAndSet(true);

        // 备份
        print("网关开始备份...", null, MessageLevel.INFO ,updateProgressVo);
        // The backup must come before any change, because rollback restores only what is copied
        // here, e.g. the driver folders only when drivers are in this update.
        bakupFile(updateFileMap);
        updateTask.addProgress(null,20,BigDecimal.valueOf(10));
        updateProgressVo.setProgress(updateTask.getProgress().doubleValue());
        print("备份完成", null, MessageLevel.INFO ,updateProgressVo);

        //  更新驱动
        List<UpdateFileVo> driverUpdateFileVoList = updateFileMap.get(UpdateFileType.DRIVER);
        // Each install stage adds its progress share whether or not that stage has files.
        updateTask.addProgress(null,20,BigDecimal.valueOf(10));
        updateProgressVo.setProgress(updateTask.getProgress().doubleValue());
        // checkDriverFile throws on a version above the running application or on a duplicate
        // driver id, before any driver is touched.
        if (driverUpdateFileVoList != null && !driverUpdateFileVoList.isEmpty()) {
            //  检测文件列表
            checkDriverFile(updateFileMap);
            driverUpdateDetail(updateFileMap, updateProgressVo);
            print("更新驱动完成", null, MessageLevel.INFO ,updateProgressVo);
        }

        //  更新配置
        List<GatewayDriver> gatewayDriverList = gatewayDriverService.list();
        List<UpdateFileVo> configUpdateFileVoList = updateFileMap.get(UpdateFileType.CONFIG);
        updateTask.addProgress(null,20,BigDecimal.valueOf(10));
        updateProgressVo.setProgress(updateTask.getProgress().doubleValue());
        if (configUpdateFileVoList != null && !configUpdateFileVoList.isEmpty()) {
            // Collectors.toMap throws IllegalStateException if two drivers share an id.
            Map<String, GatewayDriver> driverMap = gatewayDriverList.stream().collect(Collectors.toMap(GatewayDriver::getId, o -> o));
            // Each config package must target an installed driver with the same version; the check
            // runs before any table is cleared.
            checkConfigFile(updateFileMap, driverMap);
            //  更新
            dataUpdateDetail(updateFileMap, driverMap);
            print("更新配置完成", null, MessageLevel.INFO ,updateProgressVo);
        }
        // 重新加载缓存信息
        cacheCenter.reload();
        updateTask.addProgress(null,20,BigDecimal.valueOf(10));
        updateProgressVo.setProgress(updateTask.getProgress().doubleValue());
        print("更新缓存完成", null, MessageLevel.INFO ,updateProgressVo);

        //  更新网关固件
        List<UpdateFileVo> firmwareUpdateFileVoList = updateFileMap.get(UpdateFileType.FIRMWARE);
        boolean isUpdateFirmware = false;
        if (firmwareUpdateFileVoList != null && firmwareUpdateFileVoList.size() > 0) {
            //  验证固件版本
            checkHardwareVersion(firmwareUpdateFileVoList.get(0),gatewayDriverList);
            // Returns false when downloadFileList found this firmware version already present, so
            // no jar is copied.
            isUpdateFirmware = hardwareUpdateDetail(updateFileMap);
        }
        //  如果是软件有更新 更新完成后重启网关,完成网关端版本更新,如果不需要则会重新开启采集
        boolean reload = true;
        // A replaced jar takes effect only after a restart, so the application is exited and false
        // is returned instead of resuming collection.
        if (isUpdateFirmware){
            //  重启动
            updateTask.addProgress(null,10,BigDecimal.valueOf(5));
            updateProgressVo.setProgress(updateTask.getProgress().doubleValue());
            print("更新固件完成,开始重启,这可能需要几分钟,请耐心等待", null, MessageLevel.INFO ,updateProgressVo);
            gatewayApplication.exitApplication();
            reload = false;
        }else{
            updateTask.addProgress(null,10,BigDecimal.valueOf(5));
            updateProgressVo.setProgress(updateTask.getProgress().doubleValue());
            String logInfo;
            // A firmware entry that needed no install gets its own message, telling it apart from
            // an update with no firmware at all.
            if (firmwareUpdateFileVoList != null && firmwareUpdateFileVoList.size() > 0){
                logInfo = "固件已是最新,后续网关将重新开始采集";
            }else{
                logInfo = "更新完成，后续网关将重新开始采集";
            }
            print(logInfo, null, MessageLevel.INFO ,updateProgressVo);

        }
        // The marker is removed only when every stage above finished without throwing.
        if (updateIndexFile.exists()) {
            FileUtils.forceDelete(updateIndexFile);
        }
        updating.getAndSet(false);
        // Status and install status 1 record a completed install on the task row.
        updateTask.setStatus(1);
        updateTask.setInstallStatus(1);
        updateTaskService.updateById(updateTask);
        return reload;
    }

    /**
     *  校验固件版本不低于驱动要求的最低固件版本
     */
    @Override
    public void checkHardwareVersion(UpdateFileVo updateFileVo, List<GatewayDriver> gatewayDriverList) {
        // Throws on the first driver for which compareVersion of its lowest firmware version
        // against the incoming firmware version is positive; an empty driver list always passes.
        for (GatewayDriver gatewayDriver : gatewayDriverList) {
            if (VersionUtil.compareVersion(gatewayDriver.getLowestFirmwareVersion(), updateFileVo.getVersion()) > 0) {
                throw new IoTPException(ErrorCode.FIRMWARE_VERSION_ILLEGAL1, new Object[]{gatewayDriver.getFileName(), gatewayDriver.getFileName(), gatewayDriver.getLowestFirmwareVersion(), updateFileVo.getVersion()});
            }
        }
    }

    /**
     *  通过emq上报当前更新进度
     */
    private void sendMsg(UpdateProgressVo updateProgressVo){
        // Builds one EVENT_UP message holding a single entry for the gateway itself, with
        // identifier gatewayUpgradeStatusUp. The message carries operateId, updateInfo, progress
        // and messageLevel.
        DevUpDTO devUpDTO = new DevUpDTO();
        devUpDTO.setOperate(DevOperateTypeEnum.EVENT_UP);
        devUpDTO.setOperateId(updateProgressVo.getOperateId());
        List<SingleDevDTO> singleDevDTOList = new ArrayList<>();
        SingleDevDTO singleDevDTO = new SingleDevDTO();
        singleDevDTO.setPk(cacheCenter.getGateway().getPk());
        singleDevDTO.setDevId(cacheCenter.getGateway().getDevId());
        singleDevDTO.setTime(System.currentTimeMillis());
        singleDevDTO.setIdentifier(GatewayIdentifierEnum.gatewayUpgradeStatusUp.name());
        singleDevDTO.setParams(new HashMap<>());
        singleDevDTO.getParams().put("operateId", updateProgressVo.getOperateId());
        singleDevDTO.getParams().put("updateInfo", updateProgressVo.getUpdateInfo());
        singleDevDTO.getParams().put("progress", updateProgressVo.getProgress());
        singleDevDTO.getParams().put("messageLevel", updateProgressVo.getMessageLevel());
        singleDevDTOList.add(singleDevDTO);
        devUpDTO.setData(singleDevDTOList);
        // The topic is derived from the gateway's product key and device id taken from the cache.
        String upTopic = DevTopic.up(cacheCenter.getGateway().getPk(), cacheCenter.getGateway().getDevId());
        emqProduct.sendEmq(upTopic, JsonMapper.toNonNullJson(devUpDTO));
    }

    /**
     *  推送日志消息 记录日志
     * @param updateProgressVo 推送的进度消息模型,为null则只记录日志
     */
    private void print(String logMsg, Throwable e, MessageLevel messageLevel, UpdateProgressVo updateProgressVo){
        // For ERROR, an IoTPException with args has its message filled by MessageFormat, e.g.
        // "driver {0} missing" with ["a.jar"] becomes "driver a.jar missing", and the result is
        // appended to the text sent. Without args the stack is only logged, and other throwables
        // append getMessage when non-null.
        if (MessageLevel.ERROR.equals(messageLevel)){
            if(e instanceof IoTPException){
                IoTPException error = (IoTPException) e;
                if(Objects.nonNull(error.getArgs())){
                    String message = error.getMessage();
                    message = MessageFormat.format(message, error.getArgs());
                    log.error(logMsg);
                    log.error(message);
                    logMsg = logMsg + ",错误信息:" + message;
                }else{
                    log.error(logMsg,e);
                }
            }else{
                log.error(logMsg,e);
                if (e != null) {
                    logMsg = logMsg + ",错误信息:" + e.getMessage();
                }
            }
        }else{
            log.info(logMsg);
        }
        // A null progress object means log only. Otherwise the text and level are written into the
        // shared object, so each message pushed to the websocket and MQTT carries this call's
        // level.
        if (updateProgressVo != null){
            WebsocketServer.sendInfo(logMsg, "websocketGatewayTotalKey");
            updateProgressVo.setUpdateInfo(logMsg);
            updateProgressVo.setMessageLevel(messageLevel);
            sendMsg(updateProgressVo);
        }

    }

    /**
     * 驱动更新明细
     */
    private void driverUpdateDetail(Map<UpdateFileType, List<UpdateFileVo>> updateFileMap, UpdateProgressVo updateProgressVo) throws Exception {
        log.info("开始更新驱动");

        // 网关系统的驱动列表
        Map<String, GatewayDriver> driverIdMap = (Map) gatewayDriverService.list().stream().collect(Collectors.toMap(
                GatewayDriver::getId, v -> v));

        // Relative path, resolved against the working directory like GATE_URL.
        File currentDriverDir = new File(Paths.get(DRIVER_DIR).toString());
        if (!currentDriverDir.exists()) {
            currentDriverDir.mkdirs();
        }
        List<UpdateFileVo> updateFileVoList = updateFileMap.get(UpdateFileType.DRIVER);
        if (updateFileVoList == null || updateFileVoList.size() == 0) {
            log.info("驱动更新完成");
            return;
        }
        Map<String, UpdateFileVo> addFileMap = new HashMap<>(16);
        // A driver is selected when it is not installed or its version string differs, e.g.
        // installed 1.0 with incoming 1.1. A driver whose version is equal is skipped and
        // reported.
        for (UpdateFileVo updateFileVo : updateFileVoList) {
            // 筛选需要新增或版本变化的驱动
            String id = updateFileVo.getId();
            GatewayDriver localDriver = driverIdMap.get(id);
            if (localDriver == null) {
                addFileMap.put(id, updateFileVo);
                continue;
            }
            if (!localDriver.getVersion().equals(updateFileVo.getVersion())) {
                addFileMap.put(id, updateFileVo);
                localDriver.setFileMd5(updateFileVo.getFileMd5());
                continue;
            }
            print("驱动:" + updateFileVo.getFileName() + "版本无变化,不需要更新", null, MessageLevel.INFO, updateProgressVo);
        }
        // Each selected jar is stored through the file service as a DRIVER file, and the returned
        // fileId is linked to the driver row.
        for (Map.Entry<String, UpdateFileVo> entry : addFileMap.entrySet()) {
            // 遍历更新文件
            String id = entry.getKey();
            UpdateFileVo updateFileVo = entry.getValue();
            GatewayDriver localDriver = driverIdMap.get(id);
            com.jalrivia.os.core.entity.File dmcFile = new com.jalrivia.os.core.entity.File();
            dmcFile.setFileType(FileTypeEnum.DRIVER);
            com.jalrivia.os.core.entity.File file = fileService.saveFile(updateFileVo.getLocalFile(),dmcFile);
            // An existing driver is removed through the manager first and re-added with properties
            // copied from the update entry. Spring BeanUtils copies same-named readable and
            // writable properties, so the id is kept.
            if (localDriver != null) {
                // 已存在驱动, 更新
                String oldName = localDriver.getFileName();
                gatewayDriverManager.del(localDriver.getId());
                BeanUtils.copyProperties(updateFileVo, localDriver);
                localDriver.setFileId(file.getFileId());
                localDriver.setDriverDetail(JsonMapper.fromJson(updateFileVo.getDriverDetail(), DriverDetail.class));
                gatewayDriverManager.add(localDriver);
                print("注意:驱动" + oldName + "已更新成版本" + updateFileVo.getVersion(), null, MessageLevel.INFO, updateProgressVo);
            } else {
                // 驱动不存在(ID不同), 添加
                GatewayDriver driver = new GatewayDriver();
                BeanUtils.copyProperties(updateFileVo, driver);
                driver.setFileId(file.getFileId());
                driver.setDriverDetail(JsonMapper.fromJson(updateFileVo.getDriverDetail(), DriverDetail.class));
                gatewayDriverManager.add(driver);
            }
        }
        log.info("驱动更新完成");
    }

    /**
     * 配置更新明细
     */
    private void dataUpdateDetail(Map<UpdateFileType, List<UpdateFileVo>> updateFileMap, Map<String, GatewayDriver> driverMap) throws IOException,
            ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchFieldException {
        log.info("开始更新配置");
        // The caller checks the same list, so this early return only matters when the method is
        // called on its own.
        List<UpdateFileVo> updateFileVoList = updateFileMap.get(UpdateFileType.CONFIG);
        if (updateFileVoList == null || updateFileVoList.size() == 0) {
            log.info("没有需要更新的配置");
            log.info("更新配置结束");
            return;
        }

        //  删除原有数据
        deleteConfigData();

        //  更新内容
        for (UpdateFileVo updateFileVo : updateFileVoList) {
            // deleteConfigData above clears all config tables once before any package loads. The
            // unzip folder is the zip path with ".zip" removed, e.g.
            // "/gw/download_dir/abc/cfg.zip" becomes "/gw/download_dir/abc/cfg".
            File zipFile = updateFileVo.getLocalFile();
            String unZipPath = zipFile.getPath().replace(".zip", "");
            //  网关端解压配置文件
            ZipUtil.unZip(zipFile.getPath(), unZipPath);
            //  检测所有数据, 未通过会直接抛出异常
            checkData(unZipPath, driverMap, updateFileVo);
            //  更新数据库
            saveData(unZipPath);

            // checkData and saveData ran just above, so a failing check stops before this
            // package's rows are saved, though earlier packages stay saved. This query then finds
            // the instances of this package's driver.
            LambdaQueryWrapper<GatewayDriverInstance> wrapper = Wrappers.lambdaQuery();
            wrapper.eq(GatewayDriverInstance::getDriverTableId, updateFileVo.getId());
            List<GatewayDriverInstance> list = gatewayDriverInstanceService.list(wrapper);
            //  驱动实例配置文件移动到正式存放配置文件位置
            for (GatewayDriverInstance driverInstance : list) {
                // Instances without a config value have no file to move.
                String config = driverInstance.getConfig();
                //  配置文件
                if (StringUtils.isBlank(config)) {
                    continue;
                }
                String configName = driverInstance.getConfigName();
                // The source lies in the unzip folder; the target is
                // driver_config/<instanceId>/<configName> under the working directory.
                Path sourcePath = Paths.get(unZipPath, configName);
                Path destFilePath = Paths.get(GATE_URL, DRIVER_CONF_DIR, driverInstance.getId(), configName);
                // Both paths are normalized first, so a configName such as "../x.conf" that leaves
                // its folder is logged and skipped.
                if (!isInsideDir(Paths.get(unZipPath), sourcePath)
                        || !isInsideDir(Paths.get(GATE_URL, DRIVER_CONF_DIR), destFilePath)) {
                    log.error("配置文件路径非法 [driverInstanceId={}] [configName={}]", driverInstance.getId(), configName);
                    continue;
                }
                File file = new File(sourcePath.toString());
                // A missing source file is logged and skipped; the instance keeps its previous
                // config value.
                if (file.exists() == false) {
                    log.error("配置文件不存在 file={} [driverInstanceId={}] [driverCaseName={}]",
                            file.getAbsolutePath(), driverInstance.getId(), configName);
                    continue;
                }
                String destPath = destFilePath.toString();
                File destFile = new File(destPath);
                // commons-io moveFile refuses an existing target, so any old file is deleted
                // first.
                if (destFile.exists()) {
                    FileUtils.forceDelete(destFile);
                }
                FileUtils.moveFile(file, destFile);
                // 配置文件路径存入数据库
                driverInstance.setConfig(destPath);
                gatewayDriverInstanceService.updateById(driverInstance);
            }
        }

        //  删除没有能力配置的设备
        List<Device> devices = deviceService.list();
        for (Device device : devices) {
            LambdaQueryWrapper<DeviceItemConfig> wrapper = Wrappers.lambdaQuery();
            wrapper.eq(DeviceItemConfig::getDevId, device.getDevId());
            int count = deviceFunctionManager.countDeviceItemConfig(wrapper);
            if (count == 0) {
                deviceService.removeById(device.getDevId());
                log.info("设备没有相应能力，删除之 [devId={}] [devName={}]", device.getDevId(), device.getDevName());
            }
        }
        // 重新加载网关信息
        cacheCenter.loadGatewayInfo();
        log.info("更新配置结束");
    }


    /**
     * 判断目标路径是否位于指定目录之内
     */
    private static boolean isInsideDir(Path baseDir, Path target) {
        // Both sides are absolute and normalized, so "/gw/cfg/../x" becomes "/gw/x" before
        // comparing. Path.startsWith compares whole name elements, so "/gw/cfg2" is not inside
        // "/gw/cfg", and the base folder itself does not count.
        Path base = baseDir.toAbsolutePath().normalize();
        Path resolved = target.toAbsolutePath().normalize();
        return resolved.startsWith(base) && !resolved.equals(base);
    }

    /**
     * 固件更新明细，替换网关jar包
     */
    private boolean hardwareUpdateDetail(Map<UpdateFileType, List<UpdateFileVo>> updateFileMap) throws Exception {
        log.info("开始更新网关固件");

        // Only the first firmware entry is used, matching the version check in updateGateway.
        UpdateFileVo updateFileVo = updateFileMap.get(UpdateFileType.FIRMWARE).get(0);
        // downloadFileList sets this flag when the same firmware was already present, so there is
        // nothing to copy and no restart.
        if (updateFileVo.getIsDownload()){
            log.info("网关固件无需更新");
            return false;
        }

        // 复制至固件目录
        File oldFile = Paths.get(GATE_URL, GATE_JAR).toFile();
        File newFile = updateFileVo.getLocalFile();
        if (!newFile.exists()) {
            throw new Exception("未获取到网关固件");
        }
        FileUtils.copyFile(newFile, oldFile);

        // 更新网关固件表
        GatewayFirmware gatewayFirmware =  gatewayFirmwareService.getOne(new QueryWrapper<>());

        if (gatewayFirmware == null){
            gatewayFirmware = new GatewayFirmware();
        }
        gatewayFirmware.setJarName(updateFileVo.getJarName());
        gatewayFirmware.setRemark(updateFileVo.getRemark());
        gatewayFirmware.setVersion(updateFileVo.getVersion());
        gatewayFirmware.setFileName(updateFileVo.getFileName());
        gatewayFirmware.setFileId("syncFile");
        gatewayFirmware.setFilePath(updateFileVo.getLocalFile().getPath());
        gatewayFirmware.setTenantId(SecurityContextHolder.getPrincipal());
        gatewayFirmwareService.saveOrUpdate(gatewayFirmware);

        log.info("更新网关固件结束");
        return true;
    }

    /**
     *  通过网络下载文件列表
     * @throws IOException
     */
    private List<UpdateFileVo> downloadFileList(GatewayUpdateVO gatewayUpdateVO, UpdateTask updateTask ,String downloadDir,UpdateProgressVo updateProgressVo) throws IOException {
        // Creates the per-package folder, plus parents, before any file is written.
        File file = new File(downloadDir);
        if (!file.exists()){
            file.mkdirs();
        }
        List<UpdateFileVo> updateFileVoList = gatewayUpdateVO.getUpdateFileVoList();
        // Each file's share of 100, used to advance the task's progress after that file downloads.
        Map<Integer,Integer> map = getProgressMap(updateFileVoList);
        int i = 0;
        // i is kept outside the loop: after a full run it equals the file count, and after a break
        // it is the index of the file that did not succeed.
        for (; i < updateFileVoList.size(); i++) {
            UpdateFileVo updateFileVo = updateFileVoList.get(i);
            String downLoadPath = updateFileVo.getFilePath();
            // Takes the text after the last "/", e.g. "/f/a/drv.jar" gives "drv.jar"; a path
            // without "/" is used whole.
            String fileName = downLoadPath.substring(downLoadPath.lastIndexOf("/") + 1);
            // Drivers go into a driver subfolder, and firmware is always saved under the jar name,
            // whatever its remote name.
            String localFilePath = downloadDir + File.separator + fileName;
            if (UpdateFileType.DRIVER.equals(updateFileVo.getUpdateFileType())) {
                localFilePath = downloadDir + File.separator + DRIVER_DIR + File.separator + fileName;
            }else if(UpdateFileType.FIRMWARE.equals(updateFileVo.getUpdateFileType())){
                localFilePath = downloadDir + File.separator + GATE_JAR;
            }
            GatewaySystemConfig config =  cacheCenter.getSystemConfig();
            //  支持断点续传的下载
            DownloadTask downloadTask = downloadTaskService.breakPointDownload(updateFileVo.getUpdateFileType(), "http://" + config.getHost() + ":" + config.getPort() + gatewayProperties.getDownloadFilePath() + downLoadPath, updateFileVo.getFileMd5(), localFilePath);
            if (downloadTask == null){
                throw new IoTPException(ErrorCode.FILE_DOWNLOAD_FAIL);
            }
            // 下载失败,停止下载下一个文件
            if (Objects.equals(downloadTask.getStatus(), 1)){
                updateFileVo.setDownTaskId(downloadTask.getId());
                updateTask.setLastDownloadIndex(i);
                updateTask.setDownloaded(updateTask.getDownloaded()+downloadTask.getDownloaded());
                // The task gets the file's full share plus half of it rounded to one decimal, e.g.
                // a share of 33 adds 16.5 and 34 adds 17.0.
                updateTask.addProgress(map.get(i),null,BigDecimal.valueOf(map.get(i)).divide(BigDecimal.valueOf(2),1, RoundingMode.HALF_UP));
                File downloadFile = new File(downloadTask.getFilePath());
                // When the task's file is not on disk, a driver falls back to its installed jar
                // under driver/<id>/<jarName>. Firmware marked as already downloaded falls back to
                // the running jar with isDownload set true.
                if (!downloadFile.exists()){
                    //  如果更新文件任务的更新文件类型为驱动
                    if (UpdateFileType.DRIVER.name().equals(downloadTask.getType())) {
                        downloadFile = new File(GATE_URL + File.separator + DRIVER_DIR + File.separator +  updateFileVo.getId() + File.separator + updateFileVo.getJarName());
                    }else if(UpdateFileType.FIRMWARE.name().equals(downloadTask.getType()) && downloadTask.getIsDownload()){
                        log.info("该版本的固件已存在,不用重新下载");
                        downloadFile = new File(GATE_URL + File.separator + GATE_JAR);
                        updateFileVo.setIsDownload(true);
                    }
                }
                // The local file set here is what the MD5 check, backup and install steps read
                // later.
                updateFileVo.setLocalFile(downloadFile);
                updateProgressVo.setProgress(updateTask.getProgress().doubleValue());
                String logMsg = "\""+updateFileVo.getFileName() + "\"下载成功";
                if (updateFileVo.getUpdateFileType().equals(UpdateFileType.CONFIG)){
                    logMsg = "\""+updateFileVo.getFileName() + "\"配置包下载成功";
                }
                print(logMsg, null, MessageLevel.INFO ,updateProgressVo);
            }else{
                break;
            }
        }
        // Status 1 only when every file succeeded; downloadFile throws on 0.
        updateTask.setDownloadStatus(i == updateFileVoList.size() ? 1 : 0);
        updateTaskService.updateById(updateTask);
        return updateTask.getDownloadStatus().equals(1) ? updateFileVoList : null;
    }

    /**
     * 获取每个文件下载所占的进度
     */
    private Map<Integer,Integer> getProgressMap(List<UpdateFileVo> updateFileVoList){
        // Splits 100 evenly and gives the remainder to the first files, e.g. three files give
        // {0:34, 1:33, 2:33}. With more than 100 files the first 100 get 1 and the rest get 0, and
        // an empty or null list gives null.
        if (updateFileVoList != null && updateFileVoList.size() > 0){
            Map<Integer,Integer> progressMap = new HashMap<>(16);
            Integer totalProgress = 100;
            Integer itemProgress = totalProgress / updateFileVoList.size();
            Integer surplusProgress = totalProgress - itemProgress * updateFileVoList.size();
            for (int i = 0; i < updateFileVoList.size(); i++) {
                if (surplusProgress > 0){
                    progressMap.put(i,itemProgress + 1);
                    surplusProgress--;
                }else{
                    progressMap.put(i,itemProgress);
                }
            }
            return progressMap;
        }
        return null;
    }

    /**
     * Standalone entry point: computes a single local jar's MD5 directly, then through
     * FileMD5Utils as a one-file list and as a one-digest total, and prints all three.
     */
    public static void main(String[] args) throws IOException {
        File file1 = new File("C:\\Users\\user01\\Downloads\\2021-01-15-05-58-10_isc-gateway-service_3.1.1.jar");
        String md2 = DigestUtils.md5Hex(new FileInputStream(file1));
        System.out.println(md2);

        List<File> fileList = new ArrayList<>();
        fileList.add(file1);
        System.out.println(FileMD5Utils.getFileListMd5(fileList));

        List<String> stringList = new ArrayList<>();
        stringList.add(md2);
        System.out.println(FileMD5Utils.getTotalMd5(stringList));
    }

    /**
     *  封装下发的更新信息
     */
    private GatewayUpdateVO getGatewayUpdateInfo(DevDownDTO devDownDTO) {
        GatewayUpdateVO gatewayUpdateVO = new GatewayUpdateVO();
        // Reads fileSize, md5 and updateFileVoList from the request params. The list arrives as
        // generic map data, so it is written back to JSON and parsed as UpdateFileVo objects.
        Map<String, Object> paramMap = devDownDTO.getData().getParams();
        gatewayUpdateVO.setFileSize(Long.valueOf(String.valueOf(paramMap.get("fileSize"))));
        gatewayUpdateVO.setMd5((String) paramMap.get("md5"));
        gatewayUpdateVO.setUpdateFileVoList(JsonMapper.fromJsonToList(JsonMapper.toNonEmptyJson(paramMap.get("updateFileVoList")),
                UpdateFileVo.class));
        return gatewayUpdateVO;
    }

    /**
     *  清理更新文件
     * @throws IOException
     */
    private void cleanFile(File updateIndexFile,File downloadIndexFile) throws IOException {
        // 清理更新标志
        if (updateIndexFile != null && updateIndexFile.exists()){
            // forceDelete throws if deletion fails, so the callers catch IOException and only log
            // it.
            FileUtils.forceDelete(updateIndexFile);
        }
        if (downloadIndexFile != null && downloadIndexFile.exists()){
            FileUtils.forceDelete(downloadIndexFile);
        }
        // Deletes the whole download root, not only this package's folder.
        File file = new File(DOWNLOAD_DIR_PATH);
        if (file.exists()){
            FileUtils.forceDelete(file);
        }
    }

    /**
     * 备份
     */
    private void bakupFile(Map<UpdateFileType, List<UpdateFileVo>> updateFileMap) throws IOException {
        // The backup folder is emptied first, so it only ever holds the backup of the latest
        // update that reached this step.
        log.info("开始备份");
        // 只备份本次需要更新的内容
        String bakupPath = GATE_URL + File.separator + BAKUPDIR;
        File bakupDir = new File(bakupPath);
        if (!bakupDir.exists()){
            bakupDir.mkdirs();
        }else{
            // listFiles returns null when the path is not a readable folder, hence the guard.
            if (bakupDir.listFiles() != null){
                for (File file : bakupDir.listFiles()) {
                    FileUtils.forceDelete(file);
                }
            }
        }

        List<UpdateFileVo> driverList = updateFileMap.get(UpdateFileType.DRIVER);
        List<UpdateFileVo> firmwareList = updateFileMap.get(UpdateFileType.FIRMWARE);
        List<UpdateFileVo> configList = updateFileMap.get(UpdateFileType.CONFIG);

        //  备份驱动文件
        if (driverList != null && driverList.size() > 0){
            // copyToDirectory places each folder inside bakup under its own name, e.g.
            // bakup/driver and bakup/driver_config, the paths rollback reads.
            File gatewayDriverDir = new File(GATE_URL + File.separator + DRIVER_DIR);
            File gatewayDriverConfigDir = new File(GATE_URL + File.separator + DRIVER_CONF_DIR);
            if (gatewayDriverDir.exists()){
                FileUtils.copyToDirectory(gatewayDriverDir,new File(bakupPath + File.separator));
            }

            if (gatewayDriverConfigDir.exists()){
                FileUtils.copyToDirectory(gatewayDriverConfigDir,new File(bakupPath + File.separator));
            }
        }

        //  备份软件文件
        if (firmwareList != null && firmwareList.size() > 0){
            // The jar is copied only when firmware is part of this update.
            File gatewaySoftFile = new File(GATE_URL + File.separator + GATE_JAR);
            if (gatewaySoftFile.exists()){
                FileUtils.copyFile(gatewaySoftFile,new File(bakupPath + File.separator + GATE_JAR));
            }
        }

        //  备份配置文件
        if (configList != null && configList.size() > 0){
            //  导出配置表数据
            backupData(bakupPath);
            //  备份本地数据库文件
            File sqliteDataFile = new File(GATE_URL + File.separator + SQLITE_FILE_NAME);
            // The raw database file is copied alongside the per-table JSON exports; rollback
            // restores tables from the JSON exports.
            if (sqliteDataFile.exists()){
                FileUtils.copyFile(sqliteDataFile,new File(bakupPath + File.separator + SQLITE_FILE_NAME));
            }
        }
    }

    /**
     *  备份数据库相关
     * @param bakupPath 备份目录
     * @throws IOException
     */
    private void backupData(String bakupPath) throws IOException {
        // The sqlData folder is emptied so the append-mode writes below start from empty files.
        String sqlDataPath = bakupPath + File.separator + SQLDATADIR;
        File sqlDataDir = new File(sqlDataPath);
        if (!sqlDataDir.exists()){
            sqlDataDir.mkdirs();
        }else{
            if (sqlDataDir.listFiles() != null){
                for (File file : sqlDataDir.listFiles()) {
                    FileUtils.forceDelete(file);
                }
            }
        }
        // Each table is found through its Spring bean by name, e.g. "ProductGroup" resolves to
        // "productGroupServiceImpl".
        for (String tableName : backupDataTable) {
            //  将表名转换为小驼峰名称 拼装 serviceImpl
            String beanName = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_CAMEL,tableName) + SERVICEIMPL;
            //  从容器中获取service
            IService iService = (IService) ApplicationUtils.getBean(beanName);
            // Writes one JSON object per line to sqlData/<Table>.json, the layout readByNumber and
            // rollbackData read back.
            String exportFilePath = sqlDataDir + File.separator + tableName + ".json";
            List list = iService.list();
            // 写入文件
            try(FileOutputStream fileOutputStream = new FileOutputStream(exportFilePath, true)) {
                for (Object obj : list) {
                    fileOutputStream.write((JsonMapper.toAlwaysJson(obj) + "\n").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    /**
     * 回滚
     */
    private void rollback(Map<UpdateFileType, List<UpdateFileVo>> upDateFileMap) throws IOException, ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        // Without a backup folder there is nothing to restore, so rollback throws and the caller
        // reports a failed rollback.
        String bakupPath = GATE_URL + File.separator + BAKUPDIR;
        File bakupDir = new File(bakupPath);
        if (!bakupDir.exists()){
            throw new IoTPException(ErrorCode.BAKUP_NOT_EXIST);
        }

        //  回滚备份文件
        File bakGatewayDriverDir = new File(bakupPath + File.separator + DRIVER_DIR);
        File bakGatewayDriverConfigDir = new File(bakupPath + File.separator + DRIVER_CONF_DIR);
        // Copies the backed-up folders back over the live ones; same-named files are overwritten
        // and files absent from the backup stay in place.
        if (bakGatewayDriverDir.exists()){
            FileUtils.copyToDirectory(bakGatewayDriverDir,new File(GATE_URL + File.separator));
        }

        if (bakGatewayDriverConfigDir.exists()){
            FileUtils.copyToDirectory(bakGatewayDriverConfigDir,new File(GATE_URL + File.separator));
        }

        // Removes the download task records of this update.
        for (List<UpdateFileVo> list : upDateFileMap.values()) {
            for (UpdateFileVo updateFileVo : list) {
                downloadTaskService.removeById(updateFileVo.getDownTaskId());
            }
        }
        // Restores only tables whose export exists; with no config in the update there is no
        // sqlData folder and tables stay as they are.
        rollbackData(bakupPath + File.separator + SQLDATADIR);
        FileUtils.forceDelete(new File(UPDATEALLINDEXFILE));
        // Appends a timestamped line to rollback_log.txt in the working directory each time a
        // rollback reaches this point.
        FileUtils.writeStringToFile(new File("./rollback_log.txt"), DateTimes.COMMON_DATE_TIME.format(new Date()) + " rollback all\n", StandardCharsets.UTF_8, true);
        // The jar is restored last, and only if firmware was backed up.
        File bakGatewaySoftFile = new File(bakupPath + File.separator + GATE_JAR);
        if (bakGatewaySoftFile.exists()){
            FileUtils.copyFile(bakGatewaySoftFile,new File(GATE_URL + File.separator + GATE_JAR));
        }

    }

    /**
     *  数据库回滚
     */
    private void rollbackData(String dataPath) throws ClassNotFoundException, IOException, NoSuchFieldException, IllegalAccessException {

        // Each exported table is emptied and refilled in batches of up to 10000 lines, read by
        // readByNumber, and saved with saveBatch.
        File sqlDataDir = new File(dataPath);
        if (sqlDataDir.exists()){
            for (String tableName : backupDataTable) {
                File file = new File(dataPath + File.separator + tableName + ".json");
                // Tables with no export file are left untouched.
                if (file.exists()){
                    //  将表名转换为小驼峰名称 拼装 serviceImpl
                    String beanName = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_CAMEL,tableName) + SERVICEIMPL;
                    //  加载表对应的实体类
                    Class<?> aClass = Thread.currentThread().getContextClassLoader().loadClass(MODEL_PACKAGE + tableName);
                    // 读取文件
                    try(FileInputStream in = FileUtils.openInputStream(file); BufferedReader reader = IOUtils.toBufferedReader(new InputStreamReader(in, Charsets.toCharset(StandardCharsets.UTF_8)))) {
                        // The remove with an empty wrapper deletes every row before the exported
                        // rows are inserted again.
                        IService iService = (IService) ApplicationUtils.getBean(beanName);
                        iService.remove(new QueryWrapper<>());
                        // 批量操作
                        while (true) {
                            List<String> stringList = readByNumber(reader, MAX_READ_LINE);
                            List<Object> dataList = new ArrayList<>();
                            if (stringList.size() == 0) {
                                break;
                            }
                            for (String data : stringList) {
                                Object object = JsonMapper.fromJson(data, aClass);
                                // getDeclaredField only sees fields declared on the entity class
                                // itself; the tenant id of every restored row is forced to
                                // "system".
                                Field field = aClass.getDeclaredField("tenantId");
                                field.setAccessible(true);
                                field.set(object, "system");
                                dataList.add(object);
                            }
                            long start = System.currentTimeMillis();
                            iService.saveBatch(dataList);
                            log.info("执行备份sql [take={}ms], [num={}]", System.currentTimeMillis() - start, dataList.size());
                        }
                    }
                }
            }
        }
    }

    /**
     *  校验下载的文件列表MD5和云端生产的MD5对比
     */
    private void checkFileListMd5(List<UpdateFileVo> updateFileVoList,String md5) throws IOException {
        // Collects local files in list order and compares their combined digest with the package
        // MD5; a mismatch throws FILE_MD5_ERROR.
        List<File> fileList = new ArrayList<>();
        updateFileVoList.forEach(e -> fileList.add(e.getLocalFile()));
        String downFileMd5 =  FileMD5Utils.getFileListMd5(fileList);
        if (!md5.equals(downFileMd5)){
            throw new IoTPException(ErrorCode.FILE_MD5_ERROR);
        }
    }

    /**
     *  校验驱动文件
     */
    private void checkDriverFile(Map<UpdateFileType, List<UpdateFileVo>> updateFileTypeListMap) {
        List<UpdateFileVo> updateFileVoList = updateFileTypeListMap.get(UpdateFileType.DRIVER);
        checkDriverFileList(updateFileVoList);
    }

    @Override
    public void checkDriverFileList(List<UpdateFileVo> updateFileVoList){
        // Two entries with the same driverId throw DRIVER_DUPLICATE naming both files; a null or
        // empty list passes.
        Map<String, UpdateFileVo> driverIdMap = new HashMap<>();
        if (updateFileVoList != null && updateFileVoList.size() > 0) {
            for (UpdateFileVo updateFileVo : updateFileVoList) {
                //  驱动要求的最低固件版本不能高于当前网关版本
                if (VersionUtil.compareVersion(updateFileVo.getLowestFirmwareVersion(),version) > 0) {
                    throw new IoTPException(ErrorCode.FIRMWARE_VERSION_ILLEGAL,new Object[]{updateFileVo.getFileName(),updateFileVo.getLowestFirmwareVersion(),this.version});
                }
                UpdateFileVo sameDriverFile = driverIdMap.get(updateFileVo.getDriverId());
                if (sameDriverFile == null) {
                    driverIdMap.put(updateFileVo.getDriverId(), updateFileVo);
                } else {
                    throw new IoTPException(ErrorCode.DRIVER_DUPLICATE,new Object[]{updateFileVo.getFileName(),sameDriverFile.getFileName()});
                }
            }
        }
    }

    /**
     *  校验配置文件
     */
    private void checkConfigFile(Map<UpdateFileType, List<UpdateFileVo>> updateFileTypeListMap, Map<String, GatewayDriver> gatewayDriverMap) {
        // Each config entry's id must match an installed driver's id, and its version must equal
        // that driver's version.
        List<UpdateFileVo> updateFileVoList = updateFileTypeListMap.get(UpdateFileType.CONFIG);
        Map<String, UpdateFileVo> driverIdMap = new HashMap<>();
        if (updateFileVoList != null && updateFileVoList.size() > 0) {
            for (UpdateFileVo updateFileVo : updateFileVoList) {
                //  检查更新的配置文件对应的驱动是否存在
                GatewayDriver gatewayDriver = gatewayDriverMap.get(updateFileVo.getId());
                if (gatewayDriver == null) {
                    throw new IoTPException(ErrorCode.DRIVER_NOT_EXIST_RETURN_NAME, new Object[]{updateFileVo.getFileName()});
                }
                //  检查本地的驱动版本和本次更新的配置驱动版本是否一致
                if (!gatewayDriver.getVersion().equals(updateFileVo.getVersion())) {
                    throw new IoTPException(ErrorCode.DRIVER_VERSION_ILLEGAL, new Object[]{updateFileVo.getFileName(), updateFileVo.getVersion(), gatewayDriver.getVersion()});
                }
                //  同一驱动的多个配置版本必须一致
                UpdateFileVo sameDriverFile = driverIdMap.get(updateFileVo.getDriverId());
                if (sameDriverFile == null) {
                    driverIdMap.put(updateFileVo.getDriverId(), updateFileVo);
                } else {
                    if (!updateFileVo.getVersion().equals(sameDriverFile.getVersion())) {
                        throw new IoTPException(ErrorCode.CONFIG_DRIVER_DUPLICATE, new Object[]{updateFileVo.getFileName(), sameDriverFile.getFileName()});
                    }
                }
            }
        }
    }

    /**
     *  每次最多读取maxReadLines行
     **/
    private List<String> readByNumber(BufferedReader reader, int maxReadLines) throws IOException {
        // Returns at most maxReadLines lines and an empty list at end of file, e.g. 25000 lines
        // with a limit of 10000 give 10000, 10000, 5000, then empty.
        List<String> list = new ArrayList<>();
        String line;
        int cnt = 0;
        line= reader.readLine();
        while (line != null && cnt < maxReadLines) {
            list.add(line);
            cnt++;
            // Stopping here, rather than at the loop test, keeps the next line unread, so it
            // starts the following batch instead of being lost.
            if (cnt >= maxReadLines){
                break;
            }
            line= reader.readLine();
        }
        return list;
    }

    /**
     * 删除升级相关数据表数据，要注意过滤默认分组
     */
    private void deleteConfigData(){
        // Each table in the backup list is emptied through its service bean.
        for (String tableName : backupDataTable) {
            String beanName = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_CAMEL,tableName) + SERVICEIMPL;
            //  从容器中获取service
            IService iService = (IService) ApplicationUtils.getBean(beanName);
            // Group tables keep rows whose name equals the built-in default group name; every
            // other table loses all rows.
            if ("DeviceGroup".equals(tableName)){
                DeviceGroupService deviceGroupService = (DeviceGroupService) iService;
                LambdaQueryWrapper<DeviceGroup> lambdaQueryWrapper = new LambdaQueryWrapper<>();
                lambdaQueryWrapper.ne(DeviceGroup::getGroupName,"默认分组");
                deviceGroupService.remove(lambdaQueryWrapper);
            }else if("ProductGroup".equals(tableName)){
                ProductGroupService productGroupService = (ProductGroupService) iService;
                LambdaQueryWrapper<ProductGroup> lambdaQueryWrapper = new LambdaQueryWrapper<>();
                lambdaQueryWrapper.ne(ProductGroup::getGroupName,"默认分组");
                productGroupService.remove(lambdaQueryWrapper);
            }else{
                iService.remove(new QueryWrapper<>());
            }
        }
    }

    /**
     * 数据更新
     * @param unzipPath 数据文件地址(解压后的)
     * @throws ClassNotFoundException
     * @throws IOException
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    private void saveData(String unzipPath) throws ClassNotFoundException, IOException, NoSuchFieldException, IllegalAccessException {
        // Only .json files directly in the unzip folder are considered; listFiles gives null when
        // the folder is missing, leaving nothing to load.
        File unZipDir = new File(unzipPath);
        Set<File> dataFileSet = new HashSet<>();
        if (unZipDir.listFiles() != null) {
            //  寻找数据文件
            for (File file : unZipDir.listFiles()) {
                if (file.getName().endsWith(".json")) {
                    dataFileSet.add(file);
                }
            }
        }
        //  数据入库
        for (File file : dataFileSet) {
            // Maps each known file name to its table; an unknown .json file leaves the name blank
            // and is skipped. The HashSet gives no fixed load order.
            String tableName = "";
            switch (file.getName()) {
                case "device.json":
                    tableName = "Device";
                    break;
                case DEVICEITEMCONFIGJSON:
                    tableName = "DeviceItemConfig";
                    break;
                case DRIVERINSTANCEJSON:
                    tableName = "GatewayDriverInstance";
                    break;
                case "deviceModel.json":
                    tableName = "DeviceModel";
                    break;
                case "product.json":
                    tableName = "Product";
                    break;
                case "deviceGroups.json":
                    tableName = "DeviceGroup";
                    break;
                case "productGroups.json":
                    tableName = "ProductGroup";
                    break;
                case "deviceDetail.json":
                    tableName = "DeviceDetail";
                    break;
                case "deviceStatus.json":
                    tableName = "DeviceStatus";
                    break;
                default:
                    break;
            }
            if (StringUtils.isBlank(tableName)) {
                continue;
            }
            // Bean name and entity class both derive from the table name, e.g. "DeviceStatus"
            // gives "deviceStatusServiceImpl" and com.jalrivia.os.core.entity.DeviceStatus.
            String beanName = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_CAMEL, tableName) + SERVICEIMPL;
            //  加载表对应的实体类
            Class<?> aClass = Thread.currentThread().getContextClassLoader().loadClass(MODEL_PACKAGE + tableName);
            // 读取文件
            try(FileInputStream in = FileUtils.openInputStream(file); BufferedReader reader = IOUtils.toBufferedReader(new InputStreamReader(in, Charsets.toCharset(StandardCharsets.UTF_8)))) {
                // Rows are saved in batches of up to 10000 with saveOrUpdateBatch, with tenantId
                // forced to "system" on each row through reflection.
                IService iService = (IService) ApplicationUtils.getBean(beanName);
                // 批量操作
                while (true) {
                    List<String> stringList = readByNumber(reader, MAX_READ_LINE);
                    List<Object> dataList = new ArrayList<>();
                    if (stringList.size() == 0) {
                        break;
                    }
                    for (String data : stringList) {
                        Object object = JsonMapper.fromJson(data, aClass);
                        Field field = aClass.getDeclaredField("tenantId");
                        field.setAccessible(true);
                        field.set(object, "system");
                        dataList.add(object);
                    }
                    long start = System.currentTimeMillis();
                    iService.saveOrUpdateBatch(dataList);
                    log.info("执行sql [take={}ms], [num={}]", System.currentTimeMillis() - start, dataList.size());
                }
            }
        }
    }

    /**
     * 检查数据
     * @param unzipPath 配置文件解压地址
     * @param gatewayDriverMap 本地驱动
     * @param updateFileVo 本次更新的配置文件
     */
    private void checkData(String unzipPath,Map<String, GatewayDriver> gatewayDriverMap,UpdateFileVo updateFileVo) throws IOException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Reads the instance and capability files of the package; a missing file yields null, and
        // that part is skipped.
        File driverInstanceDataFile = new File(unzipPath + File.separator + DRIVERINSTANCEJSON);
        File deviceItemConfigDataFile = new File(unzipPath + File.separator + DEVICEITEMCONFIGJSON);
        //  读取驱动实例及能力配置数据
        List<GatewayDriverInstance> gatewayDriverInstanceList = readData(driverInstanceDataFile, GatewayDriverInstance.class);
        // The driver jar for this package's id is loaded through its own URL class loader, so its
        // checks run against the installed driver code.
        List<DeviceItemConfig> deviceItemConfigList = readData(deviceItemConfigDataFile, DeviceItemConfig.class);
        LoadDriverClassDto loadDriverClassDto = null;
        try {
            //  动态加载驱动
            loadDriverClassDto = driverClassLoader.loadDriverClass(gatewayDriverMap.get(updateFileVo.getId()));
            //  校验驱动实例配置
            if (gatewayDriverInstanceList != null) {
                // The stored connect parameters are parsed into InitialParam, and its inner
                // connect params are passed to the driver's own check, which can throw to stop the
                // update.
                for (GatewayDriverInstance gatewayDriverInstance : gatewayDriverInstanceList) {
                    DeviceDriverBase deviceDriverBase = loadDriverClassDto.getDriverBase();
                    if (deviceDriverBase != null && StringUtils.isNotBlank(gatewayDriverInstance.getConnectParams())) {
                        InitialParam initialParam = JsonMapper.fromJson(gatewayDriverInstance.getConnectParams(), InitialParam.class);
                        deviceDriverBase.checkConnectParams(initialParam.getConnectParams());
                    }
                }
            }
            //  校验实例能力
            if (deviceItemConfigList != null) {
                // Each capability's type, function name and parameters are passed to the driver's
                // checkFunction; a driver without a base instance skips all checks.
                for (DeviceItemConfig deviceItemConfig : deviceItemConfigList) {
                    DeviceDriverBase deviceDriverBase = loadDriverClassDto.getDriverBase();
                    if (deviceDriverBase != null) {
                        deviceDriverBase.checkFunction(deviceItemConfig.getType(),
                                deviceItemConfig.getFunctionName(), deviceItemConfig.getFunctionParam());
                    }
                }
            }
        } finally {
            // The URL class loader is closed even when a check throws, releasing the driver jar it
            // opened.
            if (loadDriverClassDto != null && loadDriverClassDto.getUrlClassLoader() != null) {
                loadDriverClassDto.getUrlClassLoader().close();
            }
        }
    }

    /**
     *  读取指定文件中的数据并转化为对象,文件不存在时返回null
     * @throws IOException
     */
    private <T> List<T> readData(File file, Class<T> clazz) throws IOException {
        // Reads the file in batches of up to 10000 lines and parses each line as one object; a
        // missing file returns null instead of an empty list.
        if (file.exists()){
            List<T> objectList = new ArrayList<>();
            try(FileInputStream in = FileUtils.openInputStream(file); BufferedReader reader = IOUtils.toBufferedReader(new InputStreamReader(in, Charsets.toCharset(StandardCharsets.UTF_8)))) {
                // 批量操作
                while (true) {
                    List<String> stringList = readByNumber(reader, MAX_READ_LINE);
                    if (stringList.size() == 0) {
                        break;
                    }
                    for (String data : stringList) {
                        objectList.add(JsonMapper.fromJson(data, clazz));
                    }
                }
            }
            return objectList;
        }
        return null;
    }
}
