/*
 * MyBatis-Plus data access for GatewayFirmware rows: BaseMapper supplies generic CRUD, and three
 * added statements return a list, one record keyed by brand and model, and a paged search.
 */
package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.entity.GatewayFirmware;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface GatewayFirmwareMapper extends BaseMapper<GatewayFirmware> {

    List<GatewayFirmware> listUniqueLatestVersion();

    GatewayFirmware getLatestDeleted(@Param("brand") String brand, @Param("model") String model);

    /**
     * The Page argument passes page number and size in and is filled with the total count; only
     * searchName is named for the statement.
     */
    IPage<GatewayFirmware> page(Page<GatewayFirmware> page,
                                @Param("searchName") String searchName);
}
