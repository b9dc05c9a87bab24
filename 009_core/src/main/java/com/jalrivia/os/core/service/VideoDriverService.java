/*
 * Video driver service adding to MyBatis-Plus CRUD a query that returns brand names as strings.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.VideoDriver;

import java.util.List;

/**
 * <p>
 * 【云】视频服务驱动表 服务类
 * </p>
 *
 */
public interface VideoDriverService extends IService<VideoDriver> {
    public List<String> qryBrand();
}
