package com.prirara.module.screenshot.capture;

/**
 * Lifecycle of a capture: start, stop or finish, release resources, and cancel.
 */
public interface ScreenCapturer {

	void start();

	void stop(boolean immediate);

	/** Takes the last frame and completes the result. */
	void stop();

	/** Takes one more frame; the last one completes the result. */
	void capture(boolean last);

	/** Ends without a result. */
	void abort();

	void finish();

	void releaseResources();

	void cancel();

}
