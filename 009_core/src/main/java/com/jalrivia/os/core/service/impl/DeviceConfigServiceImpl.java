/*
 * Spring service for DeviceRemoteConfig rows that adds nothing of its own, so every operation is
 * an inherited ServiceImpl method running through DeviceConfigMapper.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.DeviceRemoteConfig;
import com.jalrivia.os.core.mapper.DeviceConfigMapper;
import com.jalrivia.os.core.service.DeviceConfigService;

import org.springframework.stereotype.Service;

@Service
public class DeviceConfigServiceImpl extends ServiceImpl<DeviceConfigMapper, DeviceRemoteConfig> implements DeviceConfigService {
}
