/*
 * Implements the student-list data source with two asynchronous HTTP GET requests. Each method
 * fills a params object with the teacher id and an MD5 token, then sends it through the shared
 * HttpRequest instance. The response is parsed into a typed response class, and the result or
 * failure is forwarded to the caller's IDataCallBack. The student list is sorted before it is
 * delivered, while the notify response is passed through unchanged.
 */
package com.tencent.tesly.operation.student.data;

import android.content.Context;

import com.tencent.tesly.api.newhttp.Api;
import com.tencent.tesly.api.newhttp.HttpCallBack;
import com.tencent.tesly.api.newhttp.HttpRequest;
import com.tencent.tesly.api.params.GetStudentListParams;
import com.tencent.tesly.api.params.NotifyStudentParams;
import com.tencent.tesly.api.response.GetStudentListResponse;
import com.tencent.tesly.api.response.MyStudentsInfo;
import com.tencent.tesly.api.response.NotifyStudentTaskResponse;
import com.tencent.tesly.util.ComparatorObject;
import com.tencent.tesly.util.Md5Helper;

import java.util.ArrayList;
import java.util.Collections;

public class RemoteStudentListDataSource
        implements
        IStudentListDataSource<ArrayList<MyStudentsInfo>, NotifyStudentTaskResponse> {

    @Override
    public void getStudentList(Context context, String teacherId,
            final IDataCallBack<ArrayList<MyStudentsInfo>> callBack) {
        GetStudentListParams params = new GetStudentListParams();
        params.setUserId(teacherId);
        // The token is the MD5 of the teacher id joined with the shared key constant, so it
        // depends only on the teacher id.
        String md5 = Md5Helper.getMd5(teacherId + Md5Helper.MD5_KEY);
        params.setToken(md5);
        // The request is asynchronous, so this method returns before either callback runs.
        HttpRequest.getInstance().executorAsyncGetReq(context, Api.GET_STUDENT_LIST.url,
                params.getRequestParams(), new HttpCallBack<GetStudentListResponse>(
                        GetStudentListResponse.class) {
                    @Override
                    public void onSuccess(GetStudentListResponse obj) {
                        ComparatorObject comparator = new ComparatorObject();
                        // Sorts the response's list in place, in the order ComparatorObject
                        // defines, so the callback receives the same list object already sorted.
                        Collections.sort(obj.getMyStudentsList(), comparator);
                        callBack.onSuccess(obj.getMyStudentsList());
                    }

                    @Override
                    public void onFail(Object obj) {
                        // Failures are forwarded as the raw object from the HTTP layer, without
                        // being wrapped.
                        callBack.onFail(obj);
                    }
                });
    }

    @Override
    public void notifyStudent(Context context, String teacherId, String studentId,
            final IDataCallBack<NotifyStudentTaskResponse> callBack) {
        NotifyStudentParams params = new NotifyStudentParams();
        params.setTeacherId(teacherId);
        params.setStudentId(studentId);
        // Same token derivation as the list request: the student id is not part of the hash.
        String md5 = Md5Helper.getMd5(teacherId + Md5Helper.MD5_KEY);
        params.setToken(md5);
        HttpRequest.getInstance().executorAsyncGetReq(context, Api.NOTIFY_STUDENT.url,
                params.getRequestParams(), new HttpCallBack<NotifyStudentTaskResponse>(
                        NotifyStudentTaskResponse.class) {
                    @Override
                    public void onSuccess(NotifyStudentTaskResponse obj) {
                        // Unlike the list request, the whole response object is handed over with
                        // no reshaping.
                        callBack.onSuccess(obj);
                    }

                    @Override
                    public void onFail(Object obj) {
                        callBack.onFail(obj);
                    }
                });
    }
}
