/*
 * Quartz job that runs one step of a delayed chain of linkage actions. It takes the action at the
 * stored index, executes it through LinkageResolve and saves a log entry for that step. It then
 * asks LinkageResolve to schedule the next action with that action's own delay, so the list runs
 * in order with one job per step. The action list, linkage id, alarm ids and log object are
 * carried unchanged from step to step.
 */
package com.jalrivia.os.gateway.re.job;

import com.jalrivia.os.core.entity.LinkageLog;
import com.jalrivia.os.core.entity.json.Action;
import com.jalrivia.os.core.entity.json.ActionList;
import com.jalrivia.os.gateway.manager.LinkageLogManager;
import com.jalrivia.os.gateway.re.resolve.LinkageResolve;

import java.time.LocalDateTime;
import java.util.Set;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.springframework.stereotype.Component;

@Component
public class LinkageEventJob implements Job {

    private final LinkageResolve linkageResolve;

    private final LinkageLogManager linkageLogManager;

    public LinkageEventJob(LinkageResolve linkageResolve, LinkageLogManager linkageLogManager) {
        this.linkageResolve = linkageResolve;
        this.linkageLogManager = linkageLogManager;
    }

    @Override
    public void execute(JobExecutionContext context) {
        JobDataMap dataMap = context.getJobDetail().getJobDataMap();
        ActionList actionList = (ActionList)dataMap.get("actionList");
        // This is a zero-based position in actionList and must be below its size, since the action
        // is read at this index.
        int i = dataMap.getInt("index");
        String linkageId = dataMap.getString("lId");
        LinkageLog linkageLog = (LinkageLog)dataMap.get("linkageLog");
        Set<Long> alarmIds = (Set<Long>)dataMap.get("alarmIdSet");
        Action action = actionList.get(i);
        // 该联动事件触发时间
        linkageLog.setExecuteTime(LocalDateTime.now());
        // 执行动作, 动作内容
        String msgId = linkageResolve.execAction(action, linkageId);
        linkageLog.setSendMsgId(msgId);
        linkageLog.setActionContent(linkageResolve.getActionDesc(action));
        // The same LinkageLog instance travels through every step of the chain, so its id is
        // cleared before each save.
        linkageLog.setId(null);
        linkageLogManager.saveLinkageLog(linkageLog);
        i++;
        // For example, with three actions and index 1, this schedules index 2. After index 2 runs,
        // the index becomes 3, which equals the size, and the chain ends.
        if (i < actionList.size()) {
            linkageResolve.addDelayLinkageScheduler(actionList.get(i).getDelayTime(), actionList, i, linkageId, alarmIds, linkageLog);
        }
    }

}
