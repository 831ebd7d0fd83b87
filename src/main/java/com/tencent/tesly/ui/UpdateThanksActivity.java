package com.tencent.tesly.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.tesly.api.response.GetUpdateThanksInfoResponse;
import com.tencent.tesly.api.response.GetUpdateThanksInfoResponseThanksUserInfo;
import com.tencent.tesly.data.ExcitationDataSource;
import com.tencent.tesly.data.ExcitationDepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Thanks for the update: the users whose feedback went into the versions, newest first, each with
 * the version and what they are thanked for. {@link #infoText} tells the loading state and then
 * how many users are thanked.
 * <p>
 * Base of the checked-in UpdateThanksActivity_, which sets the layout, binds
 * {@link #gridViewThanks} and {@link #infoText} and then calls {@link #initAfterViews()}.
 */
public class UpdateThanksActivity extends BaseActivity {
    /**
     * How many thanked users one request brings (the newest ones).
     */
    private static final int THANKS_COUNT = 100;
    private static final String[] DATA_KEYS = {"name", "info"};

    GridView gridViewThanks;
    TextView infoText;

    private final List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("更新致谢");
    }

    void initAfterViews() {
        adapter = new SimpleAdapter(this, dataList, android.R.layout.simple_list_item_2, DATA_KEYS,
                new int[]{android.R.id.text1, android.R.id.text2});
        gridViewThanks.setAdapter(adapter);
        loadThanks();
    }

    private void loadThanks() {
        infoText.setText("数据加载中...");
        // No lower or upper time bound: the newest THANKS_COUNT entries.
        new ExcitationDepository().getUpdateThanksInfo("0", "-1", THANKS_COUNT,
                new ExcitationDataSource.GetUpdateThanksInfoCallback() {
                    @Override
                    public void onSuccess(GetUpdateThanksInfoResponse response) {
                        if (isFinishing()) {
                            return;
                        }
                        if (response == null || response.getThanks_list() == null) {
                            onFail(response == null ? null : response.getErrorInfo());
                            return;
                        }
                        showThanks(response.getThanks_list());
                    }

                    @Override
                    public void onFail(Object errorMsg) {
                        if (isFinishing()) {
                            return;
                        }
                        infoText.setText("加载失败，请退出重试");
                    }
                });
    }

    private void showThanks(List<GetUpdateThanksInfoResponseThanksUserInfo> thanksList) {
        dataList.clear();
        for (GetUpdateThanksInfoResponseThanksUserInfo user : thanksList) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put(DATA_KEYS[0], user.getUsername());
            String info = user.getThx_info() == null ? "" : user.getThx_info();
            if (!TextUtils.isEmpty(user.getVersion_info())) {
                info = user.getVersion_info() + "：" + info;
            }
            item.put(DATA_KEYS[1], info);
            dataList.add(item);
        }
        adapter.notifyDataSetChanged();
        if (dataList.isEmpty()) {
            infoText.setText("暂时还没有致谢名单");
        } else {
            infoText.setText("感谢以下" + dataList.size() + "位用户的反馈，让新版本变得更好");
        }
    }
}
