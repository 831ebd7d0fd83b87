/*
 * Extends BaseResponse with a list of JoinLimitResponse entries.
 */
package com.tencent.tesly.api.response;

import java.util.ArrayList;

public class GetJoinLimitResponse extends BaseResponse {

    ArrayList<JoinLimitResponse> data;

    public ArrayList<JoinLimitResponse> getData() {
        return data;
    }

    public void setData(ArrayList<JoinLimitResponse> data) {
        this.data = data;
    }


    @Override
    public String toString() {
        // Puts this class's text on a new line after the inherited text; with no data set, the
        // second line reads GetJoinLimitResponse{data=null}.
        return super.toString() + "\nGetJoinLimitResponse{" +
                "data=" + data +
                '}';
    }
}
