/*
 * Holds one bulletin row for ORMLite: four text columns keyed by bulletinid, with plain getters
 * and setters, and persistence inherited from BaseDaoEnabled.
 */
package com.tencent.tesly.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

/**
 * The create, update, refresh and delete calls inherited from BaseDaoEnabled work only after a Dao
 * has been attached to the instance.
 */
public class BulletinData extends BaseDaoEnabled{
        /**
         * Primary key column, so two objects with an equal bulletinid map to one row.
         */
        @DatabaseField(id = true)
        private String bulletinid;
        @DatabaseField(canBeNull = true)
        private String bulletincontent;
        @DatabaseField(canBeNull = true)
        private String bulletintime;
        @DatabaseField(canBeNull = true)
        private String bulletintitle;
        public String getBulletincontent() {
            return bulletincontent;
        }
        public String getBulletinid() {
            return bulletinid;
        }
        public String getBulletintime() {
            return bulletintime;
        }
        public String getBulletintitle() {
            return bulletintitle;
        }
        public void setBulletincontent(String bulletincontent) {
            this.bulletincontent = bulletincontent;
        }
        public void setBulletinid(String bulletinid) {
            this.bulletinid = bulletinid;
        }
        public void setBulletintime(String bulletintime) {
            this.bulletintime = bulletintime;
        }
        public void setBulletintitle(String bulletintitle) {
            this.bulletintitle = bulletintitle;
        }
        
}
