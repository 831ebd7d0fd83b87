/*
 * An ORMLite table of the contact details: each @DatabaseField becomes a column, the text columns
 * may be null and sex is an int. Values are stored exactly as set, with no check on the phone, zip
 * code or birthday format, so any validation must happen before the setters are called.
 */
package com.tencent.tesly.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The user's contact details for gift delivery: phone, QQ, WeChat, address, consignee, zip code,
 * birthday and sex.
 */
@DatabaseTable
public class UserPersonalInfo {
    @DatabaseField(canBeNull = true)
    private String contactQQ;
    @DatabaseField(canBeNull = true)
    private String contactWeChat;
    @DatabaseField(canBeNull = true)
    private String wechatSource;
    /**
     * A String, so a leading + or 0 in the number is kept, which an int column would drop.
     */
    @DatabaseField(canBeNull = true)
    private String contactMobilePhone;
    @DatabaseField(canBeNull = true)
    private String contactAddress;
    @DatabaseField(canBeNull = true)
    private String consignee;
    /**
     * Text keeps leading zeros: "01234" stays five characters, while as an int it would become
     * 1234.
     */
    @DatabaseField(canBeNull = true)
    private String zipCode;
    /**
     * Free text; no date format is imposed here.
     */
    @DatabaseField(canBeNull = true)
    private String birthday;
    /**
     * An int column, 0 until set; any int is accepted.
     */
    @DatabaseField
    private int sex;

    /**
     * ORMLite creates instances through this constructor.
     */
    public UserPersonalInfo() {
    }

    public String getContactQQ() {
        return contactQQ;
    }

    public void setContactQQ(String contactQQ) {
        this.contactQQ = contactQQ;
    }

    public String getContactWeChat() {
        return contactWeChat;
    }

    public void setContactWeChat(String contactWeChat) {
        this.contactWeChat = contactWeChat;
    }

    public String getWechatSource() {
        return wechatSource;
    }

    public void setWechatSource(String wechatSource) {
        this.wechatSource = wechatSource;
    }

    public String getContactMobilePhone() {
        return contactMobilePhone;
    }

    public void setContactMobilePhone(String contactMobilePhone) {
        this.contactMobilePhone = contactMobilePhone;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        // Prints every contact detail unquoted, so this output holds the user's phone, address and
        // other personal data.
        return "UserPersonalInfo{" +
                "contactQQ=" + contactQQ +
                ", contactWeChat=" + contactWeChat +
                ", wechatSource=" + wechatSource +
                ", contactMobilePhone=" + contactMobilePhone +
                ", contactAddress=" + contactAddress +
                ", consignee=" + consignee +
                ", zipCode=" + zipCode +
                ", birthday=" + birthday +
                ", sex=" + sex +
                '}';
    }
}
