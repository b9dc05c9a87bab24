/*
 * Manages driver instances stored per gateway through MyBatis-Plus, and checks names, serial port
 * names, attached files and device bindings before writes. update runs checkConnectParam, then
 * checkExistByName, then clears the driver link if the instance is already bound, then lets
 * checkFile fill the file fields, and only then saves. The binding counts from
 * DeviceItemConfigService set the used flag on returned DTOs and also block deleting a bound
 * instance. page joins each page of instances with the full driver list and with those counts to
 * build DTOs.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.device.common.util.BeanMapper;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.dto.GatewayDriverInstanceDTO;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.File;
import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.core.entity.GatewayDriverInstance;
import com.jalrivia.os.core.mapper.GatewayDriverInstanceMapper;
import com.jalrivia.os.core.service.DeviceItemConfigService;
import com.jalrivia.os.core.service.FileService;
import com.jalrivia.os.core.service.GatewayDriverInstanceService;
import com.jalrivia.os.core.service.GatewayDriverService;
import com.jalrivia.os.core.util.SecurityContextHolder;
import com.jalrivia.os.core.util.ValueUtils;
import com.jalrivia.os.driver.core.driver.COMParam;
import com.jalrivia.os.driver.core.driver.InitialParam;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring bean whose three collaborators come from the constructor; the inherited ServiceImpl
 * supplies the query, count, page and save methods used throughout.
 */
@Service
public class GatewayDriverInstanceServiceImpl extends ServiceImpl<GatewayDriverInstanceMapper, GatewayDriverInstance> implements GatewayDriverInstanceService {

    private final FileService fileService;
    private final GatewayDriverService gatewayDriverService;
    private final DeviceItemConfigService deviceItemConfigService;

    /**
     * Counts the instances whose gateway id equals the given id.
     */
    @Override
    public int countByGatewayId(String gatewayId) {
        LambdaQueryWrapper<GatewayDriverInstance> wrapper = Wrappers.<GatewayDriverInstance>lambdaQuery()
                .eq(GatewayDriverInstance::getGatewayId, gatewayId);
        return this.count(wrapper);
    }

    /**
     * On create (isUpdate false) any existing instance with the same name is a conflict. On update
     * the match is tolerated only when it is the same row: renaming A to a name held by A passes,
     * but to a name held by B it throws DRIVER_INSTANCE_NAME_EXISTED. The lookup passes throwEx
     * false, so a free name yields null instead of an exception.
     */
    @Override
    public void checkExistByName(GatewayDriverInstance gatewayDriverInstance, boolean isUpdate) {
        GatewayDriverInstance one = this.getByDriverInstanceName(gatewayDriverInstance.getName(), false);
        if (!isUpdate && null != one) {
            throw new IoTPException(ErrorCode.DRIVER_INSTANCE_NAME_EXISTED);
        }
        if (isUpdate && null != one && !one.getId().equals(gatewayDriverInstance.getId())) {
            throw new IoTPException(ErrorCode.DRIVER_INSTANCE_NAME_EXISTED);
        }
    }

    /**
     * Uses an exact name match. With throwEx true a missing name raises DRIVER_INSTANCE_NOT_FOUND
     * carrying the name; otherwise null is returned.
     */
    @Override
    public GatewayDriverInstance getByDriverInstanceName(String name, boolean throwEx) {
        GatewayDriverInstance one = getOne(Wrappers.<GatewayDriverInstance>lambdaQuery()
                .eq(GatewayDriverInstance::getName, name));
        if (one == null && throwEx) {
            throw new IoTPException(ErrorCode.DRIVER_INSTANCE_NOT_FOUND, name);
        }
        return one;
    }

    /**
     * Loads all requested ids in one IN query and keys the rows by id; a null or empty set returns
     * an empty map without querying.
     */
    @Override
    public Map<String, GatewayDriverInstance> getAndCheckDriverCases(Set<String> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyMap();
        }
        Map<String, GatewayDriverInstance> map = list(Wrappers.<GatewayDriverInstance>lambdaQuery()
                .in(GatewayDriverInstance::getId, ids)).stream().collect(Collectors.toMap(GatewayDriverInstance::getId, Function.identity()));

        // Every requested id absent from the result is collected. For example, ids {a, b} with
        // only a stored throws DRIVER_INSTANCE_NOT_FOUND listing [b], so callers get either every
        // id or an exception.
        Set<String> driverCaseIdsOld = map.keySet();
        List<String> notFoundIds = ids.stream().filter(id -> !driverCaseIdsOld.contains(id))
                .collect(Collectors.toList());
        if (!notFoundIds.isEmpty()) {
            throw new IoTPException(ErrorCode.DRIVER_INSTANCE_NOT_FOUND, notFoundIds);
        }
        return map;
    }

    /**
     * Primary-key lookup that turns a missing row into DRIVER_INSTANCE_NOT_FOUND with the id.
     */
    @Override
    public GatewayDriverInstance checkAndGetById(String driverInstanceId) {
        GatewayDriverInstance instance = getById(driverInstanceId);
        if (instance == null) {
            throw new IoTPException(ErrorCode.DRIVER_INSTANCE_NOT_FOUND, driverInstanceId);
        }
        return instance;
    }

    @Override
    public IPage<GatewayDriverInstanceDTO> page(GatewayDriverInstance gatewayDriverInstance, String fullName, PageRequest page) {
        // The tenant id is written onto the probe entity, so the entity-based wrapper below limits
        // results to the current principal, together with the caller's other non-null fields.
        gatewayDriverInstance.setTenantId(SecurityContextHolder.getPrincipal());

        // fullName adds an exact match on the name column only when it is non-empty.
        QueryWrapper<GatewayDriverInstance> query = new QueryWrapper<>(gatewayDriverInstance)
                .eq(!StringUtils.isEmpty(fullName), "name", fullName);
        IPage<GatewayDriverInstance> driverInstances = page(page.toPage(), query);

        Set<String> driverCaseIds = driverInstances.getRecords().stream()
                .map(GatewayDriverInstance::getId).collect(Collectors.toSet());
        // Binding counts are fetched in one call, only for the instances on this page.
        Map<String, Long> bindingMapper = deviceItemConfigService.countByDriverInstanceIds(driverCaseIds);
        // All drivers are loaded once and indexed by id, so converting the records needs no query
        // per record.
        Map<String, GatewayDriver> driverMap = gatewayDriverService.list().stream()
                .collect(Collectors.toMap(GatewayDriver::getId, Function.identity()));
        return driverInstances.convert(driverInstance -> {
            GatewayDriver gatewayDriver = driverMap.get(driverInstance.getDriverTableId());
            // An instance whose driver table id has no matching driver fails the whole page with
            // DRIVER_NOT_FOUND.
            if (gatewayDriver == null) {
                throw new IoTPException(ErrorCode.DRIVER_NOT_FOUND);
            }
            GatewayDriverInstanceDTO dto = BeanMapper.map(driverInstance, GatewayDriverInstanceDTO.class);
            dto.setGatewayDriver(gatewayDriver);
            dto.setUsed(checkUsed(bindingMapper, dto.getId()));
            return dto;
        });
    }

    /**
     * A missing count means no bindings. With counts {a=3}, a is used, while b is absent, counts
     * as 0 and is not used.
     */
    private boolean checkUsed(Map<String, Long> bindingMapper, String driverCaseId) {
        return ValueUtils.nullAs(bindingMapper.get(driverCaseId), 0L) > 0L;
    }

    @Override
    public GatewayDriverInstanceDTO update(GatewayDriverInstance gatewayDriverInstance) {
        // Runs before any field is changed, so the serial port check sees the driver table id
        // exactly as sent.
        checkConnectParam(gatewayDriverInstance);
        checkExistByName(gatewayDriverInstance, true);
        String id = gatewayDriverInstance.getId();
        boolean used = false;
        // Bindings are queried only when a driver table id is sent. If the instance is bound, that
        // id is set to null, so under MyBatis-Plus's default null-skipping update the stored
        // driver link stays, and the result reports used true.
        if (gatewayDriverInstance.getDriverTableId() != null && (used = checkUsed(deviceItemConfigService.countByDriverInstanceIds(Collections.singleton(id)), id))) {
            gatewayDriverInstance.setDriverTableId(null);
        }
        // Resolved before updateById so the file name, path and MD5 are saved with the row.
        checkFile(gatewayDriverInstance);
        updateById(gatewayDriverInstance);
        GatewayDriverInstanceDTO result = BeanMapper.map(gatewayDriverInstance, GatewayDriverInstanceDTO.class);
        result.setUsed(used);
        return result;
    }

    @Override
    public void checkConnectParam(GatewayDriverInstance gatewayDriverInstance) {
        // Missing params are stored as an empty JSON object, and no serial port check is made.
        if (gatewayDriverInstance.getConnectParams() == null) {
            gatewayDriverInstance.setConnectParams("{}");
            return;
        }
        InitialParam initialParam = JsonMapper.fromJson(gatewayDriverInstance.getConnectParams(), InitialParam.class);
        // Only instances that name a serial port are checked for clashes with other instances on
        // the same gateway.
        if (initialParam.getComParam() != null && StringUtils.hasText(initialParam.getComParam().getComName())) {
            String comName = initialParam.getComParam().getComName();
            LambdaQueryWrapper<GatewayDriverInstance> query = new LambdaQueryWrapper<>();
            query.eq(GatewayDriverInstance::getGatewayId, gatewayDriverInstance.getGatewayId());
            List<GatewayDriverInstance> list = this.list(query);
            // When an existing instance is sent without a driver table id, the stored one is used
            // for the comparison.
            GatewayDriverInstance stored = gatewayDriverInstance.getDriverTableId() == null && gatewayDriverInstance.getId() != null
                    ? getById(gatewayDriverInstance.getId()) : null;
            String driverTableId = stored != null ? stored.getDriverTableId() : gatewayDriverInstance.getDriverTableId();
            // Another instance on the same gateway that uses a different driver and names the same
            // port makes the save fail with DRIVER_INSTANCE_COM_EXISTED. Instances sharing the
            // driver may share the port.
            boolean contains = list.stream()
                    // 从数据库中过滤出来不是当前要保存的ID，且驱动表ID不同的驱动实例参数
                    .filter(t -> !t.getId().equals(gatewayDriverInstance.getId()) && !t.getDriverTableId().equals(driverTableId))
                    // 拿到所有的设备参数
                    .map(GatewayDriverInstance::getConnectParams)
                    .filter(Objects::nonNull)
                    // 拿到初始化参数、串口参数
                    .map(t -> JsonMapper.fromJson(t, initialParam.getClass()).getComParam())
                    .filter(Objects::nonNull)
                    .map(COMParam::getComName)
                    .anyMatch(comName::equals);
            if (contains) {
                throw new IoTPException(ErrorCode.DRIVER_INSTANCE_COM_EXISTED);
            }
        }
    }

    @Override
    public void checkFile(GatewayDriverInstance gatewayDriverInstance) {
        // 判断文件Id不为空的情况下，才去查询文件数据
        if (org.apache.commons.lang3.StringUtils.isNotBlank(gatewayDriverInstance.getFileId())) {
            // A file id that does not resolve fails with FILE_NOT_EXIST before any field is
            // copied.
            File file = fileService.getById(gatewayDriverInstance.getFileId());
            if (file == null) {
                throw new IoTPException(ErrorCode.FILE_NOT_EXIST);
            }
            // The config fields mirror the stored file's name, path and MD5.
            gatewayDriverInstance.setConfigName(file.getFileName());
            gatewayDriverInstance.setConfig(file.getFilePath());
            gatewayDriverInstance.setMd5(file.getFileMd5());
        } else {
            // 文件Id为空的情况下，都初始化空字符串
            gatewayDriverInstance.setFileId("");
            gatewayDriverInstance.setConfigName("");
            gatewayDriverInstance.setConfig("");
            gatewayDriverInstance.setMd5("");
        }
    }

    @Override
    public boolean deleteById(String id) {
        // Deletion is refused while the device item configs report any binding to this instance;
        // otherwise the row is removed by primary key and removeById's result is returned.
        if (checkUsed(deviceItemConfigService.countByDriverInstanceIds(Collections.singleton(id)), id)) {
            throw new IoTPException(ErrorCode.DRIVER_INSTANCE_HAS_USED);
        }
        return removeById(id);
    }

    /**
     * Constructor injection of the three services; each field is final and set once.
     */
    public GatewayDriverInstanceServiceImpl(final FileService fileService,
            final GatewayDriverService gatewayDriverService, final DeviceItemConfigService deviceItemConfigService) {
        this.fileService = fileService;
        this.gatewayDriverService = gatewayDriverService;
        this.deviceItemConfigService = deviceItemConfigService;
    }

}
