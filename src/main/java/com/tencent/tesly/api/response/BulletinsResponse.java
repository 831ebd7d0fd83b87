/*
 * Holds a list of BulletinData table rows; the setter stores and the getter returns the same list
 * object it was given.
 */
package com.tencent.tesly.api.response;

import com.tencent.tesly.database.table.BulletinData;

import java.util.List;

public class BulletinsResponse {
    private List<BulletinData> bulletinDataList;

    public List<BulletinData> getBulletinDataList() {
        return bulletinDataList;
    }

    public void setBulletinDataList(List<BulletinData> bulletinDataList) {
        this.bulletinDataList = bulletinDataList;
    }
}
