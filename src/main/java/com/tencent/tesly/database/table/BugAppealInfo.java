/*
 * ORMLite row holding the appeal state of one bug, keyed by bug id. It keeps two appeal counters,
 * a detail text, a serialized list of image URLs and counts of app logs, attachments and videos.
 * The class only holds values; callers update the counters and save the object.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable
public class BugAppealInfo {
    @DatabaseField(id = true)
    private String bugId;
    /**
     * No code here checks doneAppealTime against totalAppealTime; both are plain ints that start
     * at 0 on a new object.
     */
    @DatabaseField
    private int totalAppealTime;
    @DatabaseField
    private int doneAppealTime;
    @DatabaseField
    private String bugDetail;

    /**
     * Stored as one Java-serialized blob, so the field has to stay a concrete Serializable type.
     * Changing its class or element type would stop rows that are already saved from being read
     * back.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> imageURL;
    /**
     * The column may be null, but the field is a primitive int, so in Java it always holds a
     * number: 0 on a new object.
     */
    @DatabaseField(canBeNull = true)
    private int applogCount;
    @DatabaseField(canBeNull = true)
    private int attachCount;
    @DatabaseField(canBeNull = true)
    private int videoCount;

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public void setAttachCount(int attachCount) {
        this.attachCount = attachCount;
    }

    public int getApplogCount() {
        return applogCount;
    }

    public void setApplogCount(int applogCount) {
        this.applogCount = applogCount;
    }

    public ArrayList<String> getImageURL() {
        return imageURL;
    }

    public void setImageURL(ArrayList<String> imageURL) {
        this.imageURL = imageURL;
    }

    public String getBugId() {
        return bugId;
    }

    public void setBugId(String bugId) {
        this.bugId = bugId;
    }

    public int getTotalAppealTime() {
        return totalAppealTime;
    }

    public void setTotalAppealTime(int totalAppealTime) {
        this.totalAppealTime = totalAppealTime;
    }

    public int getDoneAppealTime() {
        return doneAppealTime;
    }

    public void setDoneAppealTime(int doneAppealTime) {
        this.doneAppealTime = doneAppealTime;
    }

    public String getBugDetail() {
        return bugDetail;
    }

    public void setBugDetail(String bugDetail) {
        this.bugDetail = bugDetail;
    }
}
