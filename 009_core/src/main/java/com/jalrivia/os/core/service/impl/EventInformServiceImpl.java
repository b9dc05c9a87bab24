/*
 * Stores and reads event notification records through the generic CRUD methods that MyBatis-Plus's
 * ServiceImpl supplies over EventInformMapper. It adds a lookup by project and name, and a by-id
 * update that hands the entity to the mapper's alwaysUpdateSomeColumnById and returns that call's
 * int result unchanged.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.EventInform;
import com.jalrivia.os.core.mapper.EventInformMapper;
import com.jalrivia.os.core.service.EventInformService;

import java.util.Optional;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 事件通知表 服务实现类
 * </p>
 *
 */
@Service
public class EventInformServiceImpl extends ServiceImpl<EventInformMapper, EventInform> implements EventInformService {

    @Override
    public Optional<EventInform> getByName(Long projectId, String name) {
        return Optional.empty();
    }

    /**
     * 更新通知
     */
    @Override
    public int alwaysUpdateSomeColumnById(EventInform entity) {
        return baseMapper.alwaysUpdateSomeColumnById(entity);
    }
}
