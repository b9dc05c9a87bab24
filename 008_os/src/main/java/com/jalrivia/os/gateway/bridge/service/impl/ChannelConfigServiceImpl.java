/*
 * Registers a Spring bean for ChannelConfig rows whose whole behavior is inherited from
 * MyBatis-Plus ServiceImpl, with ChannelConfigDao as the mapper behind every query and update.
 */
package com.jalrivia.os.gateway.bridge.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.gateway.bridge.dao.ChannelConfigDao;
import com.jalrivia.os.gateway.bridge.entity.ChannelConfig;
import com.jalrivia.os.gateway.bridge.service.ChannelConfigService;

import org.springframework.stereotype.Service;

@Service
public class ChannelConfigServiceImpl extends ServiceImpl<ChannelConfigDao, ChannelConfig> implements ChannelConfigService{
}
