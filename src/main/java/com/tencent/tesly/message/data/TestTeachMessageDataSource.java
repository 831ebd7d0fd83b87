/*
 * Supplies a canned teaching-message reply without any network call: it builds a success response
 * holding one sample message and passes it synchronously to the callback. All request arguments
 * are ignored.
 */
package com.tencent.tesly.message.data;

import android.content.Context;

import com.tencent.tesly.api.response.TeachGetMessageResponse;
import com.tencent.tesly.util.TimeStampUtil;

import java.util.ArrayList;

public class TestTeachMessageDataSource implements ITeachMessageDataSource {
    @Override
    public void getTeachMessage(Context context, int count, String userId, String toUserId, String since, String max, GetTeachMessageCallback callback) {

        // With a null callback nothing is built or delivered.
        if(callback != null){
            TeachGetMessageResponse response = new TeachGetMessageResponse();
            // Code 0 with the success text mimics a successful server reply.
            response.setCode(0);
            response.setMsg("成功");

            TeachGetMessageResponse.TeachGetMessageResponseData data = new TeachGetMessageResponse.TeachGetMessageResponseData();

            TeachGetMessageResponse.TeachGetMessageResponseContent msg = new TeachGetMessageResponse.TeachGetMessageResponseContent();
            msg.setMsg("内容：hello world");
            // The id is the current nanosecond time turned into a string.
            msg.setId(""+ TimeStampUtil.getNanoTime());
            msg.setMsg_from("100000001");
            msg.setMsg_from_nickname("名称：大雄");
            msg.setTime(TimeStampUtil.getTimeStampDefault());

            ArrayList<TeachGetMessageResponse.TeachGetMessageResponseContent> messageList = new ArrayList<>();
            messageList.add(msg);

            data.setMessageList(messageList);

            response.setData(data);

            callback.onSuccess(response);
        }
    }
}
