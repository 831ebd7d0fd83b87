/*
 * Maps the banner answer in two levels. The outer object adds a data field to the BaseResponse
 * status fields, data holds bannerList, and each element of that list is one BannerList. A reader
 * checks the inherited code first, then walks getData().getBannerList(); either step may yield
 * null when the server leaves the key out. Gson matches every field to the JSON key of the same
 * name.
 */
package com.tencent.tesly.api.response;

import java.util.List;

/**
 * The banners of the discover page (code 0 = ok), in data.bannerList.
 */
public class GetBannerListResponse extends BaseResponse {
    /**
     * Null when the answer has no data object, so the result of getData() must be checked before
     * it is dereferenced.
     */
    private GetBannerListResponseData data;

    public GetBannerListResponseData getData() {
        return data;
    }

    public void setData(GetBannerListResponseData data) {
        this.data = data;
    }

    /**
     * The list of banners.
     */
    public static class GetBannerListResponseData {
        private List<BannerList> bannerList;

        public List<BannerList> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<BannerList> bannerList) {
            this.bannerList = bannerList;
        }

        @Override
        public String toString() {
            return "GetBannerListResponseData{" +
                    "bannerList=" + bannerList +
                    '}';
        }
    }

    /**
     * One banner: its picture, title, what a tap opens (type, contentUrl, extraInfo) and its place.
     */
    public static class BannerList {
        private String title;
        private String imageUrl;
        private String contentUrl;
        /**
         * The banner's place as sent by the server; this class does not sort the list by it, so
         * the list keeps the order of the JSON array.
         */
        private int index;
        /**
         * type is kept as a raw int and extraInfo as a raw string; the class gives neither one any
         * meaning, so their handling lies with the caller.
         */
        private int type;
        private String extraInfo;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        @Override
        public String toString() {
            return "BannerList{" +
                    "title='" + title + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", contentUrl='" + contentUrl + '\'' +
                    ", index=" + index +
                    ", type=" + type +
                    ", extraInfo='" + extraInfo + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return super.toString() + "GetBannerListResponse{" +
                "data=" + data +
                '}';
    }
}
