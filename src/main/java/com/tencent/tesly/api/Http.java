/*
 * Sends the app's requests to its server and turns the JSON replies into response objects with
 * Gson. There are two request paths. Direct methods put their parameters and a salted token into
 * RequestParams and call ServerConfig.apiUrl. Signed methods collect parameters in a
 * collator-ordered TreeMap and turn null values into text with convertTreemapNullValue; then
 * executeHmacGet, executeHmacGetJsonArray or executeHmacPost add appid and req_time, sign the
 * sorted string and call ServerConfig.siteUrl. Every request uses SyncHttpClient, so the handler
 * callbacks run before get or post returns, and the value they leave in a field or handler can be
 * returned at once; a method returns null when no usable reply arrives.
 */
package com.tencent.tesly.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.api.params.IncrementalPullParams;
import com.tencent.tesly.api.response.AccountDetailResponse;
import com.tencent.tesly.api.response.AttendInfoResponse;
import com.tencent.tesly.api.response.BugAppealInfoResponse;
import com.tencent.tesly.api.response.BugAppealListResponse;
import com.tencent.tesly.api.response.BugAppealResultInfoResponse;
import com.tencent.tesly.api.response.BugBaseInfoRespose;
import com.tencent.tesly.api.response.BulletinsResponse;
import com.tencent.tesly.api.response.DauUploadResponse;
import com.tencent.tesly.api.response.DeviceInfoUploadResponse;
import com.tencent.tesly.api.response.ExchangeRecordResponse;
import com.tencent.tesly.api.response.GetExcellentUserResponse;
import com.tencent.tesly.api.response.GetUpdateThanksInfoResponse;
import com.tencent.tesly.api.response.GiftBaseInfoResponse;
import com.tencent.tesly.api.response.GiftResponse;
import com.tencent.tesly.api.response.GoldenBugsInfo;
import com.tencent.tesly.api.response.GoldenBugsResponse;
import com.tencent.tesly.api.response.MyStudentsResponse;
import com.tencent.tesly.api.response.NotifyStudentTaskResponse;
import com.tencent.tesly.api.response.PersonalInformationUpdateResponse;
import com.tencent.tesly.api.response.PersonalSortedDataRespose;
import com.tencent.tesly.api.response.PersonalTaskRespose;
import com.tencent.tesly.api.response.PersonalTaskStateResponse;
import com.tencent.tesly.api.response.ReSendBugResponse;
import com.tencent.tesly.api.response.StudentInfoResponse;
import com.tencent.tesly.api.response.TaskAllInfoRespose;
import com.tencent.tesly.api.response.TaskBaseInfoRespose;
import com.tencent.tesly.api.response.TaskStatePostResponse;
import com.tencent.tesly.api.response.UploadBugAppealResponse;
import com.tencent.tesly.api.response.UserBugsResponse;
import com.tencent.tesly.api.response.UserResposeData;
import com.tencent.tesly.controller.TimeController;
import com.tencent.tesly.database.table.BulletinData;
import com.tencent.tesly.database.table.NewNotificator;
import com.tencent.tesly.database.table.UserPersonalInfo;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.HmacSigner;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.TokenUtils;
import com.tencent.tesly.util.UrlUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Http {
	public final static String USER_PLATFORM = "Tesly";
	public static final int HTTP_REQ_FAIL = 0;
	public static final int HTTP_REQ_SUCCESS = 1;
	public static final int HTTP_SERVER_ERROR = 2;
	
	private static final String LOG_TAG =Http.class.getSimpleName()+",";
	
	/**
	 * Each of these fields carries one request method's result: the method clears it, the
	 * synchronous callback fills it, and the method returns it, so a failed request or a reply of
	 * another JSON shape yields null rather than an earlier result.
	 */
	private TaskBaseInfoRespose taskBaseInfoRespose;
	private BugBaseInfoRespose bugBaseInfoRespose;
	private PersonalTaskRespose personalTaskRespose;
	private PersonalSortedDataRespose personalSortedDataRespose;
	private PersonalInformationUpdateResponse personalInformationUpdateResponse;
	private GiftBaseInfoResponse giftBaseInfoResponse;
	private PersonalTaskStateResponse personalTaskState;
	private UserResposeData userResposeData;
	private TaskStatePostResponse taskStateResult;
	private TaskAllInfoRespose taskAllInfoRespose;

	private UserPersonalInfo userPersonalInfo = null;
	private AttendInfoResponse attendInfoResponse = null;

	/**
	 * Holds the caller's notificator during getNewNotification so the anonymous callback can
	 * update it through Http.this.
	 */
	private NewNotificator mNewNotificator;

	private GoldenBugsResponse goldenBugsResponse;
	private BulletinsResponse bulletinsResponse;
	private GiftResponse giftResponse;
	private UserBugsResponse userBugsResponse;
	
	/**
	 * Set only by the JSON-object success callback of uploadCoverageFile and never cleared, so it
	 * keeps the text of the last upload on this instance that got such a reply.
	 */
	private String coverageUpdateResult = null;
	private static final String TOKEN = "token"; //token

	/**
	 * Shared parser for the signed and handler-based methods; several anonymous callbacks create
	 * their own Gson instead.
	 */
	Gson mGson = null;

	/**
	 * Status code of the last reply seen by the JSON-array handler, on success or failure; stays
	 * -1 until such a reply arrives, and the other handlers leave it untouched.
	 */
	public int mStatusCode = -1;
    /**
     * Failure text: userGet's failure callbacks write the status and exception, the JSON-array
     * handler writes the full stack trace.
     */
    public String mLog="";
    /**
     * Unencoded sorted parameter string from the last executeHmacGetJsonArray call, including
     * appid and req_time; local RequestParams variables named params shadow this field, so only
     * that method writes it, through this.params.
     */
    public String params="";

	public Http() {
		mGson = new Gson();
	}


	/**
	 * Short form for callers without skey, st or a2; those three go out as empty strings.
	 */
	public UserResposeData userGet(Context context, String userId,String regSrc, String nickname, String userImage,String teacherId,String channel,String pskey){
		return userGet(context, userId, regSrc, nickname, userImage, teacherId, channel, pskey, "", "","");
	}

	/**
	 * Direct, unsigned GET of the user's full record; registration details ride along as
	 * parameters.
	 */
	public UserResposeData userGet(Context context, String userId,String regSrc, String nickname,
                                   String userImage,String teacherId,String channel,String pskey,String skey,String st,String a2){
		// Cleared first so a failed request cannot return the previous call's user.
		userResposeData = null;

		SyncHttpClient client = new SyncHttpClient();

		String url = ServerConfig.apiUrl + "/PersonalInformation/AllInfo";

		//人员id，注册来源,昵称 ，用户头像,"用户客户端平台",token防篡改校验字段
		RequestParams params = new RequestParams();

		params.put("userid", userId);
		params.put("regSRC", regSrc);
		params.put("nickname", nickname);
		params.put("userImage", userImage);
		params.put("userplatform", USER_PLATFORM);
		// The token covers only userId and the platform name, so the other fields are not part of
		// the tamper check.
		params.put(TOKEN, TokenUtils.generateToken(userId + USER_PLATFORM + TokenUtils.TOKEN_SALT));

		params.put("channel", channel);
		params.put("pskey", pskey);

		params.put("a2", a2);
		params.put("skey", skey);
		params.put("st", st);

		// teacherId is left out entirely when null or empty rather than sent blank.
		if(teacherId!=null&&!"".equals(teacherId)){
			params.put("teacherId", teacherId);
		}
		
		// SyncHttpClient runs the callbacks on this thread before get returns, which is why
		// userResposeData can be returned straight after.
		client.get(url, params,  new JsonHttpResponseHandler() {
					@Override
	                public
	                void onFailure(int statusCode, Header[] headers, String
	                        responseBody, Throwable e) {
	                    super.onFailure(statusCode, headers, responseBody, e);

	                  	Log.e("userGet",statusCode+ "  "+responseBody);
	                    mLog ="userGet"+statusCode + "  "+e;
	                }
	                @Override
	                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
	                	super.onFailure(statusCode, headers, e, errorResponse);
	                    mLog ="userGet"+statusCode + "  "+e;
	                    Log.e("userGet",statusCode+ "  "+e);
	                }
	                @Override
	                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
	                    super.onFailure(statusCode, headers, e, errorResponse);
	                    mLog ="userGet"+statusCode + "  "+e;
	                }
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						// A parse error is printed and leaves userResposeData null.
						try{
							TeslyLog.debugLogAlt(LOG_TAG, "UserResposeData" + response.toString());
							Gson gson = new Gson();
							userResposeData = gson.fromJson(response.toString(),UserResposeData.class);
						}catch (Exception e){
							e.printStackTrace();
						}

					}
					// Text and array successes fall through to the base class and leave the result
					// null.
					@Override
	                public void onSuccess(int statusCode, Header[] headers,
	                        String response) {
	                    super.onSuccess(statusCode, headers, response);
	                }
	                @Override
	                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
	                	super.onSuccess(statusCode, headers, response);
	                }
					
				});
		return userResposeData;
	}

	/**
	 * Fetches the public task list through the signed JSON-array path.
	 */
	public TaskBaseInfoRespose taskBaseInfoGet(Context context, String openId,int count,int page,String since,String max,String imei,String serial){
		taskBaseInfoRespose = null;
		TreeMap treeMap = null;

		JSONArray jsonArray = null;
		// Collator-ordered map so the signed string lists keys in a stable order.
		try {treeMap = getTreeMap();

			treeMap.put("openid", openId);
			treeMap.put("count", count+"");
			treeMap.put("page",page+"");
			treeMap.put("since", since);
			treeMap.put("max",max);
			treeMap.put("imei", imei);
			treeMap.put("serial", serial);
			// Converted before the token is added, so a null since or max is sent and signed as
			// the text "null".
			treeMap = convertTreemapNullValue(treeMap);

			// Token over openId, since and max; e.g. "u1", "0", "50" gives "u1050" plus the salt,
			// and plain string concatenation also writes a null part as "null", matching the sent
			// value.
			treeMap.put("token", TokenUtils.generateToken(openId + since + max + TokenUtils.TOKEN_SALT));

			// The path has no trailing slash; executeHmacGetJsonArray appends one before signing.
			jsonArray = executeHmacGetJsonArray( context,"/tesly/api/v1/task/PublicTasklist",treeMap);
			if (jsonArray != null) {
				try {
					TeslyLog.debugLogAlt(LOG_TAG, "result is:" + jsonArray.toString());
					// Elements are parsed one after another into the same field, so the last
					// element wins; a single-object reply arrives here as a one-element array.
					for (int i = 0; i < jsonArray.length(); i++){
						try {
							JSONObject obj = jsonArray.getJSONObject(i);
							TeslyLog.debugLogAlt(LOG_TAG, "TaskBaseInfoRespose：" + obj.toString());
							Gson gson = new Gson();
							taskBaseInfoRespose = gson.fromJson(obj.toString(), TaskBaseInfoRespose.class);
						}catch (JSONException ec){
							ec.printStackTrace();
						}
					}
				} catch (Exception e) {
					TeslyLog.debugLogAlt(LOG_TAG, "gson解析异常: in getExchangeList");
					e.printStackTrace();
				}
			}


		}catch (Exception e){
			e.printStackTrace();
		}

		return taskBaseInfoRespose;
	}
	
	/**
	 * Signed GET of the user's own tasks; returns null when no JSON object comes back or parsing
	 * fails.
	 */
	public PersonalTaskRespose personalTaskGet(Context context, String userId, int count, int page, String since, String max){
		personalTaskRespose = null;
		TreeMap treeMap = getTreeMap();

		treeMap.put("userid", userId);
		treeMap.put("count", count+"");
		treeMap.put("page", page+"");
		treeMap.put("since", since);
		treeMap.put("max", max);

		treeMap.put("token", TokenUtils.generateToken(userId + since + max + TokenUtils.TOKEN_SALT));

		// convertTreemapNullValue passes a fresh copy, so the appid and req_time that
		// executeHmacGet adds do not land in treeMap.
		JSONObject jsonObject = executeHmacGet( context,"/tesly/api/v1/Task/PersonalTaskList",convertTreemapNullValue(treeMap));
		if (jsonObject != null) {
			try {
				TeslyLog.debugLogAlt(LOG_TAG, "result is:" + jsonObject.toString());
				personalTaskRespose = mGson.fromJson(jsonObject.toString(), PersonalTaskRespose.class);
			} catch (Exception e) {
				TeslyLog.debugLogAlt(LOG_TAG, "gson解析异常: in getExchangeList");
				e.printStackTrace();
			}
		}

		return personalTaskRespose;
	}

	/**
	 * The server answers with an array; its first entry is the task's detail.
	 */
	public TaskAllInfoRespose taskDetailGet(String taskId){
		taskAllInfoRespose = null;

		SyncHttpClient client = new SyncHttpClient();

		String url = ServerConfig.apiUrl + "/Task/TaskDescription/";

		RequestParams params = new RequestParams();
		params.put("taskid", taskId);
		params.put("token", TokenUtils.generateToken(taskId + TokenUtils.TOKEN_SALT));

		// Only the JSON-array success is handled; an object reply or a failure leaves the result
		// null.
		client.get(url, params,  new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
						TaskAllInfoRespose[] taskList = new Gson().fromJson(response.toString(), TaskAllInfoRespose[].class);
						// An empty array also leaves the result null.
						if (taskList != null && taskList.length > 0) {
							taskAllInfoRespose = taskList[0];
						}
					}
				});
		return taskAllInfoRespose;
	}

	/**
	 * Direct GET of bugs for one task; count and page go out as numbers, and the token covers
	 * openId, taskId, since and max.
	 */
	public BugBaseInfoRespose bugGet(String openId, String taskId, int count, int page, String since, String max){
		bugBaseInfoRespose = null;
		
		SyncHttpClient client = new SyncHttpClient();

		String url = ServerConfig.apiUrl + "/Bug/BugList";

		RequestParams params = new RequestParams();

		params.put("openid", openId);
		params.put("taskid", taskId);
		params.put("count",count);
		params.put("page",page);
		params.put("since",since);
		params.put("max",max);
		
		params.put("token", TokenUtils.generateToken(openId + taskId + since + max + TokenUtils.TOKEN_SALT));
		
		client.get(url, params,  new JsonHttpResponseHandler() {
					// Failure only logs, leaving the result null.
					@Override
	                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
	                	super.onFailure(statusCode, headers, e, errorResponse);
	                    Log.d(LOG_TAG, "bug列表请求提交失败，请检查网络链接");
	                }
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						TeslyLog.debugLogAlt(LOG_TAG, "bug baseinfo" + response.toString());
						Gson gson = new Gson();
						bugBaseInfoRespose = gson.fromJson(response.toString(), BugBaseInfoRespose.class);
					}
				});
		return bugBaseInfoRespose;
	}
	
	
	/**
	 * Direct GET of the points ranking; the token is userId followed by rankType, e.g. "u1" and 2
	 * give "u12" plus the salt.
	 */
	public PersonalSortedDataRespose pointSortedGet(int count,String userId,String reverse,int rankType){
		personalSortedDataRespose = null;

		SyncHttpClient client = new SyncHttpClient();
		// 3000 ms timeout, so a slow server yields null quickly instead of blocking the caller
		// long.
		client.setTimeout(3000);
		String url = ServerConfig.apiUrl+"/Point/PointSorted";
		RequestParams params = new RequestParams();
		params.put("count", count);
		params.put("userid", userId);
		params.put("reverse", reverse);
		params.put("rank_type", rankType);
		
		params.put("token", TokenUtils.generateToken(userId+rankType+ TokenUtils.TOKEN_SALT));
		
		client.get(url, params,  new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    	try{
	                    	Gson gson = new Gson();
	                        personalSortedDataRespose = gson.fromJson(response.toString(), PersonalSortedDataRespose.class);
                    	}catch(Exception e){
                    		Log.e(LOG_TAG,e.toString());
                    	}
                    	
                    }
                });
		return personalSortedDataRespose;
	}
	
    /**
     * Sends only the state change (the device and location fields are left out) and returns the
     * reply's code as text, e.g. "200", or null when no reply came.
     */
    public String taskStatePost(String openId, String taskId, String taskState) {
        TaskStatePostResponse response = taskStatePost(openId, taskId, taskState, null, null, null, null, null, null, null, null, null, null);
        return response == null ? null : String.valueOf(response.getCode());
    }

    /**
     * Full state report; the token covers only openId, taskId and taskState, so the device and
     * location fields are sent outside the tamper check.
     */
    public TaskStatePostResponse taskStatePost(final String openId,final String taskId, final  String taskState,
                                               final String networkType, final String province, final String city, final String imei, final String serialNum,
                                               final String ip, final  String network, final  String mac, final String location, final String locationTencent) {
    	taskStateResult = null;	

        SyncHttpClient client = new SyncHttpClient();

        String url = ServerConfig.apiUrl + "/Task/TaskState";

        RequestParams params = new RequestParams();
        params.put("openid", openId);
        params.put("taskid", taskId);
        params.put("taskstate", taskState);
        // network_type is omitted when null or empty; the other optional fields are put as given.
        if(networkType!=null&&!"".equals(networkType)){
            params.put("network_type", networkType);
        }

        params.put("province", province);
        params.put("city", city);
        params.put("imei", imei);
        params.put("serial_num", serialNum);

        params.put("location", location);
        params.put("location_tencent", locationTencent);

        params.put("token", TokenUtils.generateToken(openId + taskId + taskState + TokenUtils.TOKEN_SALT));

        client.get(url, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.d(LOG_TAG,"taskStatePost: "+response.toString());
                        try {
                            Gson gson = new Gson();
                            TaskStatePostResponse res = gson.fromJson(response.toString(),TaskStatePostResponse.class);
                            // A null parse keeps taskStateResult null, which the short overload
                            // turns into a null string.
                            if (res != null) {
                                taskStateResult = res;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                });

        return taskStateResult;
    }
	
	/**
	 * Signed update of the profile; addressInfo is dereferenced for every field, so it must not be
	 * null, while null getter values are sent as "null" after conversion.
	 */
	public PersonalInformationUpdateResponse personalInformationUpdate(Context context, String userId, String nickName, UserPersonalInfo addressInfo){
		personalInformationUpdateResponse = null;

		TreeMap treeMap = getTreeMap();

		treeMap.put("userid", userId);
		treeMap.put("nickname", nickName);
		treeMap.put("contactQQ", addressInfo.getContactQQ());
		treeMap.put("contactMobilePhone", addressInfo.getContactMobilePhone());
		treeMap.put("contactAddress", addressInfo.getContactAddress());
		treeMap.put("contactWeChat", addressInfo.getContactWeChat());
		treeMap.put("consignee", addressInfo.getConsignee());
		treeMap.put("zipCode", addressInfo.getZipCode());
		// The token covers only userId.
		treeMap.put("token", TokenUtils.generateToken(userId + TokenUtils.TOKEN_SALT));
		treeMap.put("birthday", addressInfo.getBirthday());
		treeMap.put("wechatSource", addressInfo.getWechatSource());
		// Concatenation turns the sex value into text because the map holds strings.
		treeMap.put("sex", addressInfo.getSex() + "");

		JSONObject jsonObject = executeHmacGet(context, "/tesly/api/v1/PersonalInformation/Update", convertTreemapNullValue(treeMap));
		if (jsonObject != null) {
			try {
				TeslyLog.debugLogAlt(LOG_TAG, "result is:" + jsonObject.toString());
				personalInformationUpdateResponse = mGson.fromJson(jsonObject.toString(), PersonalInformationUpdateResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLogAlt(LOG_TAG, "gson解析异常: in getExchangeList");
				e.printStackTrace();
			}
		}

		return personalInformationUpdateResponse;
	}

	/**
	 * Signed GET of one page of gifts.
	 */
	public GiftBaseInfoResponse giftBaseInfoResponseGet(Context context, int count, int page, String since, String max,String userId){
		giftBaseInfoResponse = null;

		TreeMap treeMap = getTreeMap();

		treeMap.put("page", page + "");
		treeMap.put("count", count + "");
		// The + "" already turns a null max, since or userId into "null" before conversion.
		treeMap.put("max", max + "");
		treeMap.put("since", since + "");
		treeMap.put("userid", userId + "");

		// Token order is page, count, since, max: page 1, count 20, since "0", max "99" give
		// "120099" plus the salt.
		treeMap.put("token",TokenUtils.generateToken(String.format("%d%d%s%s", page, count,since, max)+ TokenUtils.TOKEN_SALT));

		JSONObject jsonObject = executeHmacGet(context, "/tesly/api/v1/Gift/GiftList", convertTreemapNullValue(treeMap));
		if (jsonObject != null) {
			try {
				TeslyLog.debugLogAlt(LOG_TAG, "result is:" + jsonObject.toString());
				giftBaseInfoResponse = mGson.fromJson(jsonObject.toString(), GiftBaseInfoResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLogAlt(LOG_TAG, "gson解析异常: in getExchangeList");
				e.printStackTrace();
			}
		}
		
		return giftBaseInfoResponse;
	}
	

	/**
	 * Direct GET that spends points; the result is set only on a JSON-object success.
	 */
	public GiftResponse giftExchangeGet(String userId, int pointsConsumed, String dealApproach){
		giftResponse = null;
		SyncHttpClient client = new SyncHttpClient();
		// 5000 ms timeout for this request.
		client.setTimeout(5000);
		String url = ServerConfig.apiUrl + "/Point/Consumption";
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		params.put("pointsConsumed", pointsConsumed);
		params.put("dealApproach", dealApproach);
		params.put("token",TokenUtils.generateToken(userId + pointsConsumed+ dealApproach+ TokenUtils.TOKEN_SALT));

		client.get(url, params,  new JsonHttpResponseHandler() {
				@Override
	            public void onFailure(int statusCode, Header[] headers, String
	                    responseBody, Throwable e) {
	                super.onFailure(statusCode, headers, responseBody, e);
	            }
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	                Gson gson = new Gson();
	                giftResponse = gson.fromJson(response.toString(), GiftResponse.class);
	            }
	            @Override
	            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
	                super.onFailure(statusCode, headers, e, errorResponse);
	            }
	            @Override
	            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
	                super.onFailure(statusCode, headers, e, errorResponse);
	            }
		});
		return giftResponse;
	}

	/**
	 * Signed variant of giftExchangeGet; it returns the parsed object directly instead of storing
	 * it in giftResponse.
	 */
	public GiftResponse giftExchangeGetHmac(Context context, String userId, int pointsConsumed, String dealApproach){

		TreeMap treeMap = getTreeMap();

		treeMap.put("userid", userId);
		treeMap.put("pointsConsumed", pointsConsumed + "");
		treeMap.put("dealApproach", dealApproach + "");

		treeMap.put("token",TokenUtils.generateToken(userId + pointsConsumed+ dealApproach+ TokenUtils.TOKEN_SALT));

		JSONObject jsonObject = executeHmacGet(context, "/tesly/api/v1/Point/Consumption", convertTreemapNullValue(treeMap));
		if (jsonObject != null) {
			try {
				TeslyLog.debugLogAlt(LOG_TAG, "result is:" + jsonObject.toString());
				return mGson.fromJson(jsonObject.toString(), GiftResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLogAlt(LOG_TAG, "gson解析异常: in getExchangeList");
				e.printStackTrace();
			}
		}

		return null;
	}

	// Signs the sorted parameters with HMAC and sends them as a GET request
	private JSONObject executeHmacGet(Context context, String context_api, TreeMap<String, String> params) {

		JSONObject object = null;
		// The do/while(false) lets any check break straight to the return with a null result.
		do{
			if(TextUtils.isEmpty(context_api) || params == null){
				break;
			}
			// The trailing slash is added before both encoding and URL building, so the signed
			// path matches the requested one.
			if(!context_api.endsWith("/")){
				context_api = context_api + "/";
			}
			// appid and req_time go into the same map before it is serialised, so they are both
			// signed and sent; this changes the map the caller passed.
			params.put("appid", AccountUtil.getUserId(context));

			addUtcTime(params);

			SyncHttpClient client = new SyncHttpClient();

			String data = UrlUtils.urlEncode(context_api);
			String url = ServerConfig.siteUrl + context_api;
			// For path "/a/" and entries appid=u, req_time=123 the source is "GET&" + encoded
			// "/a/" + "&" + encoded "appid=u&req_time=123"; the whole parameter string is encoded
			// once, after joining.
			String source = "GET&" + data + "&"+ UrlUtils.urlEncode(getTreeMapString(params));
			TeslyLog.debugLogAlt(LOG_TAG, "源串：" + source);

			String psKey = AccountUtil.getPsKey(context);
			String token = HmacSigner.hmacSha1(source, KeyManager.getInstance(context).getKey());
			TeslyLog.debugLogAlt(LOG_TAG, "token：" + token);

			// sig is added to the RequestParams, not the map, so it is sent but is not part of its
			// own signed string.
			RequestParams HttpParams = new RequestParams(params);
			HttpParams.put("sig", token);
			MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
			client.get(url, HttpParams, handler);
			// The handler keeps only a JSON-object success, so an array or text reply gives null.
			object = handler.getResult();
		}while(false);

		return object;
	}

	/**
	 * Same signing steps as executeHmacGet, but with the handler that accepts arrays and records
	 * mStatusCode and mLog.
	 */
	private JSONArray executeHmacGetJsonArray(Context context, String context_api, TreeMap<String, String> params){
		JSONArray array = null;
		do{
			if(TextUtils.isEmpty(context_api) || params == null){
				break;
			}
			if(!context_api.endsWith("/")){
				context_api = context_api + "/";
			}
			params.put("appid", AccountUtil.getUserId(context));

			addUtcTime(params);

			SyncHttpClient client = new SyncHttpClient();

			String data = UrlUtils.urlEncode(context_api);
			String url = ServerConfig.siteUrl + context_api;
			// Stored before encoding so callers can read the exact string that was signed.
			this.params = getTreeMapString(params);
			String source = "GET&" + data + "&"+ UrlUtils.urlEncode(getTreeMapString(params));
			TeslyLog.debugLogAlt(LOG_TAG, "源串：" + source);

			String psKey = AccountUtil.getPsKey(context);
			String token = HmacSigner.hmacSha1(source, KeyManager.getInstance(context).getKey());
			TeslyLog.debugLogAlt(LOG_TAG, "token：" + token);

			RequestParams HttpParams = new RequestParams(params);
			HttpParams.put("sig", token);
			MyJsonHttpResponseHandlerJSONArray handler = new MyJsonHttpResponseHandlerJSONArray();
			client.get(url, HttpParams, handler);
			array = handler.getResult();
		}while(false);

		return array;
	}

	/**
	 * Same as executeHmacGet with "POST&" as the source prefix and a POST request, so a signature
	 * built for GET would not match here.
	 */
	private JSONObject executeHmacPost(Context context, String context_api, TreeMap<String, String> params){
		JSONObject object = null;
		do{
			if(TextUtils.isEmpty(context_api) || params == null){
				break;
			}
			if(!context_api.endsWith("/")){
				context_api = context_api + "/";
			}
			params.put("appid", AccountUtil.getUserId(context));

			addUtcTime(params);

			SyncHttpClient client = new SyncHttpClient();

			String data = UrlUtils.urlEncode(context_api);
			String url = ServerConfig.siteUrl + context_api;
			String source = "POST&" + data + "&"+ UrlUtils.urlEncode(getTreeMapString(params));
			TeslyLog.debugLogAlt(LOG_TAG, "源串：" + source);

			String token = HmacSigner.hmacSha1(source,KeyManager.getInstance(context).getKey());
			TeslyLog.debugLogAlt(LOG_TAG, "token：" + token);

			RequestParams HttpParams = new RequestParams(params);
			HttpParams.put("sig", token);
			MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
			client.post(url, HttpParams, handler);
			object = handler.getResult();
		}while(false);
		return object;
	}

	
	/**
	 * Signed v1 user lookup with a token over openId.
	 */
	public UserPersonalInfo userPersonalInfoGet(Context context, String openId){
		userPersonalInfo = null;

		TreeMap treeMap = getTreeMap();
		treeMap.put("openId", openId);

		treeMap.put("token", TokenUtils.generateToken(openId + TokenUtils.TOKEN_SALT));
		JSONObject jsonObject = executeHmacGet(context,"/tesly/api/v1/userinfo",convertTreemapNullValue(treeMap));
		if (jsonObject != null) {
			try {
				TeslyLog.debugLogAlt(LOG_TAG, "result is:" + jsonObject.toString());
				userPersonalInfo = mGson.fromJson(jsonObject.toString(), UserPersonalInfo.class);
			} catch (Exception e) {
				TeslyLog.debugLogAlt(LOG_TAG, "gson解析异常: in getExchangeList");
				e.printStackTrace();
			}
		}

		return userPersonalInfo;
	}

	/**
	 * Signed v2 lookup without a token and without convertTreemapNullValue, so appid and req_time
	 * are added to this local map directly and a null openId is serialised as "null" by
	 * getTreeMapString.
	 */
	public UserPersonalInfo userPersonalInfoGetHmac(Context context, String openId){
		userPersonalInfo = null;
		TreeMap treeMap = getTreeMap();
		treeMap.put("openId", openId);

		JSONObject jsonObject = executeHmacGet(context,"/tesly/api/v2/userinfo",treeMap);
		if (jsonObject != null) {
			Gson gson = new Gson();
			userPersonalInfo = gson.fromJson(jsonObject.toString(), UserPersonalInfo.class);
		}
		return userPersonalInfo;
	}
	


	/**
	 * Signed GET of one task's state for a user; the token covers openId and taskId.
	 */
	public PersonalTaskStateResponse personalTaskStateGet(Context context, String openId,String taskId){
		personalTaskState = null;
		TreeMap treeMap = getTreeMap();

		treeMap.put("openid", openId);
		treeMap.put("taskid", taskId);
		
		treeMap.put("token", TokenUtils.generateToken(openId + taskId + TokenUtils.TOKEN_SALT));

		JSONObject jsonObject = executeHmacGet(context, "/tesly/api/v1/Task/get_task_state", convertTreemapNullValue(treeMap));
		if (jsonObject != null) {
			try {
				TeslyLog.debugLogAlt(LOG_TAG, "result is:" + jsonObject.toString());
				personalTaskState = mGson.fromJson(jsonObject.toString(), PersonalTaskStateResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLogAlt(LOG_TAG, "gson解析异常: in getExchangeList");
				e.printStackTrace();
			}
		}

		return personalTaskState;
	}
	
	/**
	 * Inner, not static, so its callbacks write the enclosing instance's mStatusCode and mLog;
	 * result stays null unless a JSON array or object arrives.
	 */
	class MyJsonHttpResponseHandlerJSONArray extends JsonHttpResponseHandler {
		JSONArray result = null;

		public JSONArray getResult() {
			return result;
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, String
				responseBody, Throwable e) {
			super.onFailure(statusCode, headers, responseBody, e);
			Log.e(MyJsonHttpResponseHandler.class.getSimpleName(),
					"返回数据失败，检查下服务器：" + statusCode);
			e.printStackTrace();
			mStatusCode = statusCode;
			mLog = Log.getStackTraceString(e);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, e, errorResponse);
			Log.e(MyJsonHttpResponseHandler.class.getSimpleName(),
					"返回数据失败，检查下服务器：" + statusCode);
			e.printStackTrace();
			mStatusCode = statusCode;
			mLog = Log.getStackTraceString(e);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
			super.onFailure(statusCode, headers, e, errorResponse);
			Log.e(MyJsonHttpResponseHandler.class.getSimpleName(),
					"返回数据失败，检查下服务器：" + statusCode);
			e.printStackTrace();
			mStatusCode = statusCode;
			mLog = Log.getStackTraceString(e);
		}

		/**
		 * A text reply only records the status code; result stays null.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			super.onSuccess(statusCode, headers, response);
			mStatusCode = statusCode;
		}

		// A single object response is wrapped into a one-element array
		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			result = new JSONArray();
			result.put(response);
			mStatusCode = statusCode;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			super.onSuccess(statusCode, headers, response);
			result = response;
			mStatusCode = statusCode;
		}

	}

	/**
	 * Keeps only a JSON-object success; array and text successes and every failure leave result
	 * null, and unlike the array handler it never touches mStatusCode or mLog.
	 */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		JSONObject result = null;

		public JSONObject getResult() {
			return result;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String
				responseBody, Throwable e) {
			super.onFailure(statusCode, headers, responseBody, e);

			Log.e(MyJsonHttpResponseHandler.class.getSimpleName(),
					"返回数据失败，检查下服务器："+statusCode);
			e.printStackTrace();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, e, errorResponse);
			Log.e(MyJsonHttpResponseHandler.class.getSimpleName(),
					"返回数据失败，检查下服务器："+statusCode);
			e.printStackTrace();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
			super.onFailure(statusCode, headers, e, errorResponse);
			Log.e(MyJsonHttpResponseHandler.class.getSimpleName(),
					"返回数据失败，检查下服务器："+statusCode);
			e.printStackTrace();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			super.onSuccess(statusCode, headers, response);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			result = response;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			super.onSuccess(statusCode, headers, response);
		}

	}
	
	/**
	 * Direct GET of a user's bugs; the token covers only openId.
	 */
	public UserBugsResponse userBugsGet(String openId,String username,int count,String since,String max){
		userBugsResponse = null;
		
		SyncHttpClient client = new SyncHttpClient();
		String url = ServerConfig.apiUrl + "/getUserBugs";
		RequestParams params = new RequestParams();
		params.put("openid",openId);
		params.put("count", count);
		params.put("since", since);
		params.put("max", max);
		params.put("username", username);
		params.put("token",TokenUtils.generateToken(openId+ TokenUtils.TOKEN_SALT));

		client.get(url, params,  new JsonHttpResponseHandler() {
					@Override
	                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
	                	super.onFailure(statusCode, headers, e, errorResponse);
	                }
	                @Override
	                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	                	Gson gson = new Gson();
	                    userBugsResponse = gson.fromJson(response.toString(), UserBugsResponse.class);
	                }
				});
		return userBugsResponse;
	}
	
	/**
	 * Returns a fresh response object even on failure; its list is set only when the reply is a
	 * JSON array.
	 */
	public BulletinsResponse bulletinsGet(){
		bulletinsResponse = new BulletinsResponse();
		SyncHttpClient client = new SyncHttpClient();
		String url = ServerConfig.apiUrl + "/BulletinBoard/getBulletins";
		RequestParams params = new RequestParams();
		params.put(TOKEN,TokenUtils.generateToken(TokenUtils.TOKEN_SALT));

		client.get(url, params,  new JsonHttpResponseHandler() {
					@Override
	                public void onFailure(int statusCode, Header[] headers, Throwable e,JSONArray errorResponse) {
	                	super.onFailure(statusCode, headers, e, errorResponse);
	                }
	                @Override
					public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						
						Gson gson = new Gson();
						// TypeToken captures the generic list type so Gson can build
						// ArrayList<BulletinData> rather than a raw list.
						Type goodCardInfoType = new TypeToken<ArrayList<BulletinData>>(){}.getType();
                        bulletinsResponse.setBulletinDataList(gson.<ArrayList<BulletinData>>fromJson(response.toString(), goodCardInfoType));
					}
	                @Override
	                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	                    super.onFailure(statusCode, headers, responseString, throwable);
	                }
				});
		return bulletinsResponse;
	}
	
	/**
	 * Same shape as bulletinsGet; the token is built from the salt alone, so userId is not part of
	 * it.
	 */
	public GoldenBugsResponse goldenBugsGet(String userId){
		goldenBugsResponse = new GoldenBugsResponse();
		SyncHttpClient client = new SyncHttpClient();
		String url = ServerConfig.apiUrl + "/golden_bugs";
		RequestParams params = new RequestParams();
		params.put("userId",userId);
		params.put(TOKEN,TokenUtils.generateToken(TokenUtils.TOKEN_SALT));

		client.get(url, params,  new JsonHttpResponseHandler() {
					@Override
	                public void onFailure(int statusCode, Header[] headers, Throwable e,
	                        JSONArray errorResponse) {
	                	super.onFailure(statusCode, headers, e, errorResponse);
	                }
	                @Override
					public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						
						Gson gson = new Gson();
						Type goodCardInfoType = new TypeToken<ArrayList<GoldenBugsInfo>>(){}.getType();
                        goldenBugsResponse.setGoldenBugsDataList(gson.<ArrayList<GoldenBugsInfo>>fromJson(response.toString(), goodCardInfoType));
					}
				});
		return goldenBugsResponse;
	}
	
	/**
	 * Updates the caller's object in place and returns the same reference; the last-seen times are
	 * sent and the server answers with counts of newer items.
	 */
	public NewNotificator getNewNotification(String username,NewNotificator mNewNotificator){
		this.mNewNotificator = mNewNotificator; 
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("announcement_last_time",this.mNewNotificator.getAnnouncement_last_time());
		params.put("gift_last_time",this.mNewNotificator.getGift_last_time());
		params.put("golden_bug_last_time",this.mNewNotificator.getGolden_bug_last_time());
		params.put("token", TokenUtils.generateToken(TokenUtils.TOKEN_SALT));
		params.put("username",username);
		client.get(ServerConfig.apiUrl + "/get_new_announcements",params,  new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
						try {
							// Counts come back as strings and are parsed; a missing key throws
							// JSONException and stops at that field, leaving earlier counts
							// already set.
							Http.this.mNewNotificator.setAnnouncement_count(Integer.parseInt(response.getString("announcement_count")));
							Http.this.mNewNotificator.setGolden_bug_count(Integer.parseInt(response.getString("golden_bug_count")));
							Http.this.mNewNotificator.setGift_count(Integer.parseInt(response.getString("gift_count")));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
					}
					@Override  
	                public void onFailure(int statusCode, Header[] headers, String  
	                        responseBody, Throwable e) {  
	                    super.onFailure(statusCode, headers, responseBody, e);  
						// -1 in every count marks a fetch that failed with a text body; other
						// failure shapes leave the counts unchanged.
						Http.this.mNewNotificator.setAnnouncement_count(-1);
						Http.this.mNewNotificator.setGolden_bug_count(-1);
						Http.this.mNewNotificator.setGift_count(-1);
	                }
					@Override  
	                public void onSuccess(int statusCode, Header[] headers, String  
	                        response) {  
	                    super.onSuccess(statusCode, headers, response);  
	                }  
				});
		return this.mNewNotificator;
	}

	
	/**
	 * Uploads a coverage file as multipart POST and returns a status text from the reply, renaming
	 * the file first and cleaning up afterwards.
	 */
	public String uploadCoverageFile(String taskId,String openId,String emFilePath){

		RequestParams params = new RequestParams();
		params.put("taskId",taskId);
		params.put("openId",openId);
		params.put("channel","tesly");
		params.put(TOKEN, TokenUtils.generateToken(taskId + openId+ TokenUtils.TOKEN_SALT));
		
		//覆盖率文件重命令
		String newFilePath = emFilePath;
		// "/d/coverage.ec" becomes "/d/" + "_" + current time stamp + "coverage.ec"; without
		// "coverage.ec" in the path the new path equals the old one.
		if(emFilePath.indexOf("coverage.ec")!=-1)
			newFilePath = emFilePath.substring(0,emFilePath.indexOf("coverage.ec"))+"_"+
				TimeController.getCurrentTimeStamp().toString()+"coverage.ec";
		
		final File newFile = new File(newFilePath);
		final File srcFile = new File(emFilePath);
		// The rename result is not checked; the next step uploads whichever file exists.
		if(srcFile!=null&&srcFile.exists())
			srcFile.renameTo(newFile);
		
		try {
			// Uploads the renamed file when the rename took effect, otherwise the original path.
			if(newFile!=null&&newFile.exists()){
				params.put("emma", newFile);
			}else{
				params.put("emma", srcFile);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		SyncHttpClient client = new SyncHttpClient();
		client.post(ServerConfig.coverageUploadUrl, params,  new JsonHttpResponseHandler() {
				@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							
				          try {
					        	// The server's result code sits in the "reason" field as text.
					        	String retCode = response.getString("reason");
					        	if(retCode!=null){
					        		// "200" means uploaded, so both possible names are deleted.
					        		if(retCode.equals("200")){
					            		coverageUpdateResult = "覆盖率：上传成功";
					            		if(newFile!=null&&newFile.exists())
					            			newFile.delete();
					            		if(srcFile!=null&&srcFile.exists())
					            			srcFile.delete();
					            		
									}else if(retCode.equals("400")){
					        			coverageUpdateResult = "覆盖率：用户不存在";
										// File.equals compares paths; when a rename happened, the
										// file is moved back to its original name so a later call
										// can retry it.
										if(newFile!=null&&srcFile!=null&&!newFile.equals(srcFile)){
											newFile.renameTo(srcFile);
											if(newFile.exists())
												newFile.delete();
										}
									}else if(retCode.equals("500")){
					        			coverageUpdateResult = "覆盖率：服务器内部错误";
										if(newFile!=null&&srcFile!=null&&!newFile.equals(srcFile)){
											newFile.renameTo(srcFile);
											if(newFile.exists())
												newFile.delete();
										}
									}else if(retCode.equals("403")){
					        			coverageUpdateResult = "覆盖率：任务本身没有em文件";
										if(newFile!=null&&srcFile!=null&&!newFile.equals(srcFile)){
											newFile.renameTo(srcFile);
											if(newFile.exists())
												newFile.delete();
										}
									}else{
					        			coverageUpdateResult = "覆盖率：错误未知";
										if(newFile!=null&&srcFile!=null&&!newFile.equals(srcFile)){
											newFile.renameTo(srcFile);
											if(newFile.exists())
												newFile.delete();
										}
									}
					        	}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
						// A text-body failure also restores the original name.
						if(newFile!=null&&srcFile!=null&&!newFile.equals(srcFile)){
							newFile.renameTo(srcFile);
							if(newFile.exists())
								newFile.delete();
						}
					}
		
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, error, errorResponse);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
						if(newFile!=null&&srcFile!=null&&!newFile.equals(srcFile)){
							newFile.renameTo(srcFile);
							if(newFile.exists())
								newFile.delete();
						}
					}
		});
		
		// Returns coverageUpdateResult, which was not cleared at the start of this call.
		return coverageUpdateResult;
	}

	/**
	 * Signed daily check-in; "android" is both the source parameter and part of the token.
	 */
	public AttendInfoResponse attendEachDay(Context context, String openId) {
		attendInfoResponse = null;
		TreeMap treeMap = getTreeMap();
		treeMap.put("openId", openId);
		treeMap.put("source", "android");
		treeMap.put("token", TokenUtils.generateToken(openId + "android"+ TokenUtils.TOKEN_SALT));
		JSONObject jsonObject = executeHmacGet(context, "/tesly/api/v1/user/attendee", convertTreemapNullValue(treeMap));
		if (jsonObject != null) {
			try {
				TeslyLog.debugLogAlt(LOG_TAG, "result is:" + jsonObject.toString());
				attendInfoResponse = mGson.fromJson(jsonObject.toString(), AttendInfoResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLogAlt(LOG_TAG, "gson解析异常: in getExchangeList");
				e.printStackTrace();
			}
		}
		return attendInfoResponse;
	}

	/**
	 * Direct GET of account history; the paging values come from IncrementalPullParams and the
	 * token covers only the open id.
	 */
	public AccountDetailResponse getAccountDetail(IncrementalPullParams params){
		SyncHttpClient client = new SyncHttpClient();
		RequestParams requestParams = new RequestParams();

		requestParams.put("token", TokenUtils.generateToken(params.getOpenId() + TokenUtils.TOKEN_SALT));
		requestParams.put("openId", params.getOpenId());
		requestParams.put("count", params.getCount());
		requestParams.put("since", params.getSince());
		requestParams.put("max", params.getMax());

		String url = ServerConfig.apiUrl + "/getAccountDetail";
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.get(url, requestParams, handler);
		JSONObject result = handler.getResult();
		if (result != null) {
			try {
				TeslyLog.debugLogAlt(LOG_TAG, result.toString());
				return mGson.fromJson(result.toString(),
						AccountDetailResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Direct GET without a token; username and lskey identify the user.
	 */
	public ReSendBugResponse reSendBugToBBS(String username,String lskey,String bugId){
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("bug_id", bugId);
		params.put("username", username);
		params.put("lskey", lskey);

		String url = ServerConfig.apiUrl + "/real_submit_post";
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.get(url, params, handler);
		JSONObject result = handler.getResult();
		if (result != null) {
			try {
				return mGson.fromJson(result.toString(),
						ReSendBugResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Direct GET of student info; token over openId.
	 */
	public StudentInfoResponse getStudentInfo(String openId){
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("openid", openId);
		params.put("token", TokenUtils.generateToken(openId + TokenUtils.TOKEN_SALT));

		String url = ServerConfig.apiUrl + "/get_student_info";
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.get(url, params, handler);
		JSONObject result = handler.getResult();
		if (result != null) {
			try {
				return mGson.fromJson(result.toString(),
						StudentInfoResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLog("gson解析异常: in getStudentInfo");
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Direct GET of the caller's students; token over openId.
	 */
	public MyStudentsResponse getMyStudentsList(String openId){
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("openid", openId);
		params.put("token", TokenUtils.generateToken(openId + TokenUtils.TOKEN_SALT));

		String url = ServerConfig.apiUrl + "/get_my_student_list";
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.get(url, params, handler);
		JSONObject result = handler.getResult();
		if (result != null) {
			try {
				return mGson.fromJson(result.toString(),
						MyStudentsResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLog("gson解析异常: in getMyStudentsList");
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Direct GET of appeal details; the token covers bugId only, although username is also sent.
	 */
	public BugAppealInfoResponse getBugAppealInfo(String bugId,String username){
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();
		
		params.put("bug_id", bugId);
		params.put("username", username);
		params.put("token", TokenUtils.generateToken(bugId + TokenUtils.TOKEN_SALT));
		
		String url = ServerConfig.apiUrl + "/bug_appeal_info";
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.get(url, params, handler);
		JSONObject result = handler.getResult();
		if (result != null) {
			try {
				return mGson.fromJson(result.toString(),
						BugAppealInfoResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLog("gson解析异常: in getMyStudentsList");
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Same request shape as getBugAppealInfo, for the appeal's result.
	 */
	public BugAppealResultInfoResponse getBugAppealResultInfo(String bugId,String username){
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("bug_id", bugId);
		params.put("username", username);
		params.put("token", TokenUtils.generateToken(bugId + TokenUtils.TOKEN_SALT));
		
		String url = ServerConfig.apiUrl + "/bug_appeal_result_info";
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.get(url, params, handler);
		JSONObject result = handler.getResult();
		if (result != null) {
			try {
				return mGson.fromJson(result.toString(),
						BugAppealResultInfoResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLog("gson解析异常: in getBugAppealResultInfo");
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Direct GET of a user's appeals; token over userId.
	 */
	public BugAppealListResponse getBugAppealList(String userId){
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", userId);
		params.put("token", TokenUtils.generateToken(userId + TokenUtils.TOKEN_SALT));
		
		String url = ServerConfig.apiUrl + "/bug_appeal_list";
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.get(url, params, handler);
		JSONObject result = handler.getResult();
		if (result != null) {
			try {
				return mGson.fromJson(result.toString(),
						BugAppealListResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLog("gson解析异常: in getBugAppealResultInfo");
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Multipart POST of an appeal attachment; a missing file returns null before any token is
	 * built.
	 */
	public UploadBugAppealResponse uploadBugAppealData(String bugId,String username,File file){
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();
		
		String fileHash = "";

		params.put("bug_id", bugId);
		params.put("username", username);
		try {
			params.put("Filedata", file);
			// The file hash joins bugId and username in the token, so the token depends on the
			// file's contents.
			fileHash = TokenUtils.fileHash(file);
		} catch (FileNotFoundException e) {
			TeslyLog.errorLog("FileNotFoundException");
			e.printStackTrace();
			return null;
		}
		
		params.put("token", TokenUtils.generateToken(bugId + username + fileHash + TokenUtils.TOKEN_SALT));
		
		String url = ServerConfig.apiUrl + "/appeal_bug";
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.post(url, params, handler);
		JSONObject result = handler.getResult();
		if (result != null) {
			try {
				return mGson.fromJson(result.toString(),
						UploadBugAppealResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLog("gson解析异常: in getMyStudentsList");
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Direct POST of a daily-activity record; token over userId.
	 */
	public DauUploadResponse uploadDauData(String userId){
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();
		
		params.put("user_id", userId);
		params.put("token", TokenUtils.generateToken(userId + TokenUtils.TOKEN_SALT));
		
		String url = ServerConfig.apiUrl + "/dau_upload";
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.post(url, params, handler);//使用post请求
		JSONObject result = handler.getResult();
		if (result != null) {
			try {
				return mGson.fromJson(result.toString(),
						DauUploadResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLog("gson解析异常: in getMyStudentsList");
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Signed POST version of uploadDauData.
	 */
	public DauUploadResponse uploadDauDataHmac(Context context, String userId){
		TreeMap treeMap = getTreeMap();

		treeMap.put("user_id", userId);
		treeMap.put("token", TokenUtils.generateToken(userId + TokenUtils.TOKEN_SALT));

		JSONObject jsonObject = executeHmacPost(context,"/tesly/api/v1/dau_upload",convertTreemapNullValue(treeMap));
		if (jsonObject != null) {
			try {
				return mGson.fromJson(jsonObject.toString(), DauUploadResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLog("gson解析异常: in getMyStudentsList");
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Direct GET; the token covers teacherId only.
	 */
	public NotifyStudentTaskResponse notifyStudentTask(String teacherId,String studentId){//operation/notify_student_task"
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("teacher_id", teacherId);
		params.put("student_id", studentId);
		params.put("token", TokenUtils.generateToken(teacherId + TokenUtils.TOKEN_SALT));
		
		String url = ServerConfig.apiUrl + "/operation/notify_student_task";
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.get(url, params, handler);
		JSONObject result = handler.getResult();
		if (result != null) {
			try {
				return mGson.fromJson(result.toString(),
						NotifyStudentTaskResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLogAlt(LOG_TAG, "gson解析异常: in notifyStudentTask");
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Direct GET; the token covers since and maxTime but not count.
	 */
	public GetUpdateThanksInfoResponse getUpdateThanksInfo(String since,String maxTime,int count){//operation/get_update_thanks_info
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("since", since);
		params.put("max_time", maxTime);
		params.put("count", count);
		params.put("token", TokenUtils.generateToken(since + maxTime + TokenUtils.TOKEN_SALT));

		GetUpdateThanksInfoResponse result = null;

		String url = ServerConfig.apiUrl + "/operation/get_update_thanks_info";
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.get(url, params, handler);
		JSONObject jsObject = handler.getResult();
		if (jsObject != null) {
			try {
				result = mGson.fromJson(jsObject.toString(), GetUpdateThanksInfoResponse.class);
				if (result != null) {
					TeslyLog.debugLogAlt(LOG_TAG, "getUpdateThanksInfo:" + jsObject.toString());
				}
			} catch (Exception e) {
				TeslyLog.debugLogAlt(LOG_TAG, "gson解析异常: in getUpdateThanksInfo");
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Direct GET; the token covers since only.
	 */
	public GetExcellentUserResponse getExcellentUser(String since,String maxTime,int count){//operation/get_excellent_user
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("since", since);
		params.put("max_time", maxTime);
		params.put("count", count);

		params.put("token", TokenUtils.generateToken(since + TokenUtils.TOKEN_SALT));

		String url = ServerConfig.apiUrl + "/operation/get_excellent_user";
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.get(url, params, handler);
		JSONObject result = handler.getResult();
		if (result != null) {
			try {
				return mGson.fromJson(result.toString(),
						GetExcellentUserResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLogAlt(LOG_TAG, "gson解析异常: in getExcellentUser");
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	/**
	 * Sends to apiUrl with a plain token, like getExchangeList, but passes the parameters through
	 * the sorted map first.
	 */
	public ExchangeRecordResponse getExchangeListHmac(String userId, String since, String maxTime, int count){

		SyncHttpClient client = new SyncHttpClient();

		TreeMap treeMap = getTreeMap();

		treeMap.put("since", since);
		treeMap.put("user_id", userId);
		treeMap.put("max_time", maxTime);
		// count is put as an Integer into the raw map; conversion below turns it into text such as
		// "20".
		treeMap.put("count", count);

		treeMap = convertTreemapNullValue(treeMap);

		String data = UrlUtils.urlEncode("/operation/get_deal_records");
		String source = "GET&" + data + "&"+ UrlUtils.urlEncode(getTreeMapString(treeMap));

		// The signature is computed but not sent with the request
		String token = HmacSigner.hmacSha1(source,TokenUtils.generateToken(TokenUtils.generateToken(userId + "psKey") + "1"));

		String url = ServerConfig.apiUrl + "/operation/get_deal_records";
		RequestParams HttpParams = new RequestParams(treeMap);
		// The token is added to the RequestParams after copying the map, so it is not part of the
		// sorted string.
		HttpParams.put("token", TokenUtils.generateToken(userId + TokenUtils.TOKEN_SALT));
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.get(url, HttpParams, handler);
		JSONObject result = handler.getResult();
		if (result != null) {
			try {
				return mGson.fromJson(result.toString(), ExchangeRecordResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLogAlt(LOG_TAG, "gson解析异常: in getExchangeList");
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Direct GET; since and maxTime are sent as numbers, and the token covers userId only.
	 */
	public ExchangeRecordResponse getExchangeList(String userId, long since, long maxTime, int count) {
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("since", since);
		params.put("user_id", userId);
		params.put("max_time", maxTime);
		params.put("count", count);

		params.put("token", TokenUtils.generateToken(userId + TokenUtils.TOKEN_SALT));

		String url = ServerConfig.apiUrl + "/operation/get_deal_records";
		
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.get(url, params, handler);

		JSONObject result = handler.getResult();
		if (result != null) {
			try {
				return mGson.fromJson(result.toString(), ExchangeRecordResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLogAlt(LOG_TAG, "gson解析异常: in getExchangeList");
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Signed device upload; null params pass through conversion as null, so executeHmacPost breaks
	 * out and the method returns null.
	 */
	public DeviceInfoUploadResponse deviceInfoUploadHmac(Context context, TreeMap<String, String> params){

		JSONObject object = null;

		if(params != null){
			params.put("token", TokenUtils.generateToken(TokenUtils.TOKEN_SALT));
		}
		object = executeHmacPost(context,"/tesly/api/v1/device_upload",convertTreemapNullValue(params));
		if (object != null) {
			try {
				return mGson.fromJson(object.toString(), DeviceInfoUploadResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLog("gson解析异常: in deviceInfoUpload");
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Direct POST; the token is written into the caller's RequestParams.
	 */
	public DeviceInfoUploadResponse deviceInfoUpload(Context context, RequestParams params){
		if(params != null){
			params.put("token", TokenUtils.generateToken(TokenUtils.TOKEN_SALT));
		}
		SyncHttpClient client = new SyncHttpClient();
		String url = ServerConfig.apiUrl + "/device_upload/";
		MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler();
		client.post(url, params, handler);//使用post请求
		JSONObject result = handler.getResult();

		if (result != null) {
			try {
				return mGson.fromJson(result.toString(), DeviceInfoUploadResponse.class);
			} catch (Exception e) {
				TeslyLog.debugLog("gson解析异常: in deviceInfoUpload");
				e.printStackTrace();
			}
		}

		return null;
	}

	// Keys are ordered by locale collation so the signed string is stable
	private TreeMap getTreeMap(){
		return new TreeMap(new Comparator<Object>() {
			// Default-locale collator; keys are compared by toString, and two keys the collator
			// ranks equal share one entry.
			Collator collator = Collator.getInstance();
			@Override
			public int compare(Object obj1, Object obj2) {
				CollationKey key1 = collator.getCollationKey(obj1.toString());
				CollationKey key2 = collator.getCollationKey(obj2.toString());
				return key1.compareTo(key2);
			}
		});
	}

	/**
	 * Joins entries in map order as key=value with "&" between them and none at the end, e.g.
	 * {a=1, b=2} gives "a=1&b=2"; an empty map gives "", and a null value appends "null".
	 */
	private String getTreeMapString(TreeMap treeMap){
		StringBuffer buffer = new StringBuffer();// 置入stringbuffer里面保存下来 //
		Set treeSet = treeMap.entrySet();// 获取treemap的key和value //
		Iterator treeIt = treeSet.iterator(); //使用iterator在treemap里面循环
		while (treeIt.hasNext()) // 看是否含有下一个 //

		{
			Entry entryMap = (Entry) treeIt.next();
			buffer.append(entryMap.getKey());
			buffer.append("=");
			buffer.append(entryMap.getValue());
			if (treeIt.hasNext()) { // 判断是否有下一个 //
				buffer.append("&"); //用&进行分割//
			}
		}
		return buffer.toString();
	}

	/**
	 * Copies into a new collator-ordered map with every value turned into text: null becomes
	 * "null", 20 becomes "20"; the input map is left as it was, and null input returns null.
	 */
	private TreeMap<String, String> convertTreemapNullValue(TreeMap<String, String> treeMap){
		if(treeMap != null){
			TreeMap treeMap1 = getTreeMap();
			for (Map.Entry entry : treeMap.entrySet()) {
				treeMap1.put(entry.getKey().toString(),entry.getValue() + "");
			}
			treeMap = treeMap1;
		}
		return treeMap;
	}

	/**
	 * Keeps the first ten digits of the corrected clock, so 13-digit milliseconds such as
	 * 1234567890123 become seconds "1234567890"; shorter values are kept whole.
	 */
	private TreeMap<String, String> addUtcTime(TreeMap<String, String> treeMap){
		String req_time = DateUtils.correctedTimeMillis()+"";
		if(req_time.length() >= 10){
			req_time = req_time.substring(0,10);
		}
		treeMap.put("req_time",req_time);
		return treeMap;
	}
}
