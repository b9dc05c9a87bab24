/*
 * Gives UpdateTask rows the inherited MyBatis-Plus CRUD operations through UpdateTaskMapper and
 * adds no methods. Calls made through the Spring proxy run in a transaction.
 */
package com.jalrivia.os.gateway.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.gateway.entity.UpdateTask;
import com.jalrivia.os.gateway.mapper.UpdateTaskMapper;
import com.jalrivia.os.gateway.service.UpdateTaskService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UpdateTaskServiceImpl extends ServiceImpl<UpdateTaskMapper, UpdateTask> implements UpdateTaskService{
    private static final Logger log = LoggerFactory.getLogger(UpdateTaskServiceImpl.class);


}
