/*
 * Manages filter rules with the inherited MyBatis-Plus CRUD methods. It adds one update that
 * writes a rule's raw SQL and remark, selected by its filter id.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.FilterRule;
import com.jalrivia.os.core.mapper.FilterRuleMapper;
import com.jalrivia.os.core.service.FilterRuleService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 过滤规则表 服务实现类
 * </p>
 *
 */
@Service
public class FilterRuleServiceImpl extends ServiceImpl<FilterRuleMapper, FilterRule> implements FilterRuleService {

    @Override
    public void updateRuleSqlById(FilterRule filterRule) {
        // Only rawsql, filterId and remark are passed, in that order, so no other field of the
        // entity is written.
        baseMapper.updateRuleSqlById(filterRule.getRawsql(), filterRule.getFilterId(), filterRule.getRemark());
    }
}
