/*
 * Bean Validation constraint for string fields and parameters that accepts a dotted IPv4 address,
 * or null or empty text, and rejects anything else with the message given here.
 */
package com.jalrivia.os.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.regex.Pattern;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

/**
 * An IPv4 address in dotted form such as 192.168.1.10. Null or empty passes; combine with
 * NotBlank where the value is required.
 */
@Documented
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = Ip.Validator.class)
public @interface Ip {

    String message() default "IP地址格式不正确";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<Ip, String> {

        private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            // matches() requires the whole string to match, so spaces or any extra text around the
            // address fail.
            return value == null || value.isEmpty() || IPV4.matcher(value).matches();
        }
    }
}
