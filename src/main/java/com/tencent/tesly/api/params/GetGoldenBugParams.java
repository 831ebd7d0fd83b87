/*
 * Puts the user ID under the key userId through the addParams inherited from BaseOkParams.
 */
package com.tencent.tesly.api.params;

import com.tencent.tesly.data.param.BaseOkParams;

/**
 * 获取金错题参数
 */
public class GetGoldenBugParams extends BaseOkParams {
    private String userId = "userId";

    public void setUserId(String userId) {
        addParams(this.userId, userId);
    }

}
