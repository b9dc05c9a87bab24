/*
 * Creates, deletes and pages gateway driver instances. Adding validates the connection parameters,
 * name and driver, rejects a second version of a driver already in use, and checks the file. It
 * then saves the row and initializes the instance through DriverClassLoader, all in one
 * transaction. Deleting notifies CollectManager with a DRIVER_INSTANCE_DELETED event, and paging
 * reads run state back from CollectManager's status map.
 */
package com.jalrivia.os.gateway.manager.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.os.core.dto.GatewayDriverInstanceDTO;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.core.entity.GatewayDriverInstance;
import com.jalrivia.os.core.service.GatewayDriverInstanceService;
import com.jalrivia.os.core.service.GatewayDriverService;
import com.jalrivia.os.core.util.SecurityContextHolder;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.driver.core.model.DriverInstanceStatusVO;
import com.jalrivia.os.gateway.enums.EventTypeEnum;
import com.jalrivia.os.gateway.handler.CollectManager;
import com.jalrivia.os.gateway.manager.GatewayDriverInstanceManager;
import com.jalrivia.os.gateway.model.CollectEvent;
import com.jalrivia.os.gateway.utils.DriverClassLoader;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AllArgsConstructor
@Slf4j
public class GatewayDriverInstanceManagerImpl implements GatewayDriverInstanceManager {

    private final GatewayDriverInstanceService driverInstanceService;

    private final GatewayDriverService gatewayDriverService;

    private final CollectManager collectManager;

    private final DriverClassLoader driverClassLoader;

    @Transactional(rollbackFor = Exception.class)
    @Override
    public String add(final GatewayDriverInstance gatewayDriverInstance) throws Exception {
        // The connection parameters are checked before the tenant is set and before any lookup.
        driverInstanceService.checkConnectParam(gatewayDriverInstance);//校验连接参数
        gatewayDriverInstance.setTenantId(SecurityContextHolder.getPrincipal());

        driverInstanceService.checkExistByName(gatewayDriverInstance, false);
        GatewayDriver gatewayDriver = gatewayDriverService.getById(gatewayDriverInstance.getDriverTableId());
        if (gatewayDriver == null) {
            throw new IoTPException(ErrorCode.DRIVER_NOT_EXIST);
        }
        // 检查逻辑：在已创建的驱动实例中检查是否已经存在相同的驱动，但驱动版本不同
        List<GatewayDriverInstance> list = driverInstanceService.list();
        if (!list.isEmpty()) {
            String driverId = gatewayDriver.getDriverId();
            List<String> existDriverIds = list.stream().map(GatewayDriverInstance::getDriverTableId).collect(Collectors.toList());
            for (String existDriverId : existDriverIds) {
                if (existDriverId.contains(driverId)) {
                    if (!existDriverId.equals(gatewayDriver.getId())) {
                        throw new IoTPException(ErrorCode.GATEWAY_DRIVER_INSTANCE_DIFFERENT_VERSION);
                    }
                }
            }
        }
        driverInstanceService.checkFile(gatewayDriverInstance);
        // The row is saved before initialization, so the instance has its id by the time the class
        // loader sees it.
        driverInstanceService.save(gatewayDriverInstance);//保存实例
        try {
            // The exception is rethrown after logging so rollbackFor undoes the save when
            // initialization fails.
            driverClassLoader.initDriverInstance(gatewayDriverInstance);//初始化驱动实例
        } catch (Exception e) {
            log.error("初始化驱动失败", e);
            throw e;
        }
        return gatewayDriverInstance.getId();
    }

    @Override
    public Boolean del(final String driverInstanceId) {
        // The event is posted only when the delete reports true, so a failed delete leaves
        // collection untouched.
        Boolean result = driverInstanceService.deleteById(driverInstanceId);
        if (result) {
            CollectEvent collectEvent = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_DELETED);
            collectEvent.setStrParam(driverInstanceId);
            collectManager.postEvent(collectEvent);
        }
        return result;
    }

    @Override
    public IPage<GatewayDriverInstanceDTO> page(final GatewayDriverInstance gatewayDriverInstance, final String fullName, final PageRequest page) {
        IPage<GatewayDriverInstanceDTO> iPage = driverInstanceService.page(gatewayDriverInstance, fullName, page);
        //设置运行状态
        for (GatewayDriverInstanceDTO gatewayDriverInstanceDTO : iPage.getRecords()) {
            // Instances absent from the status map keep the run status and work time the query
            // returned.
            DriverInstanceStatusVO driverInstanceStatusVO = collectManager.getDriverInstanceStatusMap().get(gatewayDriverInstanceDTO.getId());
            if (driverInstanceStatusVO != null) {
                gatewayDriverInstanceDTO.setRunStatus(driverInstanceStatusVO.getRunStatus());
                gatewayDriverInstanceDTO.setWorkTime(driverInstanceStatusVO.getWorkTime());
            }
        }

        return iPage;
    }
}
