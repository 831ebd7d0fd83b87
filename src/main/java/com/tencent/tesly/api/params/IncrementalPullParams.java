/*
 * Carries the paging arguments of a list request as five plain fields with getters and setters.
 * Nothing is checked or defaulted, so unset strings stay null and count stays 0 until a caller
 * sets them.
 */
package com.tencent.tesly.api.params;

/**
 * What to pull of a paged list: the user (openId) and token, how many (count) and the range
 * between the since and max keys.
 */
public class IncrementalPullParams {
    private String openId;
    private String token;
    /**
     * Number of entries asked for; 0 when never set.
     */
    private int count;
    /**
     * The range bounds are kept as opaque strings; either may stay null.
     */
    private String since;
    private String max;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSince() {
        return since;
    }

    public void setSince(String since) {
        this.since = since;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    @Override
    public String toString() {
        // One line showing all five fields, for logs.
        return "IncrementalPullParams{" +
                "openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", count=" + count +
                ", since='" + since + '\'' +
                ", max='" + max + '\'' +
                '}';
    }
}
