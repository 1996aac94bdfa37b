package com.prirara.module.router2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Router$ExecutorFactory extends Lambda<ExecutorService> implements Function0<ExecutorService> {
    public static final Router$ExecutorFactory INSTANCE;

    Router$ExecutorFactory() {
        super(0);
    }

    static {
        INSTANCE = new Router$ExecutorFactory();
    }

    public final ExecutorService createExecutor() {
        // A cached pool starts threads on demand and reuses idle ones, so concurrent async actions
        // do not wait behind each other.
        ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
        return newCachedThreadPool;
    }

    @Override
    public ExecutorService invoke() {
        return createExecutor();
    }
}
