/*
 * Spring bean exposing the inherited MyBatis-Plus ServiceImpl operations for Sample rows over
 * SampleDao; no method is overridden or added.
 */
package com.jalrivia.os.gateway.bridge.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.gateway.bridge.dao.SampleDao;
import com.jalrivia.os.gateway.bridge.entity.Sample;
import com.jalrivia.os.gateway.bridge.service.SampleService;

import org.springframework.stereotype.Service;

@Service
public class SampleServiceImpl extends ServiceImpl<SampleDao, Sample> implements SampleService {
}
