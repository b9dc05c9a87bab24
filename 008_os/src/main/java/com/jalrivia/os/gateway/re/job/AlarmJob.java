/*
 * Quartz job that fires a delayed alarm. It reads the event, device id, event number and optional
 * event-content log that AlarmResolve.addScheduler stored in the job data. It puts that log back
 * into LinkageResolve's thread-local and then starts the alarm at the current time.
 */
package com.jalrivia.os.gateway.re.job;

import com.jalrivia.os.core.entity.CustomEvent;
import com.jalrivia.os.dmc.model.dto.EventContentLogDTO;
import com.jalrivia.os.gateway.re.resolve.AlarmResolve;
import com.jalrivia.os.gateway.re.resolve.LinkageResolve;

import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AlarmJob implements Job {
    private final AlarmResolve alarmResolve;
    @Override
    public void execute(JobExecutionContext context) {
        JobDataMap dataMap = context.getJobDetail().getJobDataMap();
        CustomEvent customEvent = (CustomEvent)dataMap.get("customEvent");
        String devId = dataMap.getString("deviceIdentifierSet");
        String eventNum = dataMap.getString("eventNum");
        EventContentLogDTO eventContentLogDTO = (EventContentLogDTO)dataMap.get("eventContentLog");
        // This is set before startAlarm so that linkage handling on this worker thread sees the
        // content. If no log was stored, it sets null.
        LinkageResolve.EVENT_CONTENT_THREAD_LOCAL.set(eventContentLogDTO);
        alarmResolve.startAlarm(devId,eventNum,customEvent, LocalDateTime.now());
    }
}
