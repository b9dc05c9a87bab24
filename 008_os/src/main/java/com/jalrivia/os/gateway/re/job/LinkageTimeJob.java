/*
 * Quartz job for a time-triggered linkage. It reads the action and the linkage from the job data,
 * executes the action through LinkageResolve and saves one LinkageLog describing it. The trigger
 * and execute times are both set to now, and the event content is the fixed timed-trigger label.
 * The log stores the returned message id together with the linkage name, id and tenant.
 */
package com.jalrivia.os.gateway.re.job;

import com.jalrivia.os.core.entity.Linkage;
import com.jalrivia.os.core.entity.LinkageLog;
import com.jalrivia.os.core.entity.json.Action;
import com.jalrivia.os.gateway.manager.LinkageLogManager;
import com.jalrivia.os.gateway.re.resolve.LinkageResolve;

import java.time.LocalDateTime;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description 联动定时事件JOB
 */
@Component
public class LinkageTimeJob implements Job {
    private static final Logger log = LoggerFactory.getLogger(LinkageTimeJob.class);
    private final LinkageResolve linkageResolve;

    private final LinkageLogManager linkageLogManager;

    public LinkageTimeJob(LinkageResolve linkageResolve,
                          LinkageLogManager linkageLogManager) {
        this.linkageResolve = linkageResolve;
        this.linkageLogManager = linkageLogManager;
    }

    @Override
    public void execute(JobExecutionContext context) {
        JobDataMap dataMap = context.getJobDetail().getJobDataMap();
        Action action = (Action)dataMap.get("action");
        Linkage linkage = (Linkage)dataMap.get("linkage");
        log.info("定时联动执行，id：" + linkage.getLinkageId());
        LinkageLog linkageLog = new LinkageLog();
        linkageLog.setTriggerTime(LocalDateTime.now());
        linkageLog.setExecuteTime(LocalDateTime.now());
        // The description is taken before execution, and the log is saved only after execAction
        // returns, so the saved row always carries the message id from this run.
        linkageLog.setActionContent(linkageResolve.getActionDesc(action));
        linkageLog.setEventContent("定时触发");
        linkageLog.setLinkageName(linkage.getLinkageName());
        String msgId = linkageResolve.execAction(action, linkage.getLinkageId());
        linkageLog.setSendMsgId(msgId);
        linkageLog.setLinkageId(linkage.getLinkageId());
        linkageLog.setTenantId(linkage.getTenantId());
        linkageLogManager.saveLinkageLog(linkageLog);
    }
}
