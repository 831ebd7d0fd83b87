/*
 * Maps one gift entry to an ORMLite table row. A string id is the key, and an openid and the
 * gift's name, image, points, stock, state and update date are all stored as nullable text.
 * Getters and setters only pass references through. Saving and loading go through the
 * BaseDaoEnabled methods once a Dao is attached.
 */
package com.tencent.tesly.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

public class GiftItemData extends BaseDaoEnabled{
        /**
         * Row key; giftid is an ordinary column, so nothing in this mapping keeps giftid values
         * unique across rows.
         */
        @DatabaseField(id = true)
        private String id;
        @DatabaseField(canBeNull = true)
        private String openid;//生成gift信息的openid
        @DatabaseField(canBeNull = true)
        private String giftbrief;
        @DatabaseField(canBeNull = true)
        private String giftid;
        @DatabaseField(canBeNull = true)
        private String giftimg;
        @DatabaseField(canBeNull = true)
        private String giftname;
        /**
         * Points and the remaining count are text, not numbers. A caller doing arithmetic must
         * parse them and handle null, since every gift column here allows null.
         */
        @DatabaseField(canBeNull = true)
        private String giftpoint;
        @DatabaseField(canBeNull = true)
        private String giftremained;
        /**
         * giftstate is free text, with no set of allowed values enforced here.
         */
        @DatabaseField(canBeNull = true)
        private String giftstate;
        /**
         * The update date is also plain text, so no date parsing or time zone handling happens in
         * this class.
         */
        @DatabaseField(canBeNull = true)
        private String giftupdatedate;
        public String getGiftbrief() {
            return giftbrief;
        }
        public String getGiftid() {
            return giftid;
        }
        public String getGiftimg() {
            return giftimg;
        }
        public String getGiftname() {
            return giftname;
        }
        public String getGiftpoint() {
            return giftpoint;
        }
        public String getGiftremained() {
            return giftremained;
        }
        public String getGiftstate() {
            return giftstate;
        }
        public String getGiftupdatedate() {
            return giftupdatedate;
        }
        public String getId() {
            return id;
        }
        public String getOpenid() {
            return openid;
        }
        public void setGiftbrief(String giftbrief) {
            this.giftbrief = giftbrief;
        }
        public void setGiftid(String giftid) {
            this.giftid = giftid;
        }
        public void setGiftimg(String giftimg) {
            this.giftimg = giftimg;
        }
        public void setGiftname(String giftname) {
            this.giftname = giftname;
        }
        public void setGiftpoint(String giftpoint) {
            this.giftpoint = giftpoint;
        }
        public void setGiftremained(String giftremained) {
            this.giftremained = giftremained;
        }
        public void setGiftstate(String giftstate) {
            this.giftstate = giftstate;
        }
        public void setGiftupdatedate(String giftupdatedate) {
            this.giftupdatedate = giftupdatedate;
        }
        public void setId(String id) {
            this.id = id;
        }
        public void setOpenid(String openid) {
            this.openid = openid;
        }


}
