/*
 * MyBatis-Plus mapper for UpdateTask rows, using only BaseMapper's inherited CRUD methods.
 */
package com.jalrivia.os.gateway.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.gateway.entity.UpdateTask;

public interface UpdateTaskMapper extends BaseMapper<UpdateTask> {
}
