package com.prirara.module.router2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the single Router kept by Router's lazy instance holder.
 */
final class Router$RouterFactory extends Lambda<Router> implements Function0<Router> {
    public static final Router$RouterFactory INSTANCE;

    Router$RouterFactory() {
        super(0);
    }

    static {
        INSTANCE = new Router$RouterFactory();
    }

    public final Router create() {
        return new Router(null);
    }

    @Override
    public Router invoke() {
        return create();
    }
}
