/*
 * Spring service for DataBlock rows; every method comes from MyBatis-Plus ServiceImpl, which runs
 * its reads and writes through the injected DataBlockDao mapper.
 */
package com.jalrivia.os.gateway.bridge.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.gateway.bridge.dao.DataBlockDao;
import com.jalrivia.os.gateway.bridge.entity.DataBlock;
import com.jalrivia.os.gateway.bridge.service.DataBlockService;

import org.springframework.stereotype.Service;

@Service
public class DataBlockServiceImpl extends ServiceImpl<DataBlockDao, DataBlock> implements DataBlockService {
}
