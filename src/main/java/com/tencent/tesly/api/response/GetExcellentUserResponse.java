/*
 * Wraps the excellent-user list in the status fields of BaseResponse. Because data is declared as
 * ArrayList, Gson builds that concrete type, and the field stays null when the key is absent.
 */
package com.tencent.tesly.api.response;

import java.util.ArrayList;

/**
 * The excellent users, newest first.
 */
public class GetExcellentUserResponse extends BaseResponse {
    private ArrayList<GetExcellentUserResponseExcellentUserInfo> data;

    public ArrayList<GetExcellentUserResponseExcellentUserInfo> getData() {
        return data;
    }

    public void setData(ArrayList<GetExcellentUserResponseExcellentUserInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return super.toString() + "GetExcellentUserResponse{" +
                "data=" + data +
                '}';
    }
}
