/*
 * Registers, updates, lists and deletes gateway driver records, each identified by its driver id
 * and version. add copies metadata from the attached DriverDetail, rejects a repeated driver id
 * and version pair, resolves the uploaded jar file and saves under the current tenant. update and
 * delete first require the row to exist. Deleting is blocked while any driver instance points at
 * the driver through its driver table id, which is read through the instance mapper directly.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.File;
import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.core.entity.GatewayDriverInstance;
import com.jalrivia.os.core.mapper.GatewayDriverInstanceMapper;
import com.jalrivia.os.core.mapper.GatewayDriverMapper;
import com.jalrivia.os.core.service.FileService;
import com.jalrivia.os.core.service.GatewayDriverService;
import com.jalrivia.os.core.util.SecurityContextHolder;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.driver.core.model.DriverDetail;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GatewayDriverServiceImpl extends ServiceImpl<GatewayDriverMapper, GatewayDriver> implements GatewayDriverService {
    private static final Logger log = LoggerFactory.getLogger(GatewayDriverServiceImpl.class);

    private final FileService fileService;
    private final GatewayDriverInstanceMapper gatewayDriverInstanceMapper;

    @Override
    public GatewayDriver add(GatewayDriver gatewayDriver) {
        // The detail must be present, since its driver id is read first and keys the duplicate
        // check.
        DriverDetail driverDetail = gatewayDriver.getDriverDetail();
        gatewayDriver.setDriverId(driverDetail.getDriverId());

        LambdaQueryWrapper<GatewayDriver> query = Wrappers.<GatewayDriver>lambdaQuery()
                .eq(GatewayDriver::getDriverId, gatewayDriver.getDriverId())
                .eq(GatewayDriver::getVersion, gatewayDriver.getVersion());

        // A stored row with the same driver id and version makes add fail with
        // DRIVER_VERSION_EXIST.
        GatewayDriver one = getOne(query);
        if (one != null) {
            throw new IoTPException(ErrorCode.DRIVER_VERSION_EXIST);
        }
        checkFile(gatewayDriver);
        // The primary key is built from the same driver id and version joined by an underscore, so
        // the check above also keeps keys from colliding.
        gatewayDriver.setId(gatewayDriver.getDriverId() + '_' + gatewayDriver.getVersion());
        gatewayDriver.setClzName(driverDetail.getClzName());
        gatewayDriver.setPackageName(driverDetail.getPackageName());
        gatewayDriver.setIsSerial(driverDetail.getIsSerial());
        gatewayDriver.setNeedConfig(driverDetail.getNeedConfig());
        // Functions and connect params from the detail are stored as JSON strings.
        gatewayDriver.setFunctions(JsonMapper.toNonNullJson(driverDetail.getFunctions()));
        gatewayDriver.setDriverConnectParams(JsonMapper.toNonNullJson(driverDetail.getDriverConnectParams()));
        // The current principal is recorded as the tenant.
        gatewayDriver.setTenantId(SecurityContextHolder.getPrincipal());
        save(gatewayDriver);
        return gatewayDriver;
    }

    /**
     * Unlike the instance version, a blank file id leaves the jar fields as they are. A file id
     * that is set must resolve, or FILE_NOT_EXIST is thrown.
     */
    void checkFile(GatewayDriver gatewayDriver) {
        // 如果配置了文件ID，则检查文件是否存在
        if (StringUtils.isNotBlank(gatewayDriver.getFileId())){
            File file = fileService.getById(gatewayDriver.getFileId());
            if (file == null) {
                throw new IoTPException(ErrorCode.FILE_NOT_EXIST);
            }
            gatewayDriver.setJarName(file.getFileName());
            gatewayDriver.setFilePath(file.getFilePath());
            gatewayDriver.setFileMd5(file.getFileMd5());
        }
    }

    @Override
    public boolean update(GatewayDriver gatewayDriver) {
        GatewayDriver driver = getById(gatewayDriver.getId());

        if (driver == null) {
            throw new IoTPException(ErrorCode.DRIVER_NOT_FOUND);
        }

        // File fields are refreshed from the file table before the update by id.
        checkFile(gatewayDriver);
        updateById(gatewayDriver);
        return true;
    }

    @Override
    public boolean delete(String id) {
        GatewayDriver driver = getById(id);
        if (driver == null) {
            throw new IoTPException(ErrorCode.DRIVER_NOT_FOUND);
        }

        // Instances reference a driver by its primary key, stored as their driver table id.
        LambdaQueryWrapper<GatewayDriverInstance> query = Wrappers.<GatewayDriverInstance>lambdaQuery()
                .eq(GatewayDriverInstance::getDriverTableId, driver.getId());
        List<GatewayDriverInstance> list = gatewayDriverInstanceMapper.selectList(query);
        if (!list.isEmpty()) {
            throw new IoTPException(ErrorCode.DRIVER_CONTAINS_DRIVER_INSTANCE);
        }
        removeById(id);
        return true;
    }

    @Override
    public IPage<GatewayDriver> list(PageRequest page, String driverName) {
        // The search text is matched with LIKE against the file name column, and only when it is
        // not blank.
        LambdaQueryWrapper<GatewayDriver> query = Wrappers.<GatewayDriver>lambdaQuery()
                .like(StringUtils.isNotBlank(driverName), GatewayDriver::getFileName, driverName);

        return page(page.toPage(), query);
    }

    public GatewayDriverServiceImpl(final FileService fileService,
            final GatewayDriverInstanceMapper gatewayDriverInstanceMapper) {
        this.fileService = fileService;
        this.gatewayDriverInstanceMapper = gatewayDriverInstanceMapper;
    }
}
