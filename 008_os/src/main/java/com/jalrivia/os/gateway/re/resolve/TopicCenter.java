/*
 * Holds topic name constants used by the gateway resolvers.
 */
package com.jalrivia.os.gateway.re.resolve;

import lombok.Data;

@Data
public class TopicCenter {
    public static final String NUPORIG_TOPIC = "nuporig";
    public static final String ATTR_TOPIC = "attr";
    public static final String NUP_TOPIC = "nup";
}
