/*
 * MyBatis-Plus mapper for Camera. BaseMapper supplies CRUD, and this interface adds an update that
 * takes the entity under the standard entity name, plus a paged CameraVo query.
 */
package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.entity.Camera;
import com.jalrivia.os.core.vo.CameraVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @description db  mapper
*/
public interface CameraMapper extends BaseMapper<Camera> {
    
    /**
    * 根据id更新指定字段
    * @param et 实体
    */
    int alwaysUpdateSomeColumnById(@Param(Constants.ENTITY) Camera et);

    /**
     * The arguments are bound under the names name and page that the mapped statement refers to.
     * The Page carries the current page and size.
     */
    List<CameraVo> qryCam(@Param("name")String name, @Param("page") Page page);
}
