/*
 * Plain data holder for one banner page. Its alias accessors route a content URL into subtitle, an
 * image resource id into data and an index onto position.
 */
package com.tencent.tesly.widget.banner;

public class BannerEntity {

    public Object data;
    public String title;

    private int duration;

    private String subtitle;

    private String url;

    private int position;

    public void setData(Object data) {
        this.data = data;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * The page the banner opens; parseBannerData keeps it in subtitle.
     */
    public String getContentUrl() {
        return subtitle;
    }

    public void setContentUrl(String contentUrl) {
        setSubtitle(contentUrl);
    }

    /**
     * Boxes the int as an Integer in data, so data holds a resource id here and not a URL string.
     */
    public void setImageUrl(int imageResId) {
        setData(imageResId);
    }

    /**
     * Returns position, since there is no separate index field.
     */
    public int getIndex() {
        return position;
    }
}
