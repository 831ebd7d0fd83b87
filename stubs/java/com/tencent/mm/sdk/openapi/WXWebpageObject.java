// Stand-in for the WeChat SDK (old com.tencent.mm.sdk): a web page link to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
