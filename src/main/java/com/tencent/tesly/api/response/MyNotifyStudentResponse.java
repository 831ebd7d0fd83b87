/*
 * Declares no members; NotifyStudentTaskResponse builds on it.
 */
package com.tencent.tesly.api.response;

public class MyNotifyStudentResponse extends BaseResponse {
}
