/*
 * Extends BaseResponse with a list of MyStudentsInfo entries and an int error type, and prints
 * both in toString.
 */
package com.tencent.tesly.api.response;

import java.util.ArrayList;

public class GetStudentListResponse extends BaseResponse {
    private ArrayList<MyStudentsInfo> myStudentsList;

    public ArrayList<MyStudentsInfo> getMyStudentsList() {
        return myStudentsList;
    }

    public void setMyStudentsList(ArrayList<MyStudentsInfo> myStudentsList) {
        this.myStudentsList = myStudentsList;
    }

    /**
     * Declared after the list's accessors. It defaults to 0 when never set, so 0 also appears when
     * no value was stored.
     */
    private int error_type;

    public int getError_type() {
        return error_type;
    }

    public void setError_type(int error_type) {
        this.error_type = error_type;
    }

    @Override
    public String toString() {
        return "GetStudentListResponse{" +
                "myStudentsList=" + myStudentsList +
                ", error_type=" + error_type +
                '}';
    }
}
