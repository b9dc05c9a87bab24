/*
 * Pages scene view objects through a custom SceneMapper query, filtered by optional ids and a
 * name.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.Scene;
import com.jalrivia.os.core.mapper.SceneMapper;
import com.jalrivia.os.core.service.SceneService;
import com.jalrivia.os.core.vo.SceneVo;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * @desc 场景实现类
 */
@Service
public class SceneServiceImpl extends ServiceImpl<SceneMapper, Scene> implements SceneService {

    @Override
    public IPage<SceneVo> qryIsCanDeletePage(Long[] ids, String name, Page<SceneVo> page) {
        // A null ids array is passed on as null. The mapper query runs against the given page,
        // whose records are then set from the result, and that same page object is returned.
        List<SceneVo> sceneVoList = baseMapper.qrySceneByNamePage(ids != null ? Arrays.asList(ids) : null, name, page);
        page.setRecords(sceneVoList);
        return page;
    }

}
