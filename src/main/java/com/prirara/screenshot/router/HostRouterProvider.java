package com.prirara.screenshot.router;

import com.prirara.module.router2.RouterAction;
import com.prirara.module.router2.RouterProvider;
import com.prirara.module.router2.action.RouterHostAction;

/**
 * Supplies fixed host values, the product version and two statistics endpoints, under the
 * "getHostValue" action. Nothing here is read at runtime.
 */
public final class HostRouterProvider extends RouterProvider {
    @Override
    public final void registerActions() {
        registerAction("getHostValue", (RouterAction) new HostAction());
    }

    private final class HostAction extends RouterHostAction {

        @Override
        public final int getProductVersion() {
            return 10054;
        }

        @Override
        public final String getStatRegisterHost() {
            return "http://d1.stats-host.example/dot_common.php";
        }

        @Override
        public final String getStatReportHost() {
            return "http://d2.stats-host.example/dot2";
        }

        public HostAction() {
        }
    }
}
