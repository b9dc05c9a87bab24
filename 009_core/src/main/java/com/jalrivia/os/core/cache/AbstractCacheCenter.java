/*
 * Base class for local caches that follow the Spring lifecycle: start calls init and stop calls
 * clear, and the bean counts as running only once a subclass sets status to READY.
 */
package com.jalrivia.os.core.cache;

import org.springframework.context.SmartLifecycle;

/**
 * 本地缓存基类
 *
 */
public abstract class AbstractCacheCenter implements SmartLifecycle {

    /**
     * 初始化缓存，start 时调用
     */
    public abstract void init();

    /**
     * 清空缓存，stop 时调用
     */
    public abstract void clear();

    @Override
    public void start() {
        init();
        //WARNING: init()中需要执行 status = READY;
    }

    @Override
    public void stop() {
        clear();
    }

    @Override
    public boolean isRunning() {
        // If init never sets READY, Spring sees the bean as not running and will not call stop, so
        // clear is skipped.
        return status == Status.READY;
    }

    @Override
    public int getPhase() {
        return 0;
    }

    public enum Status {
        EMPTY, LOADING, READY
    }

    protected volatile Status status = Status.EMPTY;
}
