package com.prirara.module.screenshot.capture;

/**
 * Lifecycle of a capture: start, stop or finish, release resources, and cancel.
 */
public interface ScreenCapturer {

	void start();

	void stop(boolean immediate);

	void finish();

	void releaseResources();

	void cancel();

}
