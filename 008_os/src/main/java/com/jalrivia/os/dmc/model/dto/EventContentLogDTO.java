/*
 * Holds message ids and two appendable event content buffers.
 */
package com.jalrivia.os.dmc.model.dto;

import lombok.Data;

/**
 * @brief LogDTO
 */

@Data
public class EventContentLogDTO {
    long originMsgId;
    String sendMsgId;
    StringBuilder lEventContent;
    StringBuilder cEventContent;
}
