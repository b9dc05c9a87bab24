/*
 * Inherited MyBatis-Plus ServiceImpl operations over UsePatternsDao for UsePatterns rows;
 * DestModuleConfigServiceImpl calls its getById and updateById to read and change activation
 * flags.
 */
package com.jalrivia.os.gateway.bridge.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.gateway.bridge.dao.UsePatternsDao;
import com.jalrivia.os.gateway.bridge.entity.UsePatterns;
import com.jalrivia.os.gateway.bridge.service.UsePatternsService;

import org.springframework.stereotype.Service;

@Service
public class UsePatternsServiceImpl extends ServiceImpl<UsePatternsDao, UsePatterns> implements UsePatternsService{

}
