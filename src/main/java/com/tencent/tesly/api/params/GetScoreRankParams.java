/*
 * Ranking query parameters; the count and the rank type are turned into text before they are
 * stored, so setCount(20) stores "20" under count.
 */
package com.tencent.tesly.api.params;

import com.tencent.tesly.data.param.BaseOkParams;

/**
 * 获取排行榜
 */
public class GetScoreRankParams extends BaseOkParams {

    private String count = "count";
    /**
     * There are two user keys: setUserId writes userid in lower case and setUserIdUp writes
     * userId, and each is sent only if its setter is called.
     */
    private String userId = "userid";
    private String reverse = "reverse";
    private String rankType = "rank_type";
    private String userIdUp = "userId";

    public void setCount(int count) {
        addParams(this.count, "" + count);
    }

    public void setUserId(String userId) {
        addParams(this.userId, userId);
    }

    public void setUserIdUp(String userId) {
        addParams(this.userIdUp, userId);
    }

    public void setReverse(String reverse) {
        addParams(this.reverse, reverse);
    }

    public void setRankType(int rankType) {
        addParams(this.rankType, rankType + "");
    }
}
