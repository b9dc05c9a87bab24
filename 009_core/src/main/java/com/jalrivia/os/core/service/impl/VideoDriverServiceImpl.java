/*
 * Returns video driver brand values by delegating to a query on VideoDriverMapper; the other CRUD
 * operations come from the MyBatis-Plus base service.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.VideoDriver;
import com.jalrivia.os.core.mapper.VideoDriverMapper;
import com.jalrivia.os.core.service.VideoDriverService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VideoDriverServiceImpl extends ServiceImpl<VideoDriverMapper, VideoDriver> implements VideoDriverService {

    /**
     * Injected separately from the base class's mapper; qryBrand is the only method that uses it.
     */
    @Autowired
    private VideoDriverMapper videoDriverMapper;

    @Override
    public List<String> qryBrand() {
        return videoDriverMapper.qryBrand();
    }
}
