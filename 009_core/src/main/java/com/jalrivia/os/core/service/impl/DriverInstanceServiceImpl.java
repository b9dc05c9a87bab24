/*
 * Pages driver-instance rows filtered by brand through the mapper's own query. All other
 * persistence comes from the MyBatis-Plus base service.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.DriverInstance;
import com.jalrivia.os.core.mapper.DriverInstanceMapper;
import com.jalrivia.os.core.service.DriverInstanceService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 驱动实例表 服务实现类
 * </p>
 *
 */
@Service
public class DriverInstanceServiceImpl extends ServiceImpl<DriverInstanceMapper, DriverInstance> implements DriverInstanceService {

    @Override
    public IPage<DriverInstance> qryDriverInstance(String brand, Page<DriverInstance> page) {
        // The same page object goes into the query and comes back with the fetched rows set as its
        // records.
        return page.setRecords(baseMapper.qryDriverInstance(brand, page));
    }

}
