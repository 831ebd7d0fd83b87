/*
 * Declares no members; all state and behavior come from BaseResponse.
 */
package com.tencent.tesly.api.response;

public class UploadSdkAnalysisFileResponse extends BaseResponse{
}
