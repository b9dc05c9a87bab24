/*
 * Scene service adding one paged query that returns SceneVo view objects to MyBatis-Plus CRUD.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.Scene;
import com.jalrivia.os.core.vo.SceneVo;

/**
 * <p>
 * 场景实体表 服务类
 * </p>
 *
 */
public interface SceneService extends IService<Scene> {
    /**
     * Takes an array of Long IDs and a name along with the Page, and returns SceneVo rows instead
     * of Scene entities.
     */
    public IPage<SceneVo> qryIsCanDeletePage(Long[] ids, String name, Page<SceneVo> page);
}
