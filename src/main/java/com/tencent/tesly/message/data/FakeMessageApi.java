/*
 * Message source that ignores every request parameter and answers synchronously with one built
 * response. The response has code 0, a data block, and a one-item list whose id comes from
 * DateUtils.nanoTime and whose time comes from DateUtils.compactTimestamp.
 */
package com.tencent.tesly.message.data;

import android.content.Context;

import com.tencent.tesly.api.response.TeachGetMessageResponse;
import com.tencent.tesly.util.DateUtils;

import java.util.ArrayList;

public class FakeMessageApi implements MessageApi {

    public void fetchMessages(Context context, int page, String teachUserId, String studentUserId, String lastMsgId, String count, ResponseCallback response) {
        // With a null callback nothing is built and no result is delivered.
        if (null != response) {
            TeachGetMessageResponse messages = new TeachGetMessageResponse();
            messages.setCode(0);
            messages.setMsg("成功");
            TeachGetMessageResponse.TeachGetMessageResponseData responseData = new TeachGetMessageResponse.TeachGetMessageResponseData();
            TeachGetMessageResponse.TeachGetMessageResponseContent content = new TeachGetMessageResponse.TeachGetMessageResponseContent();
            content.setMsg("内容：hello world");
            content.setId(DateUtils.nanoTime()+"");
            content.setMsg_from("100000001");
            content.setMsg_from_nickname("名称：大雄");
            content.setTime(DateUtils.compactTimestamp());

            ArrayList<TeachGetMessageResponse.TeachGetMessageResponseContent> contents = new ArrayList<>();
            contents.add(content);
            responseData.setMessageList(contents);
            messages.setData(responseData);
            // Runs on the caller's thread before fetchMessages returns.
            response.onResponse(messages);
        }
    }
}
