/*
 * Holds a rule's target topic, QoS and payload template. Validation requires all three. Lombok
 * derives accessors such as getTarget_topic from the snake_case names.
 */
package com.jalrivia.os.core.entity;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>
 * rule 参数
 * </p>
 *
 */
@EqualsAndHashCode
@ToString
@Getter
@Setter
public class RuleParam {
    @NotBlank
    String target_topic;

    @NotNull
    Integer target_qos;

    @NotBlank
    String payload_tmpl;
}
