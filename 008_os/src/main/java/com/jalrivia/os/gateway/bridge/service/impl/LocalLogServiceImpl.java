/*
 * LocalLog rows are read and written only through the generic MyBatis-Plus ServiceImpl methods
 * inherited here, backed by LocalLogDao; the class adds nothing beyond Spring registration.
 */
package com.jalrivia.os.gateway.bridge.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.gateway.bridge.dao.LocalLogDao;
import com.jalrivia.os.gateway.bridge.entity.LocalLog;
import com.jalrivia.os.gateway.bridge.service.LocalLogService;

import org.springframework.stereotype.Service;

@Service
public class LocalLogServiceImpl extends ServiceImpl<LocalLogDao, LocalLog> implements LocalLogService {
}
