/*
 * Loads gateway driver classes from their jar files, each driver instance with its own class
 * loader, and keeps the wrappers in a concurrent map keyed by driver instance id.
 * initDriverInstance drops any earlier entry for the id and looks up the driver record. It then
 * has loadDriverClass build a new loader and instance, checks the connect parameters and only then
 * registers the wrapper. A wrapper owns its loader, so each path that drops a wrapper or a failed
 * load closes that loader.
 */
package com.jalrivia.os.gateway.utils;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.jalrivia.device.common.util.Joiners;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.core.entity.GatewayDriverInstance;
import com.jalrivia.os.core.service.FileService;
import com.jalrivia.os.core.service.GatewayDriverService;
import com.jalrivia.os.driver.core.driver.DeviceDriverBase;
import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.driver.InitialParam;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.gateway.dto.LoadDriverClassDto;
import com.jalrivia.os.gateway.manager.DriverManager;
import com.jalrivia.os.gateway.model.DeviceDriverWrapper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DriverClassLoader {
    private static final Logger log = LoggerFactory.getLogger(DriverClassLoader.class);

    private final GatewayDriverService gatewayDriverService;
    private final FileService fileService;
    private final DriverManager driverManager;

    /**
     * driverInstanceId -> DeviceDriverWrapper
     */
    private Map<String, DeviceDriverWrapper> driverInstanceWrapperMap = new ConcurrentHashMap<>();

    public DriverClassLoader(GatewayDriverService gatewayDriverService, FileService fileService, DriverManager driverManager) {
        this.gatewayDriverService = gatewayDriverService;
        this.fileService = fileService;
        this.driverManager = driverManager;
    }

    /**
     * 初始化驱动
     * @throws InvocationTargetException
     * @throws ClassNotFoundException
     * @throws IOException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws NoSuchMethodException
     */
    public void initDriverInstance(GatewayDriverInstance gatewayDriverInstance) throws NoSuchMethodException,
            InstantiationException, IllegalAccessException, IOException, InvocationTargetException, ClassNotFoundException {

        // Any wrapper already under this id is removed and its loader closed first, so
        // re-initializing replaces the old driver. This step does not call unInitial on the old
        // wrapper.
        unload(gatewayDriverInstance.getId());

        LambdaQueryWrapper<GatewayDriver> wrapper = Wrappers.lambdaQuery();
        wrapper.eq(GatewayDriver::getId, gatewayDriverInstance.getDriverTableId());
        // 查询驱动
        GatewayDriver gatewayDriver = gatewayDriverService.getOne(wrapper);
        // A missing driver record is only logged and returns early, which leaves the id
        // unregistered after the unload above.
        if (gatewayDriver == null) {
            log.error("数据库找不到对应的驱动:" + gatewayDriverInstance.getDriverName());
            return;
        }
        // The instance's driver name is overwritten with the file name stored on the driver
        // record.
        gatewayDriverInstance.setDriverName(gatewayDriver.getFileName());

        // 传入驱动加载类，返回一个驱动实例
        LoadDriverClassDto loadDriverClassDto = loadDriverClass(gatewayDriver);
        // 实例化DeviceDriverWrapper
        DeviceDriverWrapper deviceDriverWrapper = new DeviceDriverWrapper(gatewayDriverInstance,
                loadDriverClassDto.getDriverBase(), loadDriverClassDto.getUrlClassLoader(),
                gatewayDriver.getDriverId(), gatewayDriverInstance.getId(),gatewayDriver.getFileMd5());
        // 验证连接参数
        try {
            // Null or empty connect params skip the check. Otherwise the JSON is parsed to
            // InitialParam, and its inner params go to the driver's own checkConnectParams, whose
            // failure becomes an IoTPException.
            if (!StringUtils.isEmpty(gatewayDriverInstance.getConnectParams())) {
                InitialParam initialParam = JsonMapper.fromJson(gatewayDriverInstance.getConnectParams(), InitialParam.class);

                DriverResult checkResult = deviceDriverWrapper.checkConnectParams(initialParam.getConnectParams());
                if (!checkResult.getSuccess()) {
                    throw new IoTPException(ErrorCode.DRIVER_INSTANCE_PARAM_CHECK_FAILED,
                            Joiners.COLON.skipNulls().join("", checkResult.getMessage()));
                }
            }
        } catch (Exception e) {
            // A parse error or a failed check closes the new loader before the exception is
            // rethrown, because the wrapper never reaches the map and nothing else would close it.
            loadDriverClassDto.getUrlClassLoader().close();
            throw e;
        }

        // 实例放入map
        driverInstanceWrapperMap.put(gatewayDriverInstance.getId(), deviceDriverWrapper);
    }

    public LoadDriverClassDto loadDriverClass(GatewayDriver gatewayDriver) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException, IOException {
        LoadDriverClassDto loadDriverClassDto = new LoadDriverClassDto();
        String classFullName = "";
        URLClassLoader classLoader = null;
        String jarPath = "file:" + driverManager.getRealPath(gatewayDriver);
        URL url = new URL(jarPath);
        // A new loader is made on every call, even for the same driver record.
        classLoader = new DriverJarClassLoader(new URL[]{url}, Thread.currentThread().getContextClassLoader());
        // The class name is the package plus the simple name, so package a.b and class Drv give
        // a.b.Drv.
        classFullName = gatewayDriver.getPackageName() + "." + gatewayDriver.getClzName();

        // The driver class needs an accessible no-argument constructor for
        // getDeclaredConstructor().newInstance() to succeed.
        try {
            // 加载驱动类
            Class<DeviceDriverBase> driverClass = (Class<DeviceDriverBase>) classLoader.loadClass(classFullName);
            // 创建实例
            DeviceDriverBase instance = driverClass.getDeclaredConstructor().newInstance();
            // jarPath gets the record's file path plus a separator, so /drivers/x becomes
            // /drivers/x/ on Unix.
            instance.jarPath = gatewayDriver.getFilePath() + File.separator;

            loadDriverClassDto.setDriverBase(instance);
        } catch (Exception e) {
            // Any failure to load or build the class closes the loader and rethrows, so callers
            // get a DTO only when both of its fields are set.
            classLoader.close();
            throw e;
        }
        loadDriverClassDto.setUrlClassLoader(classLoader);
        return loadDriverClassDto;
    }

    /**
     * 卸载所有驱动
     */
    public void unloadAll() {
        // Each wrapper is uninitialized first if it was initialized, then its loader is closed. A
        // close failure is only logged and the loop goes on, and the map is emptied at the end.
        for (DeviceDriverWrapper driverWrapper : driverInstanceWrapperMap.values()) {
            if (driverWrapper.isInitialized()) {
                driverWrapper.unInitial();
            }
            try {
                driverWrapper.getUrlClassLoader().close();
            } catch (IOException e) {
                log.error("关闭classLoader失败, id=" + driverWrapper.getDriverInstanceId(), e);
            }
        }
        driverInstanceWrapperMap.clear();
    }

    /**
     * 卸载驱动
     *
     * @param driverInstanceId 驱动实例id
     */
    public void unload(String driverInstanceId) {
        // remove on the concurrent map hands a wrapper to one caller only, so two calls cannot
        // close the same loader, and an unknown id does nothing.
        DeviceDriverWrapper driverWrapper = driverInstanceWrapperMap.remove(driverInstanceId);
        if (driverWrapper != null) {
            try {
                driverWrapper.getUrlClassLoader().close();
            } catch (IOException e) {
                log.error("关闭classLoader失败, id=" + driverInstanceId, e);
            }

        }
    }

    /**
     * Returns the live map, so a change made through it skips the loader closing that unload does.
     */
    public Map<String, DeviceDriverWrapper> getDriverInstanceWrapperMap() {
        return driverInstanceWrapperMap;
    }
}
