/*
 * Slave rows get the stock MyBatis-Plus ServiceImpl behavior, with SlaveDao as the mapper; the
 * class only registers that as a Spring service.
 */
package com.jalrivia.os.gateway.bridge.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.gateway.bridge.dao.SlaveDao;
import com.jalrivia.os.gateway.bridge.entity.Slave;
import com.jalrivia.os.gateway.bridge.service.SlaveService;

import org.springframework.stereotype.Service;

@Service
public class SlaveServiceImpl extends ServiceImpl<SlaveDao, Slave> implements SlaveService{
}
