/*
 * Exposes the mapper's recorder view-object query, filtered by keyword and an id list and limited
 * by a raw page, on the MyBatis-Plus base service.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.Dvr;
import com.jalrivia.os.core.mapper.DvrMapper;
import com.jalrivia.os.core.service.DvrService;
import com.jalrivia.os.core.vo.DvrVo;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 录像机 服务实现类
 * </p>
 *
 */
@Service
public class DvrServiceImpl extends ServiceImpl<DvrMapper, Dvr> implements DvrService {

    @Override
    public List<DvrVo> qryDvrVo(String keyword, List<Long> ids, Page page) {
        // Only the row list is returned, not the page object.
        return baseMapper.qryDvrVo(keyword, ids, page);
    }

}
