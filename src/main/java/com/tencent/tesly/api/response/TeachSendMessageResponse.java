/*
 * Declares no members; all of its state comes from BaseResponse.
 */
package com.tencent.tesly.api.response;

public class TeachSendMessageResponse extends BaseResponse{
}
