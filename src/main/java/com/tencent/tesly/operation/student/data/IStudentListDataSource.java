/*
 * Contract for loading a teacher's student list and notifying one student, delivering results
 * asynchronously through typed callbacks.
 */
package com.tencent.tesly.operation.student.data;

import android.content.Context;

import com.tencent.tesly.base.IDataSource;

public interface IStudentListDataSource<T, N> extends IDataSource {
    void getStudentList(Context context, String teacherId, IDataCallBack<T> callBack);

    void notifyStudent(Context context, String teacherId, String studentId,
            IDataCallBack<N> callBack);
}
