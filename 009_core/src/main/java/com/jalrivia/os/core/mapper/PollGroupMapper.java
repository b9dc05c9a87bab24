package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.entity.PollGroup;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 自定义更新方法，允许将字段填充为null
 *
 */
public interface PollGroupMapper extends BaseMapper<PollGroup> {

    /**
     * 自定义(当字段为null也更新)方法
     *
     * @param et /
     * @return /
     */
    int alwaysUpdateSomeColumnById(@Param("et") PollGroup et);

    /**
     * 分页查询
     * @param keyword
     * @param page
     * @return
     */
    List<PollGroup> qryPollGroup(@Param("keyword") String keyword, @Param("page") Page page);
}
