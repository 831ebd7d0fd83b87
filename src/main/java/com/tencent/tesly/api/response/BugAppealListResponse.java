/*
 * Holds a result code, a message and a list of appeal rows, with no accessors.
 */
package com.tencent.tesly.api.response;

import java.util.List;

public class BugAppealListResponse {
    private int result;
    private String msg;
    private List<BugAppealListInfo> bugAppealList;
}
