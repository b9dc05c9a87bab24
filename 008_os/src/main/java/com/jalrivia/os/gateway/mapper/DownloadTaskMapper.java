/*
 * MyBatis-Plus mapper for DownloadTask rows, using only BaseMapper's inherited CRUD methods.
 */
package com.jalrivia.os.gateway.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.gateway.entity.DownloadTask;

public interface DownloadTaskMapper extends BaseMapper<DownloadTask> {
}
