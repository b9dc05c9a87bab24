/*
 * Gives walls the MyBatis-Plus base CRUD operations through WallMapper and adds no methods of its
 * own.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.Wall;
import com.jalrivia.os.core.mapper.WallMapper;
import com.jalrivia.os.core.service.WallService;

import org.springframework.stereotype.Service;

@Service
public class WallServiceImpl extends ServiceImpl<WallMapper, Wall> implements WallService {

}
