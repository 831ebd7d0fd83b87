// Stand-in for xUtils 2: the form parameters of an HttpUtils request.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** The parameters as name/value pairs, in the order added. */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }
}
