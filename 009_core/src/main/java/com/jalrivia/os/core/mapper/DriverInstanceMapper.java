/*
 * Mapper for DriverInstance. Beyond BaseMapper it declares only a paged list query with a brand
 * argument and no extra update.
 */
package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.entity.DriverInstance;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @description db  mapper
*/
public interface DriverInstanceMapper extends BaseMapper<DriverInstance> {

    List<DriverInstance> qryDriverInstance(@Param("brand") String brand, @Param("page") Page<DriverInstance> page);
}
