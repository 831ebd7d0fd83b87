/*
 * An ORMLite row keyed by id; every other column is an optional String, so the creation time is
 * kept as text and the two links are stored without any check that they are well formed.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stored bulletin (key id): title, summary, detail page, picture and creation time. Also the
 * form the server lists bulletins in.
 */
@DatabaseTable
public class BulletinData {
    /**
     * Primary key: two bulletins with the same id cannot be stored as two rows.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField(canBeNull = true)
    private String title;
    @DatabaseField(canBeNull = true)
    private String desc;
    @DatabaseField(canBeNull = true)
    private String detail_url;
    @DatabaseField(canBeNull = true)
    private String image_url;
    /**
     * A String, so any ordering by it follows text order, not time, unless all values share one
     * fixed format.
     */
    @DatabaseField(canBeNull = true)
    private String create_time;

    /**
     * Needed by ORMLite to create instances when it reads rows.
     */
    public BulletinData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public String toString() {
        // Values print unquoted, so a null field reads "null", like the text itself.
        return "BulletinData{" +
                "id=" + id +
                ", title=" + title +
                ", desc=" + desc +
                ", detail_url=" + detail_url +
                ", image_url=" + image_url +
                ", create_time=" + create_time +
                '}';
    }
}
