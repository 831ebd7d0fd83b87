// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): a message to share (title, description, thumbnail, media object).
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    /** The shared content: a web page or an image. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
