/*
 * Adds two string lists to the inherited linkage log fields, tracing the sources of the original
 * message and the sent message.
 */
package com.jalrivia.os.dmc.model.vo;

import com.jalrivia.os.core.entity.LinkageLog;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * With callSuper set, equals and hashCode also compare the inherited LinkageLog fields, not only
 * the two trace lists.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LinkageLogVO extends LinkageLog {

    /**
     * 原始消息来源轨迹
     */
    private List<String> originMsgTrace;

    /**
     * 发送的消息来源轨迹
     */
    private List<String> sendMsgTrace;
}
