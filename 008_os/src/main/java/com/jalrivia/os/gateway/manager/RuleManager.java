package com.jalrivia.os.gateway.manager;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.dto.RuleSqlTestForm;
import com.jalrivia.os.core.entity.FilterRule;

/**
 * describe: 规则管理
 *
 */
public interface RuleManager {

    /**
     * describe : 保存方法 - 包含推送emq对应的连接器 - Ial跳转到EngineServer中的Filter
     * @param  rule 规则
     */
    FilterRule save(FilterRule rule);

    /**
     * describe: sql测试
     *
     * @param ruleSql 规则sql
     */
    String sqlTest(RuleSqlTestForm ruleSql);

    /**
     * describe : 更新规则
     *
     * @param rule 规则
     */
    FilterRule updateById(FilterRule rule);

    /**
     * Rules are removed by a Long id, and the boolean reports whether removal succeeded.
     */
    boolean removeById(Long id);

    /** describe : 分页 */
    IPage<FilterRule> page(Page<FilterRule> page);

    /**
     * Fetches a single rule by the same Long id that removeById takes.
     */
    FilterRule getById(Long id);
    /**
     * describe : 同步规则 - ial跳转Engine同步
     */
    void synchronizedRules();
}
