/*
 * A plain holder of four text fields with no checks: each starts null and each setter stores its
 * argument as given.
 */
package com.tencent.tesly.response;

/**
 * <BulletinInfo:公告信息> one bulletin: id, title, text and time.
 */
public class BulletinInfo {
    private String bulletinid;
    private String bulletintitle;
    private String bulletincontent;
    /**
     * Kept as text; no date format is parsed or enforced here.
     */
    private String bulletintime;

    public String getBulletinid() {
        return bulletinid;
    }

    public void setBulletinid(String bulletinid) {
        this.bulletinid = bulletinid;
    }

    public String getBulletintitle() {
        return bulletintitle;
    }

    public void setBulletintitle(String bulletintitle) {
        this.bulletintitle = bulletintitle;
    }

    public String getBulletincontent() {
        return bulletincontent;
    }

    public void setBulletincontent(String bulletincontent) {
        this.bulletincontent = bulletincontent;
    }

    public String getBulletintime() {
        return bulletintime;
    }

    public void setBulletintime(String bulletintime) {
        this.bulletintime = bulletintime;
    }

    @Override
    public String toString() {
        // Lists all four fields; a null prints inside the quotes, e.g. bulletintitle='null'.
        return "BulletinInfo{" +
                "bulletinid='" + bulletinid + '\'' +
                ", bulletintitle='" + bulletintitle + '\'' +
                ", bulletincontent='" + bulletincontent + '\'' +
                ", bulletintime='" + bulletintime + '\'' +
                '}';
    }
}
