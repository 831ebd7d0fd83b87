/*
 * Fetches the user's project list from a remote endpoint and turns it into Project objects.
 * fetchProjects posts the stored username and token and, on a "succeed" reply, keeps the raw JSON
 * in the static values; getProjects later parses that text into the static projects list, which
 * always begins with a placeholder entry meaning no submission. The two methods share only these
 * static fields, so getProjects returns just the placeholder until a fetch has completed.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.tesly.Constant;
import com.tencent.tesly.database.table.Project;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapdUtil {
    public static List<Project> projects = null;
    private static String values;

    /**
     * 获取Project数据
     */
    public static void fetchProjects(Context context) {
        // Accounts whose stored login type equals this literal skip the fetch, leaving values as
        // it was.
        if ("qq".equals(SettingUtil.getLoginType(context))) {
            return;
        }
        String username = SettingUtil.getLoginUsername(context);
        String token = SettingUtil.getLoginToken(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("token", token);
        HttpUtils httpUtils = new HttpUtils();
        // The request is asynchronous, so values is not yet set when this method returns.
        httpUtils.send(HttpRequest.HttpMethod.POST, Constant.GET_TAPD_PROJECT_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String responseText = responseInfo.result;
                try {
                    JSONObject json = new JSONObject(responseText);
                    String result = json.getString("result");
                    if (result.equals("succeed")) {
                        LogUtils.d("获取成功！\n" + json.getString("msg"));
                        // Only a succeed reply replaces values; failures and JSON errors leave any
                        // earlier response in place.
                        values = responseText;
                    } else {
                        LogUtils.d("获取失败！\n" + json.getString("msg"));
                    }
                } catch (JSONException e) {
                    LogUtils.e(Log.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(HttpException error, String strMsg) {
                LogUtils.d("获取项目数据失败！");
            }
        });
    }

    /**
     * 获取项目列表
     */
    public static List<Project> getProjects() {

        // The cache is reused only when it holds more than the placeholder, so a placeholder-only
        // list is rebuilt on each call and a response that arrives later can still be picked up.
        if (projects != null && projects.size() > 1) {
            return projects;
        }

        String value = values;
        projects = new ArrayList<Project>();

        Project pro = new Project();
        pro.setId("-1");
        pro.setName("不提交");
        pro.setDesc("不提交数据到Tapd");
        pro.setCategory("不提交数据到Tapd");
        pro.setStatus("normal");
        projects.add(pro);

        if (value == null || value.equals("")) {
            return projects;
        }

        JSONObject json;
        try {
            json = new JSONObject(value);
            // A missing or null data field leaves only the placeholder.
            if (json.isNull("data")) {
                return projects;
            }
            // data is read as a string and parsed again as an array; each element must wrap its
            // fields in a Workspace object.
            JSONArray data = new JSONArray(json.getString("data"));

            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i).getJSONObject("Workspace");
                String status = jsonObject.getString("status");

                // Closed projects are skipped; a missing field throws and ends the loop, and
                // projects added before that are still returned.
                if (status.equals("closed")) {
                    continue;
                }

                Project project = new Project();
                project.setId(jsonObject.getString("id"));
                project.setName(jsonObject.getString("name"));
                project.setPrettyName(jsonObject.getString("pretty_name"));
                project.setDesc(jsonObject.getString("description"));
                project.setCategory(jsonObject.getString("category"));
                project.setStatus(jsonObject.getString("status"));
                project.setBeginDate(jsonObject.getString("begin_date"));
                project.setEndDate(jsonObject.getString("end_date"));

                projects.add(project);
            }
        } catch (JSONException e) {
            LogUtils.e(Log.getStackTraceString(e));
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }

        return projects;
    }
}
