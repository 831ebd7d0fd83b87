package com.tencent.tesly.response;

/**
 * <GoldenBugsInfo:黄金bug信息> the same entry as the api answer's GoldenBugsInfo.
 */
public class GoldenBugsInfo extends com.tencent.tesly.api.response.GoldenBugsInfo {

}
