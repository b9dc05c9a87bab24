package com.jalrivia.os.gateway.manager;

import com.jalrivia.os.core.entity.Linkage;

import org.springframework.validation.BindException;

/**
 * describe : 设备联动服务接口
 *
 */
public interface LinkageManager {

    /**
     * 创建
     *
     * @param linkage Linkage
     */
    Linkage create(Linkage linkage) throws BindException;

    /**
     * 修改
     *
     * @param linkage linkage
     */
    boolean update(Linkage linkage) throws BindException;

    /**
     * 批量删除，并移除缓存和定时任务
     */
    boolean deletes(String[] ids);

}
