/*
 * Describes one thank-you entry: a name count, the qq_num text, an icon address, thanks text, an
 * update time, a user name and version text. Several fields are declared below the accessors that
 * use them. Java allows this because field order inside a class does not limit where methods may
 * refer to them.
 */
package com.tencent.tesly.api.response;

public class GetUpdateThanksInfoResponseThanksUserInfo {

    /**
     * The only int field; it defaults to 0 when unset.
     */
    private int name_count;
    private String update_time;

    public int getName_count() {
        return name_count;
    }

    public void setName_count(int name_count) {
        this.name_count = name_count;
    }

    public String getQq_num() {
        return qq_num;
    }

    public void setQq_num(String qq_num) {
        this.qq_num = qq_num;
    }

    private String qq_num;
    private String iconUrl;
    private String thx_info;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getThx_info() {
        return thx_info;
    }

    public void setThx_info(String thx_info) {
        this.thx_info = thx_info;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVersion_info() {
        return version_info;
    }

    public void setVersion_info(String version_info) {
        this.version_info = version_info;
    }

    private String username;
    private String version_info;
}
