/*
 * Wall service that has only the inherited MyBatis-Plus IService CRUD methods.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.Wall;

public interface WallService extends IService<Wall> {

}
