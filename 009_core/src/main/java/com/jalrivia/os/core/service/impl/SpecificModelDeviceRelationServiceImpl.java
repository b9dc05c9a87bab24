/*
 * Maintains links between a specific model and device ids, inserting them through the mapper's
 * insertIgnore statement either singly or in a MyBatis-Plus batch. reset replaces a model's whole
 * link set within one transaction, and two list methods read links by model or by device.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.SpecificModelDeviceRelation;
import com.jalrivia.os.core.mapper.SpecificModelDeviceRelationMapper;
import com.jalrivia.os.core.service.SpecificModelDeviceRelationService;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SpecificModelDeviceRelationServiceImpl extends ServiceImpl<SpecificModelDeviceRelationMapper,
                SpecificModelDeviceRelation> implements SpecificModelDeviceRelationService {

    @Override
    public boolean insertIgnore(final SpecificModelDeviceRelation entity) {
        // True when the mapper reports at least one affected row.
        return this.baseMapper.insertIgnore(entity) > 0;
    }

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public boolean insertIgnore(final List<SpecificModelDeviceRelation> data) {
        // Every element goes through the mapper of a batch SqlSession, and the result is whatever
        // executeBatch returns. rollbackFor Throwable rolls back on any exception or error.
        return super.executeBatch(data, (sqlSession, param) -> {
            SpecificModelDeviceRelationMapper mapper = sqlSession.getMapper(SpecificModelDeviceRelationMapper.class);
            mapper.insertIgnore(param);
        });
    }

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void reset(final Long specificModelId, final Set<String> devIds) {
        // Deletion and re-insertion share one transaction, so a failed insert also restores the
        // deleted links. A null devIds leaves the model with no links. For example, model 7 reset
        // with {b, c} ends with exactly the rows (7, b) and (7, c).
        this.baseMapper.delete(Wrappers.<SpecificModelDeviceRelation>lambdaQuery()
                        .eq(SpecificModelDeviceRelation::getSpecificModelId, specificModelId));
        // 移除后新增
        Set<String> deviceIds = devIds == null ? Collections.emptySet() : devIds;
        List<SpecificModelDeviceRelation> relations = deviceIds.stream().map(d -> {
            SpecificModelDeviceRelation b = new SpecificModelDeviceRelation();
            b.setSpecificModelId(specificModelId);
            b.setDevId(d);
            return b;
        }).collect(Collectors.toList());
        this.insertIgnore(relations);
    }

    @Override
    public List<SpecificModelDeviceRelation> listByModelId(final Long specificModelId) {
        return this.baseMapper.selectList(Wrappers.<SpecificModelDeviceRelation>lambdaQuery()
                        .eq(SpecificModelDeviceRelation::getSpecificModelId, specificModelId));
    }

    @Override
    public List<SpecificModelDeviceRelation> listByDeviceId(final Long deviceId) {
        return this.baseMapper.selectList(Wrappers.<SpecificModelDeviceRelation>lambdaQuery()
                        .eq(SpecificModelDeviceRelation::getDevId, deviceId));
    }
}
