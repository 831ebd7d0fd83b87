package com.tencent.tesly.api.params;

import com.tencent.tesly.data.param.BaseOkParams;

/**
 * 请求获取bannerList
 */
public class GetBannerListParams extends BaseOkParams {
}
