package com.jalrivia.os.gateway.bridge.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.gateway.bridge.core.vertx.SchemeHandler;
import com.jalrivia.os.gateway.bridge.dao.CollectionSchemeDao;
import com.jalrivia.os.gateway.bridge.entity.CollectionScheme;
import com.jalrivia.os.gateway.bridge.service.CollectionSchemeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CollectionSchemeServiceImpl extends ServiceImpl<CollectionSchemeDao, CollectionScheme> implements CollectionSchemeService {

    @Autowired
    private SchemeHandler schemeHandler;

    /**
     * Saves the scheme as active and passes it to SchemeHandler.startScheme, returning the
     * handler's RespDTO as is. An unknown id makes getById return null, so it throws
     * NullPointerException.
     */
    @Override
    public RespDTO<Object> start(String schemeId) {
        CollectionScheme scheme = getById(schemeId);
        scheme.setActivationState(true);
        updateById(scheme);
        return schemeHandler.startScheme(scheme);
    }

    /**
     * Stopping goes by id alone. The handler receives schemeId, not the loaded entity.
     */
    @Override
    public RespDTO<Object> stop(String schemeId) {
        CollectionScheme scheme = getById(schemeId);
        scheme.setActivationState(false);
        updateById(scheme);
        return schemeHandler.stopScheme(schemeId);
    }

}
