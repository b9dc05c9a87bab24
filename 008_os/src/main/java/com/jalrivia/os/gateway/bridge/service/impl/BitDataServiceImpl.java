/*
 * Spring service giving BitData rows the generic MyBatis-Plus ServiceImpl operations, such as
 * getById, list and updateById, through BitDataDao, adding no logic.
 */
package com.jalrivia.os.gateway.bridge.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.gateway.bridge.dao.BitDataDao;
import com.jalrivia.os.gateway.bridge.entity.BitData;
import com.jalrivia.os.gateway.bridge.service.BitDataService;

import org.springframework.stereotype.Service;

@Service
public class BitDataServiceImpl extends ServiceImpl<BitDataDao, BitData> implements BitDataService { }
