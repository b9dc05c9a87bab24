/*
 * MyBatis-Plus mapper over PollLkCamera rows that, besides inherited CRUD and the custom update,
 * reads the cameras linked to one poll group.
 */
package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.core.entity.Camera;
import com.jalrivia.os.core.entity.PollLkCamera;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 自定义更新方法，允许将字段填充为null
 *
 */
public interface PollLkCameraMapper extends BaseMapper<PollLkCamera> {

    /**
     * 自定义(当字段为null也更新)方法
     *
     * @param et /
     * @return /
     */
    int alwaysUpdateSomeColumnById(@Param("et") PollLkCamera et);

    /**
     * Returns Camera entities rather than PollLkCamera rows, so the statement's columns must map
     * onto Camera.
     */
    List<Camera> qryCamByPollGroupId(@Param("pollGroupId") String pollGroupId);

}
