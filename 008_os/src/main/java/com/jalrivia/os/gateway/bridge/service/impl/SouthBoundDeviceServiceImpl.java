/*
 * Spring service for SouthBoundDevice rows whose list, lookup, save and update calls are all
 * inherited from MyBatis-Plus ServiceImpl and run through SouthBoundDeviceDao.
 */
package com.jalrivia.os.gateway.bridge.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.gateway.bridge.dao.SouthBoundDeviceDao;
import com.jalrivia.os.gateway.bridge.entity.SouthBoundDevice;
import com.jalrivia.os.gateway.bridge.service.SouthBoundDeviceService;

import org.springframework.stereotype.Service;

@Service
public class SouthBoundDeviceServiceImpl extends ServiceImpl<SouthBoundDeviceDao, SouthBoundDevice>
        implements SouthBoundDeviceService{

}
