/*
 * Lists the feedback entries the user submitted for one task. activityStart refuses an empty task
 * id and otherwise launches the generated subclass with the id in the intent. Once views are
 * bound, initViews logs a stat event, reads the id, builds the list, adapter and handler, and
 * requests up to 100 entries. The network callback stores the response in a shared field and posts
 * a message to the handler, which runs on the main thread and either shows a network error or
 * sorts the entries into bugList and refreshes the adapter.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.api.response.BugBaseInfo;
import com.tencent.tesly.api.response.BugBaseInfoRespose;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.RecordComparator;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.TokenUtils;
import com.tencent.tesly.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Description:
 *     任务Bug
 *
 */
@EActivity(R.layout.activity_common_listview)
public class UserTaskBugActivity extends BaseActivity {
    private static final String TAG = UserTaskBugActivity.class.getSimpleName();

    @ViewById(R.id.listView_1)
    ListView listView;

    @ViewById(R.id.tv_empty_notification)
    TextView emptyNotificationView;

    /**
     * Backing list of the adapter; showBugList clears and refills this same instance.
     */
    protected ArrayList<BugBaseInfo> bugList;

    /**
     * Created in initData on the UI thread, so its messages are handled there: what 0 means the
     * request failed, 1 means a non-null response is waiting in the response field.
     */
    protected Handler handler;

    protected ArrayAdapter adapter;
    private String taskId;

    private Context context;
    /**
     * Written by the callback before message 1 is posted and read by showBugList when that message
     * is handled.
     */
    BugBaseInfoRespose response = null;


    public static void activityStart(Context context, String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            ToastUtils.showShortToast(context, "taskId不能为空");
        } else {
            // Targets the annotation-generated subclass, which does the view binding that triggers
            // initViews.
            Intent intent = new Intent(context, UserTaskBugActivity_.class);
            intent.putExtra("key_task_id", taskId);
            context.startActivity(intent);
        }
    }

    @AfterViews
    void initViews() {
        StatEventUtil.trackCustomEvent(this, "ua_my_feedback_in_task_detail");
        this.initData();
        this.initListView();
        this.requestBugList();
    }

    protected void initData() {
        // taskId, context, bugList and handler are set only when an intent is present; the later
        // steps use them without further checks.
        if (this.getIntent() != null) {
            this.taskId = getIntent().getStringExtra("key_task_id");
            this.context = this;
            this.bugList = new ArrayList<BugBaseInfo>();

            this.createHandler();
        }
    }


    private void initListView() {
        this.createAdapter();
        this.listView.setAdapter(adapter);
    }


    private void createAdapter() {
        // Rows reuse holders stored as the view tag; each bind sets visibility of the improvement
        // and remark views in both branches because recycled rows keep their old state.
        this.adapter = new ArrayAdapter<BugBaseInfo>(context, R.layout.listview_item_task_bug, this.bugList) {
            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                BugBaseInfo bugBaseInfo = getItem(i);
                BugItemHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_task_bug, null);
                    holder = new BugItemHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.contentView1 = (TextView) convertView.findViewById(R.id.tv_content_1);
                    // Set once at inflation, since every row uses the same grey.
                    holder.contentView1.setTextColor(getResources().getColor(R.color.color_text_grey));
                    holder.contentView2 = (TextView) convertView.findViewById(R.id.tv_content_2);

                    holder.improveView = (TextView) convertView.findViewById(R.id.tv_bug_improve_point);
                    holder.remarkView = (TextView) convertView.findViewById(R.id.tv_bug_remark);

                    holder.statusView = (TextView) convertView.findViewById(R.id.tv_bug_status);
                    convertView.setTag(holder);
                } else {
                    holder = (BugItemHolder) convertView.getTag();
                }

                if (bugBaseInfo != null) {
                    holder.titleView.setText("反馈标题：" + bugBaseInfo.getBugtitle());
                    // The type is always shown as Bug; points and status come from the entry, the
                    // status mapped to a label by TaskTextFormatter.
                    holder.contentView1.setText("类型：" + "Bug");
                    holder.contentView2.setText("积分：" + bugBaseInfo.getBugpoint());

                    String improvePoint = bugBaseInfo.getBadinfo();
                    if (TextUtils.isEmpty(improvePoint)) {
                        holder.improveView.setVisibility(View.GONE);
                    } else {
                        holder.improveView.setVisibility(View.VISIBLE);
                        holder.improveView.setText(TaskTextFormatter.improvementText(improvePoint));
                    }

                    String remark = bugBaseInfo.getReason();
                    if (TextUtils.isEmpty(remark)) {
                        holder.remarkView.setVisibility(View.GONE);
                    } else {
                        holder.remarkView.setVisibility(View.VISIBLE);
                        holder.remarkView.setText("备注：" + remark);
                    }

                    holder.statusView.setText(TaskTextFormatter.feedbackStatusLabel(bugBaseInfo.getBugstate()));
                }
                return convertView;
            }

            class BugItemHolder {
                protected TextView titleView;
                protected TextView contentView1;
                protected TextView contentView2;
                protected TextView improveView;
                protected TextView remarkView;
                protected TextView statusView;
            }
        };
    }

    protected void createHandler() {
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // The empty view is hidden first so each message starts from a clean state; any
                // what other than 0 or 1 does nothing beyond that.
                UserTaskBugActivity.this.hideEmptyView();
                switch (message.what) {
                    case 0:
                        UserTaskBugActivity.this.showEmptyMessage("哎呀，网络不给力~");
                        break;
                    case 1:
                        UserTaskBugActivity.this.showBugList();
                        break;
                }
            }
        };
    }

    protected void requestBugList() {
        String openId = AccountUtil.getOpenId(getApplicationContext());
        String taskId = this.taskId;

        // Fetches page 1 with count 100; the token is the MD5 of openid, task id, the literal "01"
        // and the salt, so it changes with either id.
        RequestCall call = OkHttpUtils
            .get()
            .url(SSLApi.GET_TASK_BUG.url)
            .addParams("openid", openId)
            .addParams("taskid", taskId)
            .addParams("count", "100")
            .addParams("page", "1")
            .addParams("since", "0")
            .addParams("max", "1")
            .addParams("token", TokenUtils.md5(openId + taskId + "01" + TokenUtils.salt))
            .build();
        call.execute(new MyCallback(BugBaseInfoRespose.class) {

            @Override
            public void onResponse(Object o, int i) {
                handleResponse((BugBaseInfoRespose) o, i);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // The exception message may be null, in which case showError skips the toast but
                // still posts message 0.
                showError(e.getMessage());
            }

            public void showError(Object obj) {
                if (obj != null) {
                    ToastUtils.showShortToast(UserTaskBugActivity.this.context, obj.toString());
                }
                // Posting instead of touching views directly routes the UI update through the
                // handler on the main thread.
                UserTaskBugActivity.this.handler.sendEmptyMessage(0);
            }

            public void handleResponse(BugBaseInfoRespose respose, int i) {
                // Stored even when null, but only a non-null response posts message 1, so
                // showBugList is never reached with a null response.
                UserTaskBugActivity.this.response = respose;
                if (respose != null) {
                    UserTaskBugActivity.this.handler.sendEmptyMessage(1);
                } else {
                    this.showError(null);
                }
            }
        });

    }

    protected void showBugList() {
        // Example: a null entry list shows "哎呀，数据出错啦~"; total 0 or an empty list shows
        // "该任务还没有提交反馈哦~"; total 3 with three entries sorts them and shows three rows.
        if(this.response.getBugBaseInfo() != null) {
            if (this.response.getTotal() <= 0 || this.response.getBugBaseInfo() == null || this.response.getBugBaseInfo().isEmpty()) {
                this.showEmptyMessage("该任务还没有提交反馈哦~");
                return;
            }
            hideEmptyView();
            ArrayList<BugBaseInfo> tempArray = new ArrayList<BugBaseInfo>();
            List<BugBaseInfo> bugBaseInfos = this.response.getBugBaseInfo();
            // Sorts the response's own list in place with RecordComparator before copying, so rows
            // appear in that comparator's order.
            Collections.sort(bugBaseInfos, new RecordComparator());

            if (bugList != null) {
                if (bugList.size() > 0) {
                    bugList.clear();
                }
                for (int i = 0; i < bugBaseInfos.size(); i++) {
                    bugList.add(bugBaseInfos.get(i));
                    // Notified after each add; after the last add the adapter matches the full
                    // list.
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            this.showEmptyMessage("哎呀，数据出错啦~");
        }
    }

    private void showEmptyMessage(String msg) {
        emptyNotificationView.setVisibility(View.VISIBLE);
        // An empty msg only reveals the view and keeps its current text.
        if(!TextUtils.isEmpty(msg)) {
            emptyNotificationView.setText(msg);
        }
    }

    private void hideEmptyView() {
        emptyNotificationView.setVisibility(View.GONE);
    }

}
