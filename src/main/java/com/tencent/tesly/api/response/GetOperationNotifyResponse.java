/*
 * Maps the operation notice answer: the BaseResponse status fields plus a data object that holds
 * one notice. Gson fills fields by their JSON key names, so the snake_case detail_url and
 * show_times must match the server; data is null when its key is absent.
 */
package com.tencent.tesly.api.response;

/**
 * The current notice of the operation page (code 0 = there is one): its text, a detail page and
 * how many times it may be shown.
 */
public class GetOperationNotifyResponse extends BaseResponse {
    private GetOperationNotifyResponseData data;

    public GetOperationNotifyResponseData getData() {
        return data;
    }

    public void setData(GetOperationNotifyResponseData data) {
        this.data = data;
    }

    /**
     * One notice.
     */
    public static class GetOperationNotifyResponseData {
        /**
         * The id is a string, so comparing it with a stored id must use equals, not ==.
         */
        private String id;
        private String notify;
        /**
         * detail_url is a raw string and may be null.
         */
        private String detail_url;
        /**
         * show_times is an int that reads 0 when the key is missing; the class does not count
         * displays, so the caller must enforce any limit.
         */
        private int show_times;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNotify() {
            return notify;
        }

        public void setNotify(String notify) {
            this.notify = notify;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public void setDetail_url(String detail_url) {
            this.detail_url = detail_url;
        }

        public int getShow_times() {
            return show_times;
        }

        public void setShow_times(int show_times) {
            this.show_times = show_times;
        }

        @Override
        public String toString() {
            return "GetOperationNotifyResponseData{" +
                    "id='" + id + '\'' +
                    ", notify='" + notify + '\'' +
                    ", detail_url='" + detail_url + '\'' +
                    ", show_times=" + show_times +
                    '}';
        }
    }

    @Override
    public String toString() {
        return super.toString() + "GetOperationNotifyResponse{" +
                "data=" + data +
                '}';
    }
}
