/*
 * MyBatis-Plus mapper for FilterRule. It adds a targeted write of the rule's SQL text and remark
 * by id.
 */
package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.jalrivia.os.core.entity.FilterRule;

import org.apache.ibatis.annotations.Param;

/**
* @description db  mapper
*/
public interface FilterRuleMapper extends BaseMapper<FilterRule> {

    /**
    * 根据id更新指定字段
    * @param et 实体
    */
    int alwaysUpdateSomeColumnById(@Param(Constants.ENTITY) FilterRule et);

    /**
     * Writes rawSql and remark for the row with the given id. It returns void, so the caller
     * cannot tell whether any row matched.
     */
    void updateRuleSqlById(@Param("rawSql") String rawSql, @Param("id") String id, @Param("remark") String remark);
}
