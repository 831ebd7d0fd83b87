/*
 * Wraps a bulletin list in a BaseResponse subclass through an inner data object.
 */
package com.tencent.tesly.api.response;

import com.tencent.tesly.database.table.BulletinData;

import java.util.List;

public class GetBulletinsResponse extends BaseResponse {
    private GetBulletinsResponseData data;

    public GetBulletinsResponseData getData() {
        return data;
    }

    public void setData(GetBulletinsResponseData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetBulletinsResponse{" +
                "data=" + data +
                '}';
    }

    /**
     * A non-static inner class, so each instance belongs to an outer GetBulletinsResponse; code
     * outside must write outer.new GetBulletinsResponseData().
     */
    public class GetBulletinsResponseData{
        private List<BulletinData> bulletinDataList;

        public List<BulletinData> getBulletinDataList() {
            return bulletinDataList;
        }

        public void setBulletinDataList(List<BulletinData> bulletinDataList) {
            this.bulletinDataList = bulletinDataList;
        }

        /**
         * Nested in the outer toString, this gives text such as
         * GetBulletinsResponse{data=GetBulletinsResponse{bulletinDataList=[...]}}, and data=null
         * when unset.
         */
        @Override
        public String toString() {
            return "GetBulletinsResponse{" +
                    "bulletinDataList=" + bulletinDataList +
                    '}';
        }
    }
}
