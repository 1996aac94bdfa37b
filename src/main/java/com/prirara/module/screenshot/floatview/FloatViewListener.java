package com.prirara.module.screenshot.floatview;

/**
 * What FloatButtonView reports to the panel: a tap (onShow, onScale(1), onStateChanged(0)), a
 * swipe (onScale with the offset, onStateChanged(2) on release) and a drag to a new place.
 */
public interface FloatViewListener {
	void onStateChanged(int newState);

	void onShow();

	void onScale(float transX);

	void onDrag(float x, float y);
}
