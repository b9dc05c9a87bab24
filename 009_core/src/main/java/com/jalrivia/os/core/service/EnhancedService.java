package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.device.common.model.BaseEntity;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.validation.annotation.Validated;

/**
 * 对 Mybatis-plus Service 统一进行一些业务封装
 *
 * @param <T> 实体
 */
@Validated
interface EnhancedService<T extends BaseEntity> extends IService<T> {

    /**
     * 根据 ID 获取实体对象, 不存在时返回空
     *
     * @param id 主键 ID
     * @return {@link T}
     */
    default Optional<T> getAndCheckAuth(@NotNull Serializable id) {
        // Only a lookup by ID, with no call to checkAuth; a missing row gives an empty Optional,
        // never null.
        T byId = this.getById(id);
        if (byId == null) {
            return Optional.empty();
        }
        return Optional.of(byId);
    }

    /**
     * 根据 ID 获取实体对象列表
     *
     * @param ids ID 列表
     * @return {@link T}
     */
    default List<T> listAndCheckAuth(Collection<? extends Serializable> ids) {
        // A null or empty ID collection returns an empty list without touching the database.
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyList();
        }
        return this.listByIds(ids);
    }

    /**
     * 查看当前用户对资源是否可访问, 默认不做校验
     */
    default void checkAuth(@NotNull Long projectId, @NotNull T t) {
    }

    /**
     * 根据项目 ID 获取
     *
     * @param projectId 项目 ID
     * @return 实体列表
     */
    default List<T> listByProjectId(@NotNull Long projectId) {
        // Filters on the raw column name project_id, so the entity's table must have that column.
        return this.list(Wrappers.<T>query().eq("project_id", projectId));
    }

    /**
     * Overrides the library default so a null or empty ID collection returns an empty list before
     * selectBatchIds is reached.
     */
    @Override
    default List<T> listByIds(Collection<? extends Serializable> idList) {
        // 和原接口实现保持一致，但是这里对传入的参数进行判空
        if (CollectionUtils.isEmpty(idList)) {
            return Collections.emptyList();
        }
        return getBaseMapper().selectBatchIds(idList);
    }
}
