package com.prirara.screenshot.router;

import com.prirara.module.router2.RouterProvider;
import com.prirara.module.router2.action.RouterHostAction;

/**
 * Supplies fixed host values, the product version and two statistics endpoints, under the
 * "getHostValue" action. The system properties "stats.register.host" and "stats.report.host", when
 * set, replace the two endpoints (e.g. to reach the stand-in stats server on this machine).
 */
public final class HostRouterProvider extends RouterProvider {
    @Override
    public final void registerActions() {
        registerAction("getHostValue", new HostAction());
    }

    private final class HostAction extends RouterHostAction {

        @Override
        public final int getProductVersion() {
            return 10054;
        }

        @Override
        public final String getStatRegisterHost() {
            return System.getProperty("stats.register.host", "http://d1.stats-host.example/dot_common.php");
        }

        @Override
        public final String getStatReportHost() {
            return System.getProperty("stats.report.host", "http://d2.stats-host.example/dot2");
        }

        public HostAction() {
        }
    }
}
