/*
 * Gateway firmware service adding a lookup by brand and model and a paged search by a name string
 * to MyBatis-Plus CRUD.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.GatewayFirmware;

import org.apache.ibatis.annotations.Param;

public interface GatewayFirmwareService extends IService<GatewayFirmware> {

    /**
     * Returns a single GatewayFirmware for a brand and model pair rather than a list.
     */
    GatewayFirmware getLatestDeleted(@Param("brand") String brand, @Param("model") String model);

    /**
     * The caller's Page supplies the page number and size for the returned IPage.
     */
    IPage<GatewayFirmware> page(Page<GatewayFirmware> tPage, @Param("searchName") String searchName);

}
