/*
 * Plain holder of update-notice state for three categories (golden bugs, gifts and announcements);
 * ORMLite does not map it. Each category has a last-time string, a count and two public key
 * constants whose text equals the matching field names. The counts start at -1, so a count that
 * was never set differs from a real zero.
 */
package com.tencent.tesly.database.table;

/**
 * 更新提示管理类
 */
public class NewNotificator {
    /**
     * Each key constant's text matches its field name exactly; for example, GIFT_LAST_TIME is
     * "gift_last_time" for the field gift_last_time.
     */
    public static final String GOLDEN_BUG_LAST_TIME = "golden_bug_last_time";

    public static final String GIFT_LAST_TIME = "gift_last_time";

    public static final String ANNOUNCEMENT_LAST_TIME = "announcement_last_time";

    private String golden_bug_last_time;
    private String gift_last_time;
    private String announcement_last_time;

    public static final String GOLDEN_BUG_COUNT = "golden_bug_count";
    public static final String GIFT_COUNT = "gift_count";
    public static final String ANNOUNCEMENT_COUNT = "announcement_count";

    /**
     * Starts at -1 rather than 0. Being a boxed Integer, it can also be set to null, and unboxing
     * that value throws NullPointerException.
     */
    private Integer golden_bug_count = -1;
    private Integer gift_count = -1;
    private Integer announcement_count = -1;

    /**
     * Leaves the three last-time strings null and the three counts at -1.
     */
    public NewNotificator() {
    }

    public String getGolden_bug_last_time() {
        return golden_bug_last_time;
    }

    public void setGolden_bug_last_time(String golden_bug_last_time) {
        this.golden_bug_last_time = golden_bug_last_time;
    }

    public String getGift_last_time() {
        return gift_last_time;
    }

    public void setGift_last_time(String gift_last_time) {
        this.gift_last_time = gift_last_time;
    }

    public String getAnnouncement_last_time() {
        return announcement_last_time;
    }

    public void setAnnouncement_last_time(String announcement_last_time) {
        this.announcement_last_time = announcement_last_time;
    }

    public Integer getGolden_bug_count() {
        return golden_bug_count;
    }

    public void setGolden_bug_count(Integer golden_bug_count) {
        this.golden_bug_count = golden_bug_count;
    }

    public Integer getGift_count() {
        return gift_count;
    }

    public void setGift_count(Integer gift_count) {
        this.gift_count = gift_count;
    }

    public Integer getAnnouncement_count() {
        return announcement_count;
    }

    public void setAnnouncement_count(Integer announcement_count) {
        this.announcement_count = announcement_count;
    }

    /**
     * Prints announcement_count first, then the three times, then the other two counts.
     */
    @Override
    public String toString() {
        return "NewNotificator{" +
                "announcement_count=" + announcement_count +
                ", golden_bug_last_time='" + golden_bug_last_time + '\'' +
                ", gift_last_time='" + gift_last_time + '\'' +
                ", announcement_last_time='" + announcement_last_time + '\'' +
                ", golden_bug_count=" + golden_bug_count +
                ", gift_count=" + gift_count +
                '}';
    }
}
