/*
 * Decodes raw message payloads as JSON into MqMessage objects and hands each one to a
 * caller-supplied consumer. One bad payload or one failing handler never stops the rest of a
 * batch. dealMessages skips entries that fail to parse, and dealMessage drops nulls and logs
 * anything the consumer throws.
 */
package com.jalrivia.os.core.util;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.dto.MqMessage;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KafkaUtil {
    private static final Logger log = LoggerFactory.getLogger(KafkaUtil.class);

    public static void dealMessages(List<byte[]> datas, MqMessageConsumer consumer) {
        for (byte[] bytes : datas) {
            MqMessage mqMessage = null;
            try {
                // new String(bytes) uses the platform default charset, so non-ASCII JSON is
                // decoded in whatever encoding the platform provides.
                mqMessage = JsonMapper.fromJson(new String(bytes), MqMessage.class);
            } catch (Exception e) {
                log.warn("序列化mqMessage失败,bytes={}", bytes, e);
                continue;
            }
            dealMessage(mqMessage, consumer);
        }
    }

    public static void dealMessage(MqMessage mqMessage, MqMessageConsumer consumer) {
        if (mqMessage == null) {
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug("收到 mq 消息: " + mqMessage);
        }

        // Catching Throwable means that even an Error thrown by the handler cannot escape into the
        // caller's loop.
        try {
            consumer.consumer(mqMessage);
        } catch (Throwable e) {
            log.error("处理kafka消息异常", e);
        }
    }


    public interface MqMessageConsumer {
        void consumer(MqMessage mqMessage);
    }
}
