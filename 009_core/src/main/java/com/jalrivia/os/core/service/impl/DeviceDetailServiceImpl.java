/*
 * Gives bulk lookup of device details keyed by device id, and a check that rejects a detail whose
 * device id is already stored.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.DeviceDetail;
import com.jalrivia.os.core.mapper.DeviceDetailMapper;
import com.jalrivia.os.core.service.DeviceDetailService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Slf4j
@Service
public class DeviceDetailServiceImpl extends ServiceImpl<DeviceDetailMapper, DeviceDetail> implements DeviceDetailService {

    @Override
    public Map<String, DeviceDetail> getMapByIds(Set<String> devIds) {
        // A null or empty set returns an immutable empty map without querying.
        if (CollectionUtils.isEmpty(devIds)) {
            return Collections.emptyMap();
        }
        // Ids that are not found are simply absent from the map. Two rows with the same devId
        // would make toMap throw IllegalStateException.
        return list(Wrappers.<DeviceDetail>lambdaQuery()
                .in(DeviceDetail::getDevId, devIds))
                .stream()
                .collect(Collectors.toMap(DeviceDetail::getDevId, Function.identity()));
    }

    @Override
    public void checkExist(DeviceDetail detail) {
        // The device id is used as the primary key. Any existing row raises DEV_ID_EXISTED, and
        // otherwise the method returns normally.
        DeviceDetail one = this.getById(detail.getDevId());
        if (one != null) {
            throw new IoTPException(ErrorCode.DEV_ID_EXISTED);
        }
    }
}
