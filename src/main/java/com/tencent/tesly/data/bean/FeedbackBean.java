package com.tencent.tesly.data.bean;

import com.tencent.tesly.api.response.BaseResponse;

import java.util.List;

/**
 * Response models of the bug upload: the answer to the report itself, to its files and to a
 * coverage file.
 */
public class FeedbackBean {

    /**
     * Answer to uploading a bug report: ret 0 = stored, else errorInfo tells why not.
     */
    public static class FeedbackUploadResponse extends BaseResponse {
        @Override
        public String toString() {
            return super.toString() + "FeedbackUploadResponse{}";
        }
    }

    /**
     * Answer to uploading the files of a report (ret 0 = stored): one entry per file.
     */
    public static class FileUploadResponse extends BaseResponse {
        private List<FileUploadResponseData> data;

        public List<FileUploadResponseData> getData() {
            return data;
        }

        public void setData(List<FileUploadResponseData> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return super.toString() + "FileUploadResponse{" +
                    "data=" + data +
                    '}';
        }
    }

    /**
     * One stored file: the id the report refers to it by, and where it lies.
     */
    public static class FileUploadResponseData {
        private String uuid;
        private String url;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "FileUploadResponseData{" +
                    "uuid='" + uuid + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Answer to uploading a coverage file: the outcome in words.
     */
    public static class UploadCoverageFileResponse extends BaseResponse {
        private String reason;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        @Override
        public String toString() {
            return super.toString() + "UploadCoverageFileResponse{" +
                    "reason='" + reason + '\'' +
                    '}';
        }
    }
}
