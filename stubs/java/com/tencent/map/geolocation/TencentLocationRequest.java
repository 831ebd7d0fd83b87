// Stand-in for the location SDK (Tencent geolocation): how often and in what detail fixes are wanted.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private long interval = 10000L;
    private int requestLevel;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** Milliseconds between fixes. */
    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** Detail of the fix: 0 coordinates only; 1 and above also the address (province, city, street). */
    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    long getInterval() {
        return interval;
    }

    int getRequestLevel() {
        return requestLevel;
    }
}
