/*
 * A plain holder with no ORMLite annotations, so it is not stored as a table; every field is a
 * String, set and read with no checks, so the id and both dates stay text.
 */
package com.tencent.tesly.database.table;

/**
 * A TAPD project a bug can be filed in: id, names, description, category, status and its dates.
 */
public class Project {
    /**
     * Kept as text, so "007" and "7" are different ids to any string comparison.
     */
    private String id;
    private String name;
    /**
     * Kept apart from name; the class never derives one from the other.
     */
    private String prettyName;
    private String desc;
    private String category;
    private String status;
    /**
     * Nothing here checks that beginDate comes before endDate or that either is a valid date.
     */
    private String beginDate;
    private String endDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrettyName() {
        return prettyName;
    }

    public void setPrettyName(String prettyName) {
        this.prettyName = prettyName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        // Quotes each value, so an empty field prints '' and a null prints 'null', which tells the
        // two apart.
        return "Project{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", prettyName='" + prettyName + '\'' +
                ", desc='" + desc + '\'' +
                ", category='" + category + '\'' +
                ", status='" + status + '\'' +
                ", beginDate='" + beginDate + '\'' +
                ", endDate='" + endDate + '\'' +
                '}';
    }
}
