/*
 * Groups the types for a gift-list reply: GetGiftListResponse extends BaseResponse and holds one
 * GetGiftListResponseData, which in turn holds a list of GetGiftListResponseItem entries, one per
 * gift. Every type is a plain mutable holder with paired getters and setters and no logic. Reading
 * a gift means walking from the response to its data and then to the gifts list, checking each
 * level for null, because nothing here sets a default object.
 */
package com.tencent.tesly.data.bean;

import com.tencent.tesly.api.response.BaseResponse;

import java.util.ArrayList;

public class GiftBean {

    public static class GetGiftListResponse extends BaseResponse {
        /**
         * Null until setData runs, so the payload must be checked before its gifts are read.
         */
        private GetGiftListResponseData data;

        public GetGiftListResponseData getData() {
            return data;
        }

        public void setData(GetGiftListResponseData data) {
            this.data = data;
        }
    }

    public static class GetGiftListResponseData {
        /**
         * Both the getter and the setter hand over this same list object rather than a copy, so a
         * change a caller makes through either is seen by every holder of the reference.
         */
        private ArrayList<GetGiftListResponseItem> gifts;
        public ArrayList<GetGiftListResponseItem> getGifts() {
            return gifts;
        }

        public void setGifts(ArrayList<GetGiftListResponseItem> gifts) {
            this.gifts = gifts;
        }
    }

    public static class GetGiftListResponseItem {
        private String giftId;
        private String giftName;
        /**
         * The numeric fields are ints, so they read 0 rather than null when never set; a gift
         * whose giftPoint is 0 looks the same as one whose point was never filled in.
         */
        private int giftPoint;
        private String giftImage;
        private String giftState;
        private int giftAmount;
        private int limitedGiftExchangeFlag;
        private String giftDetailUrl;

        public String getGiftDetailUrl() {
            return giftDetailUrl;
        }

        public void setGiftDetailUrl(String giftDetailUrl) {
            this.giftDetailUrl = giftDetailUrl;
        }

        public int getLimitedGiftExchangeFlag() {
            return limitedGiftExchangeFlag;
        }

        public void setLimitedGiftExchangeFlag(int limitedGiftExchangeFlag) {
            this.limitedGiftExchangeFlag = limitedGiftExchangeFlag;
        }

        public int getGiftAmount() {
            return giftAmount;
        }

        public void setGiftAmount(int giftAmount) {
            this.giftAmount = giftAmount;
        }

        public String getGiftId() {
            return giftId;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public int getGiftPoint() {
            return giftPoint;
        }

        public void setGiftPoint(int giftPoint) {
            this.giftPoint = giftPoint;
        }

        public String getGiftImage() {
            return giftImage;
        }

        public void setGiftImage(String giftImage) {
            this.giftImage = giftImage;
        }

        public String getGiftState() {
            return giftState;
        }

        public void setGiftState(String giftState) {
            this.giftState = giftState;
        }
    }
}
