/*
 * Process-wide holder for the time of the last device-info upload, shared through one lazily
 * created instance.
 */
package com.tencent.tesly.model;

public class CommonVar {
    private static CommonVar mCV = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call;
     * the method is already synchronized, so the inner lock repeats that guarantee.
     */
    public synchronized static CommonVar getInstance() {
        if (null == mCV) {
            synchronized (CommonVar.class) {
                if (null == mCV) {
                    mCV = new CommonVar();
                }
            }
        }
        return mCV;
    }

    /**
     * Stays 0 until a caller stores a time; the unit is whatever callers pass in.
     */
    private long lastUploadDeviceInfoTime = 0;

    public long getLastUploadDeviceInfoTime() {
        return lastUploadDeviceInfoTime;
    }

    public void setLastUploadDeviceInfoTime(long lastUploadDeviceInfoTime) {
        this.lastUploadDeviceInfoTime = lastUploadDeviceInfoTime;
    }
}
