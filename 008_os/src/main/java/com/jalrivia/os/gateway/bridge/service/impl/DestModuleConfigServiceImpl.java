/*
 * Stores destination module configurations through MyBatis-Plus, but keeps their on/off state in
 * the UsePatterns row that each configuration points to by usePatternsId, not in the configuration
 * row itself. start and stop load that UsePatterns row, set its activation flag and save it.
 * getActivationStateByType reads the flag back for the first configuration whose pattern has the
 * requested type.
 */
package com.jalrivia.os.gateway.bridge.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.gateway.bridge.dao.DestModuleConfigDao;
import com.jalrivia.os.gateway.bridge.entity.DestModuleConfig;
import com.jalrivia.os.gateway.bridge.entity.UsePatterns;
import com.jalrivia.os.gateway.bridge.service.DestModuleConfigService;
import com.jalrivia.os.gateway.bridge.service.UsePatternsService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DestModuleConfigServiceImpl extends ServiceImpl<DestModuleConfigDao, DestModuleConfig>
        implements DestModuleConfigService {

    @Autowired
    private UsePatternsService usePatternsService;

    /**
     * Costs one UsePatterns lookup per configuration plus one more for the match; a usePatternsId
     * with no row makes getById return null, and getType then throws NullPointerException.
     */
    @Override
    public boolean getActivationStateByType(String type) {
        List<DestModuleConfig> dataServer = list()
                .stream()
                .filter(i -> usePatternsService.getById(i.getUsePatternsId()).getType().equals(type))
                .collect(Collectors.toList());
        // If no config matches, the type is not active. If several match, only the first is used.
        return !dataServer.isEmpty() && usePatternsService.getById(dataServer.get(0).getUsePatternsId()).getActivationState();
    }

    /**
     * Returns true whenever it finishes; an unknown destModuleId or usePatternsId throws
     * NullPointerException rather than returning false.
     */
    @Override
    public boolean start(String destModuleId) {
        DestModuleConfig destModuleConfig = getById(destModuleId);
        UsePatterns usePatterns = usePatternsService.getById(destModuleConfig.getUsePatternsId());
        usePatterns.setActivationState(true);
        usePatternsService.updateById(usePatterns);
        return true;
    }

    @Override
    public boolean stop(String destModuleId) {
        DestModuleConfig destModuleConfig = getById(destModuleId);
        UsePatterns usePatterns = usePatternsService.getById(destModuleConfig.getUsePatternsId());
        usePatterns.setActivationState(false);
        usePatternsService.updateById(usePatterns);
        return true;
    }
}
