/*
 * The outer class only groups the nested model; CheckUpdateResponse adds the version fields to
 * BaseResponse's status, each reached through plain accessors that store and return values with no
 * checks, so a field absent from a filled object stays null or 0.
 */
package com.tencent.tesly.controller;

import com.tencent.tesly.api.response.BaseResponse;

/**
 * Response models of the update check.
 */
public class UpdateBean {

    /**
     * The newest version of the app: its code and name, where to get it (apk_file, or the page
     * apk_url), what is new, and whether the update is forced (force 1).
     */
    public static class CheckUpdateResponse extends BaseResponse {
        /**
         * An int, so it stays 0 when never set rather than null.
         */
        private int version_code;
        private String version_name;
        /**
         * apk_file and apk_url may both be null; nothing in this class picks one over the other.
         */
        private String apk_file;
        private String apk_url;
        private String feature;
        /**
         * An int, not a boolean: any value other than 1, including the default 0, does not match
         * the forced case described above.
         */
        private int force;

        public int getVersion_code() {
            return version_code;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getApk_file() {
            return apk_file;
        }

        public void setApk_file(String apk_file) {
            this.apk_file = apk_file;
        }

        public String getApk_url() {
            return apk_url;
        }

        public void setApk_url(String apk_url) {
            this.apk_url = apk_url;
        }

        public String getFeature() {
            return feature;
        }

        public void setFeature(String feature) {
            this.feature = feature;
        }

        public int getForce() {
            return force;
        }

        public void setForce(int force) {
            this.force = force;
        }

        @Override
        public String toString() {
            // Starts with the base class's text; strings print in quotes, so a null shows as
            // 'null'.
            return super.toString() + "CheckUpdateResponse{" +
                    "version_code=" + version_code +
                    ", version_name='" + version_name + '\'' +
                    ", apk_file='" + apk_file + '\'' +
                    ", apk_url='" + apk_url + '\'' +
                    ", feature='" + feature + '\'' +
                    ", force=" + force +
                    '}';
        }
    }
}
