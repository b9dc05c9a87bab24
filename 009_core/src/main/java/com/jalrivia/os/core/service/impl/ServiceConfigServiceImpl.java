/*
 * Reads service configuration rows, adding on top of the inherited CRUD methods a lookup of every
 * ServiceConfig whose service name matches a ServiceNameEnum value.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.ServiceConfig;
import com.jalrivia.os.core.enums.ServiceNameEnum;
import com.jalrivia.os.core.mapper.ServiceConfigMapper;
import com.jalrivia.os.core.service.ServiceConfigService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ServiceConfigServiceImpl extends ServiceImpl<ServiceConfigMapper, ServiceConfig>
        implements ServiceConfigService {

    @Override
    public List<ServiceConfig> listByServiceName(ServiceNameEnum serviceName) {
        LambdaQueryWrapper<ServiceConfig> query = Wrappers.lambdaQuery(ServiceConfig.class);
        // The enum value is compared directly with the column, and an empty list comes back when
        // nothing matches.
        query.eq(ServiceConfig::getServiceName, serviceName);
        return list(query);
    }
}
