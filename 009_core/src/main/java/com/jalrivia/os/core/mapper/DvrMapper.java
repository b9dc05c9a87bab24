/*
 * MyBatis-Plus mapper for Dvr, with BaseMapper CRUD, an update taking the entity as et, and a
 * paged DvrVo query.
 */
package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.entity.Dvr;
import com.jalrivia.os.core.vo.DvrVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @description db  mapper
*/
public interface DvrMapper extends BaseMapper<Dvr> {
    
    /**
    * 根据id更新指定字段
    * @param et 实体
    */
    int alwaysUpdateSomeColumnById(@Param(Constants.ENTITY) Dvr et);

    /**
     * keyword, ids and page are bound by those names. ids is a List the statement can iterate, and
     * page supplies the current page and size.
     */
    List<DvrVo> qryDvrVo(@Param("keyword") String keyword, @Param("ids")List<Long> ids, @Param("page") Page page);
}
