package com.jalrivia.os.gateway.bridge.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.gateway.bridge.entity.ChannelConfig;

/**
 * <p>
 * 与已有组件打通的通道配置 Mapper 接口
 * </p>
 *
 */
public interface ChannelConfigDao extends BaseMapper<ChannelConfig> {

}
