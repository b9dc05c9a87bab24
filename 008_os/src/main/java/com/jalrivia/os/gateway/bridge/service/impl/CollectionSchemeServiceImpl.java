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
     * Loads the scheme by id and passes it to SchemeHandler.startScheme, returning the handler's
     * RespDTO as is. An unknown id makes getById return null, so the first call throws
     * NullPointerException.
     */
    @Override
    public RespDTO<Object> start(String schemeId) {
        getById(schemeId).setActivationState(true);
        return schemeHandler.startScheme(getById(schemeId));
    }

    /**
     * Stopping goes by id alone. The handler receives schemeId, not the loaded entity.
     */
    @Override
    public RespDTO<Object> stop(String schemeId) {
        getById(schemeId).setActivationState(false);
        return schemeHandler.stopScheme(schemeId);
    }

}
