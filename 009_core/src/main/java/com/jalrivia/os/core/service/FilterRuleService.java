/*
 * Filter rule service adding one update of a rule's SQL by ID to MyBatis-Plus CRUD.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.FilterRule;

public interface FilterRuleService extends IService<FilterRule> {

    public void updateRuleSqlById(FilterRule rule);
}
