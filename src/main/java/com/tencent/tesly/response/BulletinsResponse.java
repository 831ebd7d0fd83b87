/*
 * Wraps a single list of BulletinInfo items. Its getter returns the stored list itself, which is
 * null until it is set.
 */
package com.tencent.tesly.response;

import java.util.List;

/**
 * <BulletinsResponse:公告返回>
 */
public class BulletinsResponse {
    public List<BulletinInfo> getBulletinInfoList() {
        return bulletinInfoList;
    }

    public void setBulletinInfoList(List<BulletinInfo> bulletinInfoList) {
        this.bulletinInfoList = bulletinInfoList;
    }

    /**
     * 所有公告信息
     */
    private List<BulletinInfo> bulletinInfoList;
}
