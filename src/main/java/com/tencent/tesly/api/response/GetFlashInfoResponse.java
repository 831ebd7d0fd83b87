/*
 * Carries flash content in a BaseResponse subclass whose data holds an image address, title, body
 * text, a jump value, a wait time and extra info. The nested class is Serializable, so it can be
 * passed whole through Java serialization. The two toString methods nest, so logging the outer
 * object shows every data field.
 */
package com.tencent.tesly.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetFlashInfoResponse extends BaseResponse {
    private GetFlashInfoResponseData data;

    public GetFlashInfoResponseData getData() {
        return data;
    }

    public void setData(GetFlashInfoResponseData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetFlashInfoResponse{" +
                "data=" + data +
                '}';
    }

    /**
     * Static and Serializable, so it needs no outer instance, and its fields must stay
     * serializable types; all are String or int.
     */
    public static class GetFlashInfoResponseData implements Serializable {
        private String flash_image_url;
        private int jump;
        private String flash_title;
        private String flash_content;
        /**
         * Starts at 2, so a response that never sets it yields 2 from getWaitSeconds rather than
         * 0.
         */
        private int waitSeconds = 2;
        /**
         * Gson reads and writes this field under the JSON key other_info, so a JSON key named
         * extra_info is not mapped to it.
         */
        @SerializedName("other_info")
        private String extra_info;

        public int getWaitSeconds() {
            return waitSeconds;
        }

        public void setWaitSeconds(int waitSeconds) {
            this.waitSeconds = waitSeconds;
        }

        public String getFlash_content() {
            return flash_content;
        }

        public void setFlash_content(String flash_content) {
            this.flash_content = flash_content;
        }

        public String getFlash_image_url() {
            return flash_image_url;
        }

        public void setFlash_image_url(String flash_image_url) {
            this.flash_image_url = flash_image_url;
        }

        public String getFlash_title() {
            return flash_title;
        }

        public void setFlash_title(String flash_title) {
            this.flash_title = flash_title;
        }

        public int getJump() {
            return jump;
        }

        public void setJump(int jump) {
            this.jump = jump;
        }

        public String getExtra_info() {
            return extra_info;
        }

        public void setExtra_info(String extra_info) {
            this.extra_info = extra_info;
        }

        @Override
        public String toString() {
            return "GetFlashInfoResponseData{" +
                    "flash_image_url='" + flash_image_url + '\'' +
                    ", jump=" + jump +
                    ", flash_title='" + flash_title + '\'' +
                    ", flash_content='" + flash_content + '\'' +
                    ", waitSeconds=" + waitSeconds +
                    ", extra_info='" + extra_info + '\'' +
                    '}';
        }
    }
}
