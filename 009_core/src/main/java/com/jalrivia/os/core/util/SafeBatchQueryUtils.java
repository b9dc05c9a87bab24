/*
 * Splits a parameter list into chunks of at most 1024 and runs the handler once per chunk, joining
 * the results in order. Empty or null input returns an empty list without calling the handler.
 */
package com.jalrivia.os.core.util;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.util.CollectionUtils;

public class SafeBatchQueryUtils {

    private static final int MAX_LENGTH = 1024;

    public static <T, R> List<T> batchQuery(List<R> batchParams, IHandler<T, R> handler) {
        if (CollectionUtils.isEmpty(batchParams)) {
            return Collections.emptyList();
        }
        List<T> result = new ArrayList<>();
        // For example, 2500 params give chunks of 1024, 1024 and 452, so the handler runs three
        // times.
        Lists.partition(batchParams, MAX_LENGTH).forEach(list -> result.addAll(handler.handle(list)));
        return result;
    }


    public interface IHandler<T, R> {
        List<T> handle(List<R> params);
    }
}
