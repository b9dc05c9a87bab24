/*
 * Stores cameras through MyBatis-Plus. It pages camera view rows through the mapper's own query
 * and deletes a camera only when nothing else references it. deleteCam checks poll-group links
 * first and camera-type scene sources second. The first non-zero count throws, so the row is
 * removed only when both counts are zero.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.Camera;
import com.jalrivia.os.core.entity.PollLkCamera;
import com.jalrivia.os.core.entity.SceneSource;
import com.jalrivia.os.core.mapper.CameraMapper;
import com.jalrivia.os.core.mapper.SceneSourceMapper;
import com.jalrivia.os.core.service.CameraService;
import com.jalrivia.os.core.service.PollLkCameraService;
import com.jalrivia.os.core.vo.CameraVo;
import com.jalrivia.os.driver.core.enums.video.SceneSourceTypeEnum;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CameraServiceImpl extends ServiceImpl<CameraMapper, Camera> implements CameraService
{

    @Autowired
    private PollLkCameraService pollLkCameraService;

    @Autowired
    private SceneSourceMapper sceneSourceMapper;

    @Override
    public IPage<CameraVo> qryCam(String name, Page<CameraVo> page)
    {

        // The page is handed to the mapper so the query can apply its paging. setRecords attaches
        // the returned rows to that same page object and returns it, so the caller gets the paging
        // data and the rows together.
        return page.setRecords(this.getBaseMapper().qryCam(name, page));
    }

    @Override
    public boolean deleteCam(String devId)
    {

        // Any poll-group row holding this device id blocks the deletion, and the exception is
        // thrown before anything is removed.
        LambdaQueryWrapper<PollLkCamera> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(PollLkCamera::getDevId, devId);
        int count = pollLkCameraService.count(lambdaQueryWrapper);
        if (count > 0)
        {
            throw new IoTPException(ErrorCode.CAM_USED_AT_POLL_GROUP);
        }

        QueryWrapper<SceneSource> queryWrapper = new QueryWrapper<>();
        // Both the source id and the CAM type must match, so a scene source of another type with
        // the same id does not block the deletion.
        queryWrapper.lambda()
                .eq(SceneSource::getSourceId, devId)
                .eq(SceneSource::getSourceType, SceneSourceTypeEnum.CAM);
        int sceneCount = sceneSourceMapper.selectCount(queryWrapper);
        if (sceneCount > 0)
        {
            throw new IoTPException(ErrorCode.CAM_USED_AT_SCENE);
        }

        // This is reached only when both counts were zero, and it returns the removeById result
        // for the device id.
        return this.removeById(devId);
    }


}
