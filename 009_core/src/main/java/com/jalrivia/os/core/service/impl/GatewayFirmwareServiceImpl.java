/*
 * Gateway firmware service that hands both lookups to custom queries on its mapper: the latest
 * deleted firmware for a brand and model, and a paged search by name.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.GatewayFirmware;
import com.jalrivia.os.core.mapper.GatewayFirmwareMapper;
import com.jalrivia.os.core.service.GatewayFirmwareService;

import org.springframework.stereotype.Service;

@Service
public class GatewayFirmwareServiceImpl extends ServiceImpl<GatewayFirmwareMapper, GatewayFirmware> implements GatewayFirmwareService {

    @Override
    public GatewayFirmware getLatestDeleted(String brand, String model) {
        return baseMapper.getLatestDeleted(brand, model);
    }

    /**
     * Paging and filtering by searchName happen entirely in the mapper query.
     */
    @Override
    public IPage<GatewayFirmware> page(Page<GatewayFirmware> page, String searchName) {
        return baseMapper.page(page, searchName);
    }

}
