/*
 * A fluent request builder: set the permissions and handlers, each call returning an IRequest so
 * calls can chain, then call request to start.
 */
package com.prirara.module.permission.keep;

import java.util.List;

public interface IRequest {
    IRequest onDenied(Action<? super List<String>> action);

    IRequest onGranted(Action<? super List<String>> action);

    IRequest onRationale(RationaleAction<? super List<String>> rationale);

    IRequest permission(List<String> permissions);

    IRequest permission(String... permissions);

    void request();
}
