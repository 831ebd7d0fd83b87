package com.tencent.tesly.util;

/**
 * Helper class to check a condition frequently, so that other operations can proceed as soon as the
 * condition is realized. It returns as soon as the check is true, without waiting for the full
 * timeout.
 * 
 * Typical usage:
 *
 *
 *  new PollingCheck(timeSlice, timeOut) {
 *     protected boolean check() {
 *       return myCamera.isReadyForImageCapture();
 *     }
 *   }.run();
 * 
 * The class takes care of periodic checking with a preferred delay between iterations.
 * It also provides a timeout, after which it stops checking.
 * 
 */
public abstract class PollingCheck {

	/**
	 * Defaults: a 500 ms slice and a zero timeout, so run() from the no-arg constructor checks
	 * only once.
	 */
	private long mTimeSlice = 500;
	private long mTimeOut = 0;

	public PollingCheck() {
	}

	/**
	 * Constructs to check for a condition frequently using the time slice and timeout values passed in.
	 * 
	 * @param timeSlice
	 *            time interval in milliseconds between each check
	 * @param timeOut
	 *            time out in milliseconds to finish checking
	 */
	public PollingCheck(long timeSlice, long timeOut) {
		mTimeSlice = timeSlice;
		mTimeOut = timeOut;
	}

	/**
	 * Abstract method for check condition, to be implemented for each individual tests.
	 * 
	 * @return boolean the check result.
	 */
	protected abstract boolean check();

	/**
	 * Run the check for condition.
	 * Only return once the check is true or hit time out.
	 */
	public void run() {
		if (check()) {
			return;
		}
		long timeout = mTimeOut;
		// The timeout is counted down by slices, not by the clock, so time spent in check() is not
		// counted. With a 500 ms slice and a 1200 ms timeout there are up to 3 sleeps and 4
		// checks. run() does not report whether the check passed or timed out.
		while (timeout > 0) {
			try {
				// An interrupt ends this sleep early but not the loop.
				Thread.currentThread().sleep(mTimeSlice);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (check()) {
				return;
			}
			timeout -= mTimeSlice;
		}
	}
}
