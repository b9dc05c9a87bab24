package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.ServiceConfig;
import com.jalrivia.os.core.enums.ServiceNameEnum;

import java.util.List;

/**
 * <p>
 * ISC服务配置表 服务类
 * </p>
 *
 */
public interface ServiceConfigService extends IService<ServiceConfig> {

    /**
     * 根据名称获取配置项
     */
    List<ServiceConfig> listByServiceName(ServiceNameEnum sn);

}
