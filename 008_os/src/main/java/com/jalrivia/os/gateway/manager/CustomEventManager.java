/*
 * Declares creation, update and batch deletion by id for custom events; create and update may
 * throw BindException.
 */
package com.jalrivia.os.gateway.manager;

import com.jalrivia.os.core.entity.CustomEvent;

import org.springframework.validation.BindException;

/**
 * describe: 自定义事件业务接口
 *
 */
public interface CustomEventManager {
    boolean deletes(String[] ids);

    CustomEvent update(CustomEvent customEvent) throws BindException;

    CustomEvent create(CustomEvent customEvent) throws BindException;
}
