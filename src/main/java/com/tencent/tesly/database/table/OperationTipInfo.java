/*
 * An ORMLite row keyed by id pairing the notice text and link with two counters; the class only
 * stores them, so raising current_show_times and comparing it with show_times is left to callers.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A notice of the operation page (key id) and how often it was shown of how often it may be.
 */
@DatabaseTable
public class OperationTipInfo {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField(canBeNull = true)
    private String notify;
    @DatabaseField(canBeNull = true)
    private String detail_url;
    /**
     * An int column, 0 until set.
     */
    @DatabaseField
    private int show_times;
    /**
     * Starts at 0 for a new object; it is a column, so a value saved after each showing survives
     * restarts.
     */
    @DatabaseField
    private int current_show_times;

    /**
     * ORMLite creates instances through this constructor.
     */
    public OperationTipInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public int getShow_times() {
        return show_times;
    }

    public void setShow_times(int show_times) {
        this.show_times = show_times;
    }

    public int getCurrent_show_times() {
        return current_show_times;
    }

    public void setCurrent_show_times(int current_show_times) {
        this.current_show_times = current_show_times;
    }

    @Override
    public String toString() {
        // Prints both counters side by side, e.g. show_times=3, current_show_times=1.
        return "OperationTipInfo{" +
                "id=" + id +
                ", notify=" + notify +
                ", detail_url=" + detail_url +
                ", show_times=" + show_times +
                ", current_show_times=" + current_show_times +
                '}';
    }
}
