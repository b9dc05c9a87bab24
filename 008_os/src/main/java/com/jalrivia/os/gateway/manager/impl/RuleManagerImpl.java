/*
 * Keeps filter rules stored through FilterRuleService in step with a remote rule engine, which it
 * reaches over HTTP at the configured rule URL with the configured Authorization header. Writes go
 * to the database first and then to the engine, whose JSON reply counts as success only when its
 * code is 0. On create, the reply also supplies the remote rule id and "for" topic list, which are
 * written back to the row. Reads add live metrics fetched from the engine, and synchronizedRules
 * walks every tenant to re-create, re-push or seed rules. setActions rebuilds each rule's
 * republish action before every save or update.
 */
package com.jalrivia.os.gateway.manager.impl;

import cn.hutool.http.HttpRequest;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.device.common.util.Joiners;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.dto.RuleResVO;
import com.jalrivia.os.core.dto.RuleSqlTestForm;
import com.jalrivia.os.core.dto.RuleSqlTestVO;
import com.jalrivia.os.core.entity.FilterRule;
import com.jalrivia.os.core.entity.RuleAction;
import com.jalrivia.os.core.entity.RuleParam;
import com.jalrivia.os.core.entity.Tenant;
import com.jalrivia.os.core.service.FilterRuleService;
import com.jalrivia.os.core.service.TenantService;
import com.jalrivia.os.core.util.RandomStringUtils;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.gateway.config.EmqxConfiguration;
import com.jalrivia.os.gateway.manager.RuleManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class RuleManagerImpl implements RuleManager {
    private static final Logger log = LoggerFactory.getLogger(RuleManagerImpl.class);

    private final FilterRuleService filterRuleService;

    private final EmqxConfiguration emqxConfiguration;

    private final TenantService tenantService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public FilterRule save(FilterRule filterRule) {
        // rule action
        setActions(filterRule);
        // The row is inserted before the engine call so that a non-zero reply can be undone by
        // removing it by filterId; the thrown exception also rolls back the transaction.
        filterRuleService.save(filterRule);
        String ruleUrl = emqxConfiguration.getRuleUrl();
        // The whole rule, including the action built by setActions, is sent as the body, and the
        // reply is parsed as RuleResVO.
        String result = HttpRequest.post(ruleUrl)
                .header("Authorization", emqxConfiguration.getAuthorization())
                .body(JsonMapper.toAlwaysJson(filterRule))
                .execute().body();
        RuleResVO ruleResVO = JsonMapper.fromJson(result, RuleResVO.class);
        if (ruleResVO.getCode() != 0) {
            filterRuleService.removeById(filterRule.getFilterId());
            throw new IoTPException(ErrorCode.RULE_ADD_ERROR);
        }
        // On success, data carries the engine's "id", stored as emqxRuleId and later used to build
        // the update, read and delete URLs, and "for", the topic list; the second updateById
        // persists both.
        filterRule.setEmqxRuleId(ruleResVO.getData().get("id").toString());
        filterRule.setTopicFor((List) ruleResVO.getData().get("for"));
        filterRuleService.updateById(filterRule);
        return filterRule;
    }

    /**
     * Replaces any existing actions with a single republish action at QoS 1 that forwards the
     * payload through the "${payload}" template. A blank appId is replaced by
     * RandomStringUtils.make(4) and stored on the rule, so later updates keep it.
     */
    private void setActions(FilterRule filterRule) {
        // rule action
        List<RuleAction> actions = new ArrayList<>();
        RuleAction ruleAction = new RuleAction();
        ruleAction.setName("republish");
        RuleParam ruleParam = new RuleParam();
        ruleParam.setTarget_qos(1);
        // nup/tenantId/${payload.groupId}/attr/appId/${payload.pk}/${payload.devId}
        String appId = filterRule.getAppId();
        if (StringUtils.isBlank(appId)) {
            appId = RandomStringUtils.make(4);
            filterRule.setAppId(appId);
        }
        // For tenant t1 and appId ab12 this gives
        // nup/t1/${payload.groupId}/attr/ab12/${payload.pk}/${payload.devId}, with the ${...}
        // parts passed literally as template placeholders.
        String topic = Joiners.SLASH.join("nup",
                filterRule.getTenantId(),
                "${payload.groupId}",
                "attr",
                appId,
                "${payload.pk}/${payload.devId}");
        ruleParam.setTarget_topic(topic);
        ruleParam.setPayload_tmpl("${payload}");
        ruleAction.setParams(ruleParam);
        actions.add(ruleAction);
        filterRule.setActions(actions);
    }

    @Override
    public String sqlTest(RuleSqlTestForm ruleSql) {
        String ruleUrl = emqxConfiguration.getRuleUrl();
        // Appending "?test=true" to the rule URL asks the engine to evaluate the form instead of
        // storing it. On code 0 the reply data is re-serialized and returned as JSON; otherwise
        // the engine's message goes into the exception.
        ruleUrl = ruleUrl + "?test=true";
        String result = HttpRequest.post(ruleUrl)
                .header("Authorization", emqxConfiguration.getAuthorization())
                .body(JsonMapper.toAlwaysJson(ruleSql))
                .execute().body();
        RuleSqlTestVO ruleSqlTestVO = JsonMapper.fromJson(result, RuleSqlTestVO.class);
        if (ruleSqlTestVO.getCode() == 0) {
            return JsonMapper.toAlwaysJson(ruleSqlTestVO.getData());
        }
        throw new IoTPException(ErrorCode.RULE_SQL_TEST_ERROR, ruleSqlTestVO.getMessage());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public FilterRule updateById(FilterRule ruleForm) {
        // Only rawsql, remark, enabled and appId are copied from the form onto the stored row, so
        // any other fields in the form are ignored.
        FilterRule filterRule = filterRuleService.getById(ruleForm.getFilterId());
        if (filterRule == null) {
            throw new IoTPException(ErrorCode.RULE_NOT_EXIST);
        }
        filterRule.setRawsql(ruleForm.getRawsql());
        filterRule.setRemark(ruleForm.getRemark());
        filterRule.setEnabled(ruleForm.getEnabled());
        filterRule.setAppId(ruleForm.getAppId());
        // The action is rebuilt because appId may have changed or be blank.
        setActions(filterRule);
        filterRuleService.updateById(filterRule);
        // The database is updated first; if the engine rejects the change, RULE_UPDATE_ERROR rolls
        // back the row update.
        updateEmqxRule(filterRule);
        return filterRule;
    }

    /**
     * Sends the full rule by PUT to ruleUrl/emqxRuleId. On success the returned "for" topic list
     * is stored and the row is written again; any other code throws.
     */
    private void updateEmqxRule(FilterRule filterRule) {
        String ruleUrl = Joiners.SLASH.join(emqxConfiguration.getRuleUrl(), filterRule.getEmqxRuleId());
        String result = HttpRequest.put(ruleUrl)
                .header("Authorization", emqxConfiguration.getAuthorization())
                .body(JsonMapper.toAlwaysJson(filterRule))
                .execute().body();
        RuleResVO ruleResVO = JsonMapper.fromJson(result, RuleResVO.class);
        if (ruleResVO.getCode() != 0) {
            throw new IoTPException(ErrorCode.RULE_UPDATE_ERROR);
        }
        filterRule.setTopicFor((List) ruleResVO.getData().get("for"));
        filterRuleService.updateById(filterRule);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean removeById(Long id) {
        FilterRule filterRule = filterRuleService.getById(id);
        if (filterRule == null) {
            throw new IoTPException(ErrorCode.RULE_NOT_EXIST);
        }
        // The row is deleted before the remote DELETE; a non-zero reply logs the raw body and
        // throws, which rolls back the delete so the row stays.
        filterRuleService.removeById(id);
        String ruleUrl = Joiners.SLASH.join(emqxConfiguration.getRuleUrl(), filterRule.getEmqxRuleId());
        String result = HttpRequest.delete(ruleUrl)
                .header("Authorization", emqxConfiguration.getAuthorization())
                .execute().body();
        RuleResVO ruleResVO = JsonMapper.fromJson(result, RuleResVO.class);
        if (ruleResVO.getCode() != 0) {
            log.error("过滤更新错误: " + result);
            throw new IoTPException(ErrorCode.RULE_DELETE_ERROR);
        }
        return true;
    }

    @Override
    public IPage<FilterRule> page(Page<FilterRule> page) {
        // Pages newest first by createdAt. Each record then gets its own GET to the engine, so a
        // page of 10 rows costs 10 HTTP calls.
        Page<FilterRule> rulePage = filterRuleService.page(page, Wrappers.lambdaQuery(FilterRule.class).orderByDesc(FilterRule::getCreatedAt));
        List<FilterRule> records = rulePage.getRecords();
        if (CollectionUtils.isNotEmpty(records)) {
            for (FilterRule filterRule : records) {
                this.getMatchedByRuleId(filterRule);
            }
        }
        return rulePage;
    }

    @Override
    public FilterRule getById(Long id) {
        FilterRule filterRule = filterRuleService.getById(id);
        if (filterRule == null) {
            throw new IoTPException(ErrorCode.RULE_NOT_EXIST);
        }
        this.getMatchedByRuleId(filterRule);
        return filterRule;
    }

    /**
     * Runs only on code 0; any other reply leaves the rule without metrics. metrics becomes the
     * first map in data.metrics, and the first metrics map of the first action is merged into it,
     * overwriting any shared keys. Action metrics are skipped when the rule has no metrics of its
     * own.
     */
    private void getMatchedByRuleId(FilterRule filterRule) {
        RuleResVO ruleResVO = getRuleResVO(filterRule);
        if (ruleResVO.getCode() == 0) {
            List<LinkedHashMap<String, Object>> metrics = (List) ruleResVO.getData().get("metrics");
            if (CollectionUtils.isNotEmpty(metrics)) {
                filterRule.setMetrics(metrics.get(0));
            }
            List<LinkedHashMap<String, Object>> actions = (List) ruleResVO.getData().get("actions");
            if (CollectionUtils.isNotEmpty(actions)) {
                List<LinkedHashMap<String, Object>> actionMetrics = (List) actions.get(0).get("metrics");
                if (CollectionUtils.isNotEmpty(actionMetrics)) {
                    LinkedHashMap<String, Object> ruleMetrics = filterRule.getMetrics();
                    if (ruleMetrics != null) {
                        ruleMetrics.putAll(actionMetrics.get(0));
                    }
                }
            }
        }
    }

    /**
     * Returns the parsed GET reply without checking its code, because callers act on different
     * codes: 0 for metrics, 404 during sync.
     */
    private RuleResVO getRuleResVO(FilterRule filterRule) {
        String ruleUrl = Joiners.SLASH.join(emqxConfiguration.getRuleUrl(), filterRule.getEmqxRuleId());
        String result = HttpRequest.get(ruleUrl)
                .header("Authorization", emqxConfiguration.getAuthorization())
                .execute().body();
        return JsonMapper.fromJson(result, RuleResVO.class);
    }

    /**
     * 同步规则
     */
    @Override
    public void synchronizedRules() {
        List<Tenant> tenants = tenantService.list();
        if (CollectionUtils.isEmpty(tenants)) {
            return;
        }
        for (Tenant tenant : tenants) {
            String tenantId = tenant.getTenantId();
            List<FilterRule> rules = filterRuleService
                    .list(Wrappers.lambdaQuery(FilterRule.class).eq(FilterRule::getTenantId, tenantId));
            if (CollectionUtils.isNotEmpty(rules)) {
                rules.forEach(rule -> {
                    RuleResVO ruleResVO = getRuleResVO(rule);
                    // A 404 means the rule engine no longer has the rule. The rule is saved again
                    // with a null id, which gives it a new filterId and remote id, and the old row
                    // is deleted only after that succeeds. A failure is logged and keeps the old row.
                    if (ruleResVO.getCode() == 404) {
                        String oldFilterId = rule.getFilterId();
                        rule.setFilterId(null);
                        try {
                            // Because save is called on this, Spring's default proxy mode does not
                            // apply its transactional annotation here, so a partly created new row
                            // has to be removed by hand in the catch block.
                            this.save(rule);
                            filterRuleService.removeById(oldFilterId);
                        } catch (Exception e) {
                            // A non-null filterId means the new row was inserted before the
                            // failure; it is removed, and the old id is restored on the in-memory
                            // rule.
                            if (rule.getFilterId() != null) {
                                filterRuleService.removeById(rule.getFilterId());
                            }
                            rule.setFilterId(oldFilterId);
                            log.error("重建规则引擎出错", e);
                        }
                    } else {
                        try {
                            // Any code other than 404, including other errors, leads to a PUT of
                            // the stored rule. Failures are only logged, so one bad rule does not
                            // stop the loop.
                            updateEmqxRule(rule);
                        } catch (Exception e) {
                            log.error("更新规则引擎出错", e);
                        }
                    }
                });
            } else {
                // A tenant with no rules gets a default rule.
                createDefaultRule(tenantId);
            }
        }
    }

    /**
     * For tenant t1 the SQL selects * from "nuporig/t1/group0/attr/#" where 1=1. The rule is saved
     * disabled, and save failures are only logged, so the returned rule may not be stored.
     */
    private FilterRule createDefaultRule(String tenantId) {
        FilterRule filterRule = new FilterRule();
        String topic = Joiners.SLASH.join("nuporig", tenantId,
                "group0",
                "attr", "#");
        filterRule.setRawsql("SELECT\n" +
                " *\n" +
                "FROM\n" +
                " \"" + topic + "\"\n" +
                "WHERE\n" +
                " 1=1");
        filterRule.setTenantId(tenantId);
        filterRule.setEnabled(false);
        // "0" is not blank, so setActions keeps it instead of generating one, and the republish
        // topic contains attr/0.
        filterRule.setAppId("0");
        try {
            this.save(filterRule);
        } catch (Exception e) {
            log.error("新增默认规则引擎出错", e);
        }
        return filterRule;
    }
}
