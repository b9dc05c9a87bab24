/*
 * Implements the gateway's management operations. It queries and deletes device item configs and
 * driver instances in the local database, compares installed drivers and firmware with a remote
 * device-management server over HTTP, writes attributes and invokes services through the owning
 * driver instance, and keeps per-instance config files under driver_config. Start, stop and
 * restart requests for drivers and the gateway become CollectEvent objects posted to
 * CollectManager, and the caller blocks on the returned Future. Remote URLs are built from the
 * host and port in the cached system config, plus the gateway's devId from the same cache. A
 * single lock field keeps local firmware uploads from overlapping, and a firmware upload or a
 * RESTART control ends the application through GatewayApplication.
 */
package com.jalrivia.os.gateway.manager.impl;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.toolkit.SqlHelper;
import com.jalrivia.boot.mqtt.MqttTemplate;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.device.common.util.excel.ExcelColumnWriter;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.core.entity.GatewayDriverInstance;
import com.jalrivia.os.core.mapper.DeviceItemConfigMapper;
import com.jalrivia.os.core.mapper.GatewayDriverInstanceMapper;
import com.jalrivia.os.core.service.GatewayDriverInstanceService;
import com.jalrivia.os.core.service.GatewayDriverService;
import com.jalrivia.os.driver.core.driver.InitialParam;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TslServiceAction;
import com.jalrivia.os.driver.core.driver.TupleFrame;
import com.jalrivia.os.driver.core.enums.AttributeOperationEnum;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.driver.core.model.DriverInstanceStatusVO;
import com.jalrivia.os.driver.core.model.UpdateFileVo;
import com.jalrivia.os.gateway.GatewayApplication;
import com.jalrivia.os.gateway.constants.Constants;
import com.jalrivia.os.gateway.dto.DeviceFunctionDto;
import com.jalrivia.os.gateway.dto.DriverLoadDTO;
import com.jalrivia.os.gateway.dto.GatewayDeployDTO;
import com.jalrivia.os.gateway.dto.InvokeServiceDto;
import com.jalrivia.os.gateway.dto.UpdateDriverListItemDto;
import com.jalrivia.os.gateway.entity.GatewaySystemConfig;
import com.jalrivia.os.gateway.enums.EventTypeEnum;
import com.jalrivia.os.gateway.enums.GatewayControlType;
import com.jalrivia.os.gateway.handler.AccessDriverHelper;
import com.jalrivia.os.gateway.handler.CollectManager;
import com.jalrivia.os.gateway.manager.DeviceFunctionManager;
import com.jalrivia.os.gateway.manager.GatewayManager;
import com.jalrivia.os.gateway.model.CollectEvent;
import com.jalrivia.os.gateway.service.DeviceFunctionService;
import com.jalrivia.os.gateway.service.GatewaySystemConfigService;
import com.jalrivia.os.gateway.service.GatewayUpdateService;
import com.jalrivia.os.gateway.service.impl.GatewayUpdateServiceImpl;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.gateway.utils.CacheCenter;
import com.jalrivia.os.gateway.utils.CommonUtils;
import com.jalrivia.os.gateway.utils.CsvExport;
import com.jalrivia.os.gateway.utils.IpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BinaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring singleton whose dependencies are injected through the Lombok-generated constructor over
 * the final fields, so the one lock field below is shared by every request thread.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class GatewayManagerImpl implements GatewayManager {

    private final DeviceItemConfigMapper deviceItemConfigMapper;

    private final DeviceFunctionService deviceFunctionService;

    private final GatewayDriverInstanceMapper gatewayDriverInstanceMapper;

    private final CollectManager collectManager;

    private final GatewayApplication gatewayApplication;

    private final GatewayDriverService gatewayDriverService;

    private final MqttTemplate mqttTemplate;

    private final GatewaySystemConfigService systemConfigService;

    private final GatewayDriverInstanceService gatewayDriverInstanceService;

    private final DeviceFunctionManager deviceFunctionManager;

    private final AccessDriverHelper accessDriverHelper;

    private final GatewayUpdateService gatewayUpdateService;

    private final CacheCenter cacheCenter;

    /**
     * Guards localUpdateFirmware; tryLock is used there, so a second concurrent upload fails at
     * once instead of waiting for the first.
     */
    private ReentrantLock reentrantLock = new ReentrantLock();

    /**
     * Must match the whole name: 1 to 64 characters from letters, digits, underscore, parentheses,
     * dot and hyphen, with no slash or backslash. For example "gateway_2.1.0.jar" matches and
     * "a/b.jar" does not.
     */
    private static final Pattern pattern = Pattern.compile("[A-Za-z0-9_().-]{1,64}");

    /**
     * Format arguments are host, port and the gateway devId, in that order.
     */
    private final String getLastDriverListUrl = "http://"+"%s:%s"+"/api/device/dmc/driver?devId=%s";

    /**
     * Format arguments are host and port; the caller appends the paging query string.
     */
    private final String getFirmwareListUrl = "http://"+"%s:%s"+"/api/device/dmc/gateway/firmware";

    /**
     * POST target for deploy; the body is the serialised GatewayDeployDTO.
     */
    private final String deployUrl = "http://"+"%s:%s"+"/api/device/dmc/gateway/deploy";

    @Override
    public List<DeviceItemConfig> qryDeviceItemConfig(String id, String name, String deviceId, String[] driverInstanceIds, ItemTypeEnum type, Page<DeviceFunctionDto> page) {
        return deviceFunctionManager.qryDeviceItemConfig(id, name, deviceId, driverInstanceIds, type, page);
    }

    @Override
    public boolean removeDeviceItemConfig(Wrapper<DeviceItemConfig> queryWrapper) {
        // retBool turns the deleted-row count into true only when at least one row was removed.
        return SqlHelper.retBool(deviceItemConfigMapper.delete(queryWrapper));
    }

    @Override
    public List<UpdateDriverListItemDto> getUpdateDriverList(){
        GatewaySystemConfig config = cacheCenter.getSystemConfig();
        // Relies on the cache already holding both the system config and the gateway; either being
        // null makes this line throw.
        HttpRequest httpRequest = HttpUtil.createGet(String.format(getLastDriverListUrl, config.getHost(),config.getPort(),cacheCenter.getGateway().getDevId()));
        try (HttpResponse httpResponse = httpRequest.execute()) {
            if(httpResponse.getStatus() == 200){
                // The generic type is not passed to the parser, so each driver entry is read below
                // as a map by key.
                RespDTO<List<LinkedHashMap>> respDTO = JsonMapper.fromJson(httpResponse.body(), RespDTO.class);
                if(respDTO.getData() != null) {
                    List<UpdateDriverListItemDto> driverListItemDtoList = new ArrayList<>();
                    // Groups local driver rows by driverId; when several rows share a driverId,
                    // maxBy keeps the latest updatedAt, with nulls ordered first. Example: rows
                    // with updatedAt null and 10 keep the row with 10.
                    Map<String, GatewayDriver> gatewayDriverMap = gatewayDriverService.list().stream().collect(Collectors.toMap(GatewayDriver::getDriverId, v -> v,
                            BinaryOperator.maxBy(Comparator.comparing(GatewayDriver::getUpdatedAt, Comparator.nullsFirst(Comparator.naturalOrder())))));
                    Set<String> existDriverIdSet = new HashSet<>();
                    for (LinkedHashMap gatewayDriver : respDTO.getData()) {
                        UpdateDriverListItemDto updateDriverListItemDto = new UpdateDriverListItemDto();
                        updateDriverListItemDto.setDriverName((String)gatewayDriver.get("fileName"));
                        updateDriverListItemDto.setDriverId((String)gatewayDriver.get("driverId"));
                        updateDriverListItemDto.setId((String)gatewayDriver.get("id"));
                        // A remote driver that is installed locally shows the local version as
                        // current; otherwise the current version is the "(新增)" marker for new.
                        if(gatewayDriverMap.containsKey(gatewayDriver.get("driverId"))){
                            updateDriverListItemDto.setNowVersion(gatewayDriverMap.get(gatewayDriver.get("driverId")).getVersion());
                            updateDriverListItemDto.setLastVersion((String)gatewayDriver.get("version"));
                        } else {
                            updateDriverListItemDto.setNowVersion("(新增)");
                            updateDriverListItemDto.setLastVersion((String)gatewayDriver.get("version"));
                        }
                        // Remembers every remote driverId so the next loop can find drivers
                        // present only locally.
                        existDriverIdSet.add((String)gatewayDriver.get("driverId"));
                        driverListItemDtoList.add(updateDriverListItemDto);
                    }
                    // 已经安装的驱动
                    for (Map.Entry<String,GatewayDriver> entry : gatewayDriverMap.entrySet()) {
                        // A local driver missing from the server list gets "(已删除)" as latest
                        // version and carries the local row id, whereas remote entries carry the
                        // server's id.
                        if(!existDriverIdSet.contains(entry.getValue().getDriverId())){
                            UpdateDriverListItemDto updateDriverListItemDto = new UpdateDriverListItemDto();
                            updateDriverListItemDto.setDriverName(entry.getValue().getFileName());
                            updateDriverListItemDto.setDriverId(entry.getValue().getDriverId());
                            updateDriverListItemDto.setNowVersion(entry.getValue().getVersion());
                            updateDriverListItemDto.setId(entry.getValue().getId());
                            updateDriverListItemDto.setLastVersion("(已删除)");
                            driverListItemDtoList.add(updateDriverListItemDto);
                        }
                    }
                    // Remote entries come first in server order, followed by local-only entries in
                    // hash-map order.
                    return driverListItemDtoList;
                } else {
                    log.error("获取驱动列表为空");
                }
            } else {
                log.error("获取驱动列表接口异常");
            }
        }
        // Null is returned on a non-200 status or empty data, so callers must handle null as well
        // as a list.
        return null;
    }

    @Override
    public List<LinkedHashMap> getFirmwareList(){
        GatewaySystemConfig config = cacheCenter.getSystemConfig();
        // Requests the first page of up to 1000 firmware records, newest created first.
        HttpRequest httpRequest = HttpUtil.createGet(String.format(getFirmwareListUrl, config.getHost(),config.getPort())+"?current=1&size=1000&orders=created_at.desc");
        try (HttpResponse httpResponse = httpRequest.execute()) {
            if(httpResponse.getStatus() == 200){
                RespDTO<LinkedHashMap> respDTO = JsonMapper.fromJson(httpResponse.body(), RespDTO.class);
                // Data is a page object; only its "records" list is returned, through an unchecked
                // cast.
                if(respDTO.getData() != null && respDTO.getData().get("records") != null) {
                    return (List)respDTO.getData().get("records");
                } else {
                    log.error("获取驱动列表为空");
                }
            } else {
                log.error("获取驱动列表接口异常");
            }
        }
        return null;
    }

    @Override
    public Boolean deploy(GatewayDeployDTO gatewayDeployDTO) {
        // 先删除网关驱动
        List<String> deleteDriverTableIds = gatewayDeployDTO.getDeleteDriverTableIds();
        // Local driver rows are removed by table id before the remote request, so they stay
        // deleted even if the POST then fails.
        if(gatewayDeployDTO.getDeleteDriverTableIds() != null && deleteDriverTableIds.size() > 0){
            gatewayDriverService.removeByIds(deleteDriverTableIds);
        }
        // 下发请求
        GatewaySystemConfig config = cacheCenter.getSystemConfig();
        // Stamps this gateway's devId into the DTO before it is serialised as the request body.
        gatewayDeployDTO.setDevId(cacheCenter.getGateway().getDevId());
        HttpRequest httpRequest = HttpUtil.createPost(String.format(deployUrl, config.getHost(),config.getPort()));
            httpRequest.body(JsonMapper.toNonEmptyJson(gatewayDeployDTO));
        try (HttpResponse httpResponse = httpRequest.execute()) {
            if (httpResponse.getStatus() == 200) {
                RespDTO respDTO = JsonMapper.fromJson(httpResponse.body(), RespDTO.class);
                // True only when HTTP status is 200 and the business code is 0; anything else is
                // logged and yields false.
                if (respDTO.getCode() == 0) {
                    return true;
                } else {
                    log.error(respDTO.getMessage());
                }
            } else {
                log.error("获取驱动列表接口异常");
            }
        }
        return false;
    }

    @Override
    public Boolean localUpdateFirmware(MultipartFile file){
        // The upload stream is opened before the lock attempt and is closed by try-with-resources
        // on every path.
        try (InputStream inputStream = file.getInputStream()) {
            if(!reentrantLock.tryLock()){
                // Not an IOException, so it leaves through the finally block, which does not
                // unlock because this thread never got the lock.
                throw new IoTPException(ErrorCode.LOCAL_FIREWARE_UPDATING);
            }
            // Name checks run before any disk write: the pattern first, then the need for at least
            // one underscore.
            checkFileName(file.getOriginalFilename());
            String[] fileNameArr = file.getOriginalFilename().split("_");
            if (fileNameArr.length < 2) {
                throw new IoTPException(ErrorCode.FILE_NAME_VALIDATE_FAIL);
            }
            UpdateFileVo updateFileVo = new UpdateFileVo();
            // The version is the second underscore-separated part without ".jar". Example:
            // "gateway_2.1.0.jar" splits to "gateway" and "2.1.0.jar", giving "2.1.0";
            // "a_1.0_x.jar" gives "1.0".
            updateFileVo.setVersion(fileNameArr[1].replace(".jar",""));
            List<GatewayDriver> gatewayDriverList = gatewayDriverService.list();
            // The version and the installed driver list go to the update service's check before
            // any file is touched.
            gatewayUpdateService.checkHardwareVersion(updateFileVo, gatewayDriverList);
            File oldFile = Paths.get(GatewayUpdateServiceImpl.GATE_URL, "isc-gateway-service.jar").toFile();
            // The upload is written in full to "tempFile" in the working directory first, so the
            // service jar is overwritten only from a complete copy on disk.
            File tempFile = new File("tempFile");
            FileUtils.copyInputStreamToFile(inputStream, tempFile);
            FileUtils.copyFile(tempFile,oldFile);
            if (tempFile.exists()) {
                FileUtils.forceDelete(tempFile);
            }
            // Ends the application once the new jar is in place.
            gatewayApplication.exitApplication();
            return true;
        } catch (IOException e) {
            // IOException is logged and turned into false; IoTPException from the checks
            // propagates to the caller.
            log.error("上传文件异常", e);
        } finally {
            // 仅在本线程拿到锁时释放
            if (reentrantLock.isHeldByCurrentThread()) {
                // isHeldByCurrentThread keeps a thread that failed tryLock from releasing a lock
                // held by another upload.
                reentrantLock.unlock();
            }
        }
        return false;
    }

    private void checkFileName(String name) {
        // A null name makes matcher throw NullPointerException before the format check.
        Matcher matcher = pattern.matcher(name);
        if (!matcher.matches()) {
            throw new IoTPException(ErrorCode.FILE_NAME_VALIDATE_FAIL);
        }
    }

    /**
     * Both paths are made absolute against the working directory and normalised, so ".." segments
     * collapse before the check. startsWith compares whole path elements, so "driver_config2/x" is
     * not inside "driver_config". Example: base "driver_config" and path "driver_config/../x"
     * normalise to <cwd>/x, which is outside, so errorCode is thrown. Returns the normalised
     * absolute file.
     */
    public static File resolveInside(String base, String path, ErrorCode errorCode) {
        Path basePath = Paths.get(base).toAbsolutePath().normalize();
        Path target = Paths.get(path).toAbsolutePath().normalize();
        if (!target.startsWith(basePath)) {
            throw new IoTPException(errorCode);
        }
        return target.toFile();
    }

    @Override
    public int countDeviceItemConfig(Wrapper<DeviceItemConfig> queryWrapper) {
        return deviceFunctionManager.countDeviceItemConfig(queryWrapper);
    }

    @Override
    public IPage<GatewayDriverInstance> qryDriverInstance(final String searchKey, final Page<GatewayDriverInstance> page) {
        // The null first argument means no id filter; the page object supplies pagination to the
        // mapper query.
        List<GatewayDriverInstance> gatewayDriverInstanceList = gatewayDriverInstanceMapper.qryTwinDriverInstance(null, searchKey, page);
        // Live status from CollectManager is keyed by instance id; copyProperties overwrites the
        // same-named properties of each database row, and rows with no live status keep their
        // stored values.
        Map<String, DriverInstanceStatusVO> map = collectManager.getDriverInstanceStatusMap();
        for (GatewayDriverInstance gatewayDriverInstance : gatewayDriverInstanceList) {
            DriverInstanceStatusVO driverInstanceStatusVO = map.get(gatewayDriverInstance.getId());
            if (driverInstanceStatusVO != null) {
                BeanUtils.copyProperties(driverInstanceStatusVO, gatewayDriverInstance);
            }
        }
        return page.setRecords(gatewayDriverInstanceList);
    }

    @Override
    public boolean accessAttribute(String gatewayDeviceFunctionId, Object value) {
        // The function's registerType becomes the driver function name and registerAddress its
        // parameter.
        DeviceFunctionDto deviceFunctionDto = deviceFunctionService.getDeviceFunction(gatewayDeviceFunctionId);
        TupleFrame tupleFrame = new TupleFrame();
        // Each write gets a fresh random actionId and the current time in milliseconds.
        tupleFrame.setActionId(UUID.randomUUID().toString());
        tupleFrame.setTime(System.currentTimeMillis());
        tupleFrame.setOperation(AttributeOperationEnum.WRITE);

        List<TslAttributeAction> tslAttributeActionList = new ArrayList<>();
        TslAttributeAction tslAttributeAction = new TslAttributeAction();
        tslAttributeAction.setDevId(deviceFunctionDto.getDevId());
        tslAttributeAction.setIdentifier(deviceFunctionDto.getIdentifier());
        tslAttributeAction.setDriverFunctionName(deviceFunctionDto.getRegisterType());
        tslAttributeAction.setDriverFunctionParam(deviceFunctionDto.getRegisterAddress());
        tslAttributeAction.setValue(value);
        tslAttributeActionList.add(tslAttributeAction);
        tupleFrame.setAttributeActions(tslAttributeActionList);


        // The frame goes to the driver instance that owns the function, and its boolean result is
        // returned as is.
        return accessDriverHelper.accessDriver(EventTypeEnum.DRIVER_INSTANCE_WRITE_ATTR, deviceFunctionDto.getDriverInstanceId(), tupleFrame);
    }

    @Override
    public boolean accessService(final InvokeServiceDto invokeServiceDto) {
        DeviceFunctionDto deviceFunctionDto = deviceFunctionService.getDeviceFunction(invokeServiceDto.getId());
        // Only SERVICE items can be invoked; any other type throws GATEWAY_IS_NOT_SERVICE.
        if (ItemTypeEnum.SERVICE.equals(deviceFunctionDto.getType())) {
            TslServiceAction tslServiceAction = new TslServiceAction();
            tslServiceAction.setDevId(deviceFunctionDto.getDevId());
            tslServiceAction.setIdentifier(deviceFunctionDto.getIdentifier());
            tslServiceAction.setDriverFunctionParam(deviceFunctionDto.getRegisterAddress());
            tslServiceAction.setDriverFunctionName(deviceFunctionDto.getRegisterType());
            tslServiceAction.setInputs(invokeServiceDto.getInputs());
            if (accessDriverHelper.accessDriver(EventTypeEnum.DRIVER_INSTANCE_CALL_SERVICE,deviceFunctionDto.getDriverInstanceId(), tslServiceAction)) {
                // Outputs are read from the action object after the driver call and copied into
                // the caller's DTO only on success.
                invokeServiceDto.setOutputs(tslServiceAction.getOutputs());
                return true;
            }
            return false;
        } else {
            throw new IoTPException(ErrorCode.GATEWAY_IS_NOT_SERVICE);
        }
    }

    @Override
    public String uploadConfig(String driverInstanceId, MultipartFile file) {
        try {
            // This IoTPException is not an IOException, so it bypasses the catch below and reaches
            // the caller unchanged.
            if(file == null) {
                throw new IoTPException(ErrorCode.GATEWAY_PARAM_CAN_NOT_NULL);
            }
            String fileName = file.getOriginalFilename();
            // 存文件
            String configDir = Paths.get("driver_config", driverInstanceId.toString()).toString();
            // Rejects an id such as "../x" that would leave driver_config; only the exception
            // matters here, so the return value is dropped.
            resolveInside("driver_config", configDir, ErrorCode.FILE_NAME_VALIDATE_FAIL);
            String configFilePath = configDir + File.separator + fileName;
            // The second check is against the instance directory, so a file name containing ".."
            // or a separator is rejected. Example: id "7" and name "a.xml" give
            // driver_config/7/a.xml.
            File oldFile = resolveInside(configDir, configFilePath, ErrorCode.FILE_NAME_VALIDATE_FAIL);
            File configDirFile = new File(configDir);
            if(!configDirFile.exists()) {
                configDirFile.mkdirs();
            }
            FileUtils.writeByteArrayToFile(oldFile, file.getBytes());
            // 存路径到数据库
            GatewayDriverInstance gatewayDriverInstance = new GatewayDriverInstance();
            // Only id and config are set on this entity before updateById.
            gatewayDriverInstance.setId(driverInstanceId);
            // 保存格式为 目录&文件名
            gatewayDriverInstance.setConfig(configDir + "&" + fileName);
            gatewayDriverInstanceMapper.updateById(gatewayDriverInstance);
            // Returns the path joined with the separator, not the "&" form stored in the database.
            return configFilePath;
        } catch (IOException e) {
            log.error("配置文件传输异常", e);
            throw new IoTPException(ErrorCode.GATEWAY_UPLOAD_CONFIG_FAIL);
        }
    }

    @Override
    public String reloadConfig(String driverInstanceId, String filePath, MultipartFile file){
        if(filePath == null) {
            throw new IoTPException(ErrorCode.GATEWAY_PARAM_CAN_NOT_NULL);
        }
        // 删除老文件
        filePath = filePath.replace("&", File.separator);
        File oldFile = resolveInside("driver_config", filePath, ErrorCode.FILE_NAME_VALIDATE_FAIL);
        // The delete result is ignored; the new upload may use a different file name from the old
        // one.
        oldFile.delete();
        return this.uploadConfig(driverInstanceId, file);
    }
    @Override
    public void downloadConfig(String filePath, HttpServletResponse response){
        try {
            filePath = filePath.replace("&", File.separator);
            // The download name is the part after the last separator, URL-encoded for the
            // Content-Disposition header below.
            String fileName = filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
            // A path resolving outside driver_config is reported as FILE_NOT_EXIST, the same as a
            // missing file.
            File configFile = resolveInside("driver_config", filePath, ErrorCode.FILE_NOT_EXIST);
            FileInputStream fileInputStream = new FileInputStream(configFile);
            // The file is read as UTF-8 text and copied to the response writer; FileCopyUtils.copy
            // closes both the reader and the writer when done.
            InputStreamReader reader = new InputStreamReader(fileInputStream, "utf-8");
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, "utf-8"));
            FileCopyUtils.copy(reader, response.getWriter());
        } catch (IOException e) {
            log.error("没有这个文件", e);
            // Any IOException, including a missing file, is reported to the caller as
            // FILE_NOT_EXIST.
            throw new IoTPException(ErrorCode.FILE_NOT_EXIST);
        }
    }

    @Override
    public void export(List<Long> ids, String keyword, HttpServletResponse response){
        String fileName = "驱动实例导出";
        try {
            CsvExport.setResponseHeader(response, fileName);
            // Each writer maps one row to one CSV cell, and the array order sets the column order.
            ExcelColumnWriter[] writers = new ExcelColumnWriter[]{
                    new ExcelColumnWriter<GatewayDriverInstance, Object>("驱动实例id", GatewayDriverInstance::getId),
                    new ExcelColumnWriter<GatewayDriverInstance, Object>("网关id", GatewayDriverInstance::getGatewayId),
                    new ExcelColumnWriter<GatewayDriverInstance, Object>("驱动id", GatewayDriverInstance::getDriverTableId),
                    new ExcelColumnWriter<GatewayDriverInstance, Object>("名字", GatewayDriverInstance::getName),
                    new ExcelColumnWriter<GatewayDriverInstance, Object>("连接参数", gatewayDriverInstance->{
                        // Serial parameters are joined with " | ", then each non-null connect
                        // parameter value follows. Example: connect values "A" and null with no
                        // serial param give "A | ".
                        InitialParam initialParam = JsonMapper.fromJson(gatewayDriverInstance.getConnectParams(), InitialParam.class);
                        StringBuilder sb = new StringBuilder();
                        if(initialParam.getComParam() != null) {
                            sb.append(initialParam.getComParam().getComName()).append(" | ");
                            sb.append(initialParam.getComParam().getComType()).append(" | ");
                            sb.append(initialParam.getComParam().getComBaudrate()).append(" | ");
                            sb.append(initialParam.getComParam().getComCheck()).append(" | ");
                            sb.append(initialParam.getComParam().getComData()).append(" | ");
                            sb.append(initialParam.getComParam().getComStop()).append(" | ");
                        }
                        if(initialParam.getConnectParams() != null) {
                            for (int i = 0; i < initialParam.getConnectParams().size(); i++) {
                                if(initialParam.getConnectParams().get(i).getValue() != null) {
                                    sb.append(initialParam.getConnectParams().get(i).getValue()).append(" | ");
                                }
                            }
                        }
                        return sb.toString();
                    }),
                    new ExcelColumnWriter<GatewayDriverInstance, Object>("配置路径", GatewayDriverInstance::getConfig),
                    new ExcelColumnWriter<GatewayDriverInstance, Object>("超时时间", GatewayDriverInstance::getTimeout),
                    new ExcelColumnWriter<GatewayDriverInstance, Object>("帧间隔", GatewayDriverInstance::getFrameSpace),
                    new ExcelColumnWriter<GatewayDriverInstance, Object>("异常恢复时间", GatewayDriverInstance::getErrorRecoverTime),
                    new ExcelColumnWriter<GatewayDriverInstance, Object>("最大异常恢复时间", GatewayDriverInstance::getMaxErrorRecoverTime),
            };
            // The header row is written once, before any data page.
            CsvExport.setFileHeader(response, writers);
            // 逐页读取流写到csv文件
            int current = 1;
            int MAX_PAGE_SIZE = 10000;
            if (StringUtils.isNotEmpty(keyword)) {
                // Wraps a non-empty keyword in % for a LIKE match; a null or empty keyword is
                // passed on unchanged.
                keyword = "%" + keyword + "%";
            }
            // Pages are appended to the same response until an empty page comes back. Example:
            // 25000 rows are read as 10000, 10000 and 5000, and the fourth, empty query ends the
            // loop.
            while (true) {
                PageRequest page = new PageRequest(current, MAX_PAGE_SIZE);
                List<GatewayDriverInstance> records = gatewayDriverInstanceMapper.qryTwinDriverInstance(ids, keyword, page.toPage());
                if (records.isEmpty()) {
                    break;
                }
                CsvExport.export(response, records, writers);
                current++;
            }
        } catch (IOException e) {
            log.error("导出文件异常", e);
            throw new IoTPException(ErrorCode.GATEWAY_DATA_EXPORT_FAIL);
        }
    }

    @Override
    public List<GatewayDriverInstance> qryDriverInstanceByDeviceId(String gatewayDeviceId) {
        return gatewayDriverInstanceMapper.qryDriverInstanceByDeviceId(gatewayDeviceId);
    }

    @Override
    public boolean startDriver(String driverInstanceIds) {
        // A null or blank id string returns false without posting any event.
        if (driverInstanceIds == null || StringUtils.isBlank(driverInstanceIds)) {
            return false;
        }
        // Ids are split on commas without trimming, so "a, b" yields "a" and " b".
        String[] idArray = driverInstanceIds.split(",");
        CollectEvent eventTask = new CollectEvent();
        eventTask.setType(EventTypeEnum.DRIVER_INSTANCE_START);
        eventTask.setStrParams(idArray);
        try {
            // Blocks until CollectManager finishes the event; any exception, including
            // interruption, becomes false.
            return collectManager.postEvent(eventTask).get();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean stopDriver(String driverInstanceIds) {
        if (driverInstanceIds == null || StringUtils.isBlank(driverInstanceIds)) {
            return false;
        }
        String[] idArray = driverInstanceIds.split(",");
        CollectEvent eventTask = new CollectEvent();
        eventTask.setType(EventTypeEnum.DRIVER_INSTANCE_STOP);
        eventTask.setStrParams(idArray);
        try {
            // Same blocking wait as startDriver; any failure becomes false.
            return collectManager.postEvent(eventTask).get();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean restartDriver(String driverInstanceIds) {
        if (driverInstanceIds == null || StringUtils.isBlank(driverInstanceIds)) {
            return false;
        }
        String[] idArray = driverInstanceIds.split(",");
        CollectEvent eventTask = new CollectEvent();
        eventTask.setType(EventTypeEnum.DRIVER_INSTANCE_RESTART);
        eventTask.setStrParams(idArray);
        try {
            // Same blocking wait as startDriver; any failure becomes false.
            return collectManager.postEvent(eventTask).get();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public List<GatewayDriverInstance> listGatewayDriverInstance(Wrapper<GatewayDriverInstance> queryWrapper) {
        return gatewayDriverInstanceService.list(queryWrapper);
    }

    @Override
    public GatewayDriverInstance getGatewayDriverInstanceById(String driverInstanceId) {
        return gatewayDriverInstanceService.getById(driverInstanceId);
    }

    @Override
    public int countGatewayDriverInstance(Wrapper<GatewayDriverInstance> queryWrapper) {
        // retCount converts the mapper's count result to an int.
        return SqlHelper.retCount(gatewayDriverInstanceMapper.selectCount(queryWrapper));
    }
    @Override
    public boolean updateGatewayDriverInstanceById(GatewayDriverInstance gatewayDriverInstance) {
        return gatewayDriverInstanceService.updateById(gatewayDriverInstance);
    }

    @Override
    public boolean removeGatewayDriverInstance(Wrapper<GatewayDriverInstance> queryWrapper) {
        return SqlHelper.retBool(gatewayDriverInstanceMapper.delete(queryWrapper));
    }

    @Override
    public boolean removeGatewayDriverInstanceById(String driverInstanceId) {
        return SqlHelper.retBool(gatewayDriverInstanceMapper.deleteById(driverInstanceId));
    }

    @Override
    public boolean gatewayControl(GatewayControlType gatewayControlType) {
        CollectEvent eventTask = new CollectEvent();
        // START and STOP set an event type. RESTART exits the application and leaves the type
        // unset, so no event is posted and false is returned if the call returns.
        switch (gatewayControlType) {
            case START:
                eventTask.setType(EventTypeEnum.GATEWAY_START);
                break;
            case STOP:
                eventTask.setType(EventTypeEnum.GATEWAY_STOP);
                break;
            case RESTART:
                gatewayApplication.exitApplication();
                break;
        }
        boolean ret = false;
        // With no event type set, nothing is posted and the result stays false.
        if (eventTask.getType() != null){
            Future<Boolean> future = collectManager.postEvent(eventTask);
            try {
                ret = future.get();
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public String cmdControl(String cmd) {
        // The command string goes to CommonUtils.execCmd, and its result is returned unchanged.
        return CommonUtils.execCmd(cmd);
    }

    @Override
    public GatewaySystemConfig getConfig(){
        return this.getSystemConfig();
    }

    public GatewaySystemConfig getSystemConfig(){
        // System config is the row with id 1; version and network list are filled at read time and
        // are not saved here. A missing row makes the next line throw.
        GatewaySystemConfig systemConfig = systemConfigService.getById(1L);
        systemConfig.setVersion(Constants.version);
        systemConfig.setNetworkVOS(IpUtil.getNetWorks());
        return systemConfig;
    }

    @Override
    public String getGatewayFirmwareInfo(MultipartFile file) {
        // The uploaded jar is written to test.jar in the working directory and loaded through a
        // new class loader whose parent is the thread's context class loader.
        File oldFile = new File("test.jar");
        URLClassLoader classLoader = null;
        try {
            FileUtils.writeByteArrayToFile(oldFile, file.getBytes());
            URL url = new URL("file:" + oldFile.getPath());
            classLoader = new URLClassLoader(new URL[]{url},
                    Thread.currentThread().getContextClassLoader());
            Class constantsClass = classLoader.loadClass("com.jalrivia.os.gateway.constants.Constants");
            // getDesc is called as a static method, hence the null target; its result is cast to
            // String.
            return (String)constantsClass.getMethod("getDesc").invoke(null);
        } catch (IOException e) {
            log.error("获取网关更新信息异常" ,e);
        } catch (ClassNotFoundException e) {
            log.error("获取网关更新信息异常" ,e);
        } catch (IllegalAccessException e) {
            log.error("获取网关更新信息异常" ,e);
        } catch (NoSuchMethodException e) {
            log.error("获取网关更新信息异常" ,e);
        } catch (InvocationTargetException e) {
            log.error("获取网关更新信息异常" ,e);
        } finally {
            try {
                // The loader is closed before the delete so the jar file is released; a failed
                // delete is only logged.
                if (classLoader != null) {
                    classLoader.close();
                }
                FileUtils.forceDelete(oldFile);
            } catch (IOException e) {
                log.error("获取网关更新信息异常" ,e);
            }
        }
        // Null is returned after any of the caught reflection or IO failures.
        return null;
    }

    @Override
    public boolean recoveryFactorySettings(){
        // The gateway is stopped first, and the call waits for it, so collection has ended before
        // tables are reinitialised.
        CollectEvent eventTask = new CollectEvent(EventTypeEnum.GATEWAY_STOP);
        try {
            collectManager.postEvent(eventTask).get();
            // 重新初始化数据表
            GatewayApplication.reInitTable();
            // 删除日志
            String logPath = System.getProperty("user.dir") + File.separator + "log";
            // The whole log directory under user.dir is removed, if present.
            File logDir = new File(logPath);
            if(logDir.exists()) {
                FileUtils.forceDelete(logDir);
            }
            return true;
        } catch (InterruptedException e) {
            log.error("恢复出厂设置失败", e);
        } catch (ExecutionException e) {
            log.error("恢复出厂设置失败", e);
        } catch (IOException e) {
            log.error("恢复出厂设置失败", e);
        }
        // Interruption, event failure or a failed delete is logged and yields false; a failed step
        // leaves the earlier steps already done.
        return false;
    }

    @Override
    public boolean getMqttStat() {
        // Reports the MQTT client's current connection state.
        return mqttTemplate.isConnected();
    }

    @Override
    public List<DriverLoadDTO> getDriverLoad(){
        return collectManager.getDriverLoad();
    }
}
