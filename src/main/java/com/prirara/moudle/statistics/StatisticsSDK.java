/*
 * Keeps one process-wide StatisticsSDK, built lazily under a lock through Companion.getInstance
 * and read once into the static instance field. init must run before use: it stores the context,
 * builds and starts a StatisticsBlockingDeque, then creates the Http client with the same context.
 * Until then getContext and getStatisticsDeque return null.
 */
package com.prirara.moudle.statistics;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.prirara.moudle.statistics.deque.StatisticsBlockingDeque;
import com.prirara.moudle.statistics.http.Http;

public final class StatisticsSDK {
	
	public static final Companion Companion = new Companion(null);
	
	private Context mContext;
	private StatisticsBlockingDeque mStatisticsDeque;
	
	/**
	 * SYNCHRONIZED mode makes InstanceInitializer run at most once even with concurrent first
	 * access.
	 */
	private static final Lazy instanceDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceInitializer.INSTANCE);

	/**
	 * Read during class initialization, so it depends on Companion and instanceDelegate being
	 * declared above it; moving this line earlier would hit a null delegate.
	 */
	public static final StatisticsSDK instance = Companion.getInstance();

	public static StatisticsSDK getInstance() {
		return instance;
	}
	
	public final void init(Context context) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		mContext = context;
		mStatisticsDeque = new StatisticsBlockingDeque(context);
		// The deque is started before Http is created; each init call builds and starts a new
		// deque.
		mStatisticsDeque.startStatistics();
		Http.INSTANCE.create(context);
	}
	
	public final Context getContext() {
		return mContext;
	}
	
	public final StatisticsBlockingDeque getStatisticsDeque() {
		return mStatisticsDeque;
	}
	
	public static final class Companion {
		static final KProperty[] delegatedProperties = {
			(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/prirara/moudle/statistics/StatisticsSDK;"))
		};
		
		private Companion() {
		}
		
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
		
		public final StatisticsSDK getInstance() {
			return (StatisticsSDK) StatisticsSDK.instanceDelegate.getValue();
		}
	}
	
	/**
	 * The zero-argument function the lazy delegate calls to build the single instance; super(0)
	 * records that arity.
	 */
	static final class InstanceInitializer extends Lambda<StatisticsSDK> implements Function0<StatisticsSDK> {
		public static final InstanceInitializer INSTANCE = new InstanceInitializer();
		
		InstanceInitializer() {
			super(0);
		}
		
		@Override
		public final StatisticsSDK invoke() {
			return new StatisticsSDK();
		}
	}
}
