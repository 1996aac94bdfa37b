package com.prirara.moudle.statistics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer handed to the lazy delegate. It builds the shared StatisticsSDK when getInstance is
 * first called.
 */
final class StatisticsSDK$Companion$instance$2 extends Lambda<StatisticsSDK> implements Function0<StatisticsSDK> {
	public static final StatisticsSDK$Companion$instance$2 INSTANCE = new StatisticsSDK$Companion$instance$2();
	
	StatisticsSDK$Companion$instance$2() {
		super(0);
	}
	
	@Override
	public final StatisticsSDK invoke() {
		return new StatisticsSDK();
	}
}
