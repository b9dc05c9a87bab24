package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.SceneSource;

/**
 * <p>
 * 场景资源表 服务类
 * </p>
 *
 */
public interface SceneSourceService extends IService<SceneSource> {

}
