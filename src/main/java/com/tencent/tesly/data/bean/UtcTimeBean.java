/*
 * Carries a time reply: UtcTimeResponse extends BaseResponse and holds a UtcTimeData, whose only
 * value is a long timestamp read through getData().getUtc_timestamp().
 */
package com.tencent.tesly.data.bean;

import com.tencent.tesly.api.response.BaseResponse;

public class UtcTimeBean {

    public static class UtcTimeResponse extends BaseResponse {

        private UtcTimeData data;

        public UtcTimeData getData() {
            return data;
        }

        public void setData(UtcTimeData data) {
            this.data = data;
        }

        @Override
        public String toString() {
            // The printed label is UtcTimeBean, the outer class, and the parent's text sits
            // directly before data= with no separator.
            return "UtcTimeBean{" +
                    super.toString()+
                    "data=" + data +
                    '}';
        }
    }

    public static class UtcTimeData {
        /**
         * A long, so it holds values beyond int range; it reads 0 until set.
         */
        private long utc_timestamp;

        public long getUtc_timestamp() {
            return utc_timestamp;
        }

        public void setUtc_timestamp(long utc_timestamp) {
            this.utc_timestamp = utc_timestamp;
        }

        @Override
        public String toString() {
            return "UtcTimeData{" +
                    "utc_timestamp=" + utc_timestamp +
                    '}';
        }
    }
}
