/*
 * Camera contract on top of MyBatis-Plus IService, which brings generic CRUD on Camera rows. It
 * adds a name-filtered page of CameraVo and a delete by device id.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.Camera;
import com.jalrivia.os.core.vo.CameraVo;

public interface CameraService extends IService<Camera> {

    IPage<CameraVo> qryCam(String name, Page<CameraVo> page);

    /**
     * 轮巡组或场景仍引用摄像机时不可删除
     */
    boolean deleteCam(String devId);
}
