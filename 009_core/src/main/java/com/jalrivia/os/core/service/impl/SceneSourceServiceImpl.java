/*
 * Provides the generic MyBatis-Plus CRUD methods for SceneSource entities through
 * SceneSourceMapper, adding no logic of its own.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.SceneSource;
import com.jalrivia.os.core.mapper.SceneSourceMapper;
import com.jalrivia.os.core.service.SceneSourceService;

import org.springframework.stereotype.Service;

@Service
public class SceneSourceServiceImpl extends ServiceImpl<SceneSourceMapper, SceneSource> implements SceneSourceService {
}
