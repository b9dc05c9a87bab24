/*
 * Linkage service on MyBatis-Plus CRUD with a lookup by name returning Optional, a lookup by ID,
 * paging with a name, and deletion of several IDs at once.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.Linkage;

import java.util.Optional;

/**
 * <p>
 * 联动 服务类
 * </p>
 *
 */
public interface LinkageService extends IService<Linkage> {
    Optional<Linkage> getByName(String name);
    Linkage getByLinkageById(String id);
    IPage<Linkage> page(String name, PageRequest pageRequest);
    /**
     * Takes an array, so one call removes several linkages.
     */
    boolean deletes(String[] ids);
}
