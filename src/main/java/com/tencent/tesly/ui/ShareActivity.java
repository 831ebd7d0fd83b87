package com.tencent.tesly.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.ShareHelper;
import com.tencent.tesly.widget.share.ShareAdapter;
import com.tencent.tesly.widget.share.ShareDialog;

/**
 * Lists the share targets (QQ friends, QZone, WeChat friends, Moments) and shares a web page to
 * the one tapped. What is shared comes from the intent extras that ShareActivity_ reads
 * (type, title, content, icon, url); a missing title, content or icon takes the default of the
 * share type. The invite link of the app (it ends with "?") gets the user's id appended, so the
 * invited friend can name the inviter.
 * <p>
 * Base of the checked-in ShareActivity_, which loads the extras, sets the layout, binds
 * {@link #listView} and then calls {@link #setupListView()}.
 */
public class ShareActivity extends BaseActivity {

    /**
     * The picture shown with a shared link.
     */
    public static final String SHARE_IMAGE_URL = ShareDialog.SHARE_IMAGE_PATH;

    /**
     * Share the app itself (an invite to join).
     */
    public static final int SHARE_TYPE_TESLY = 1;

    /**
     * Share an exchanged gift.
     */
    public static final int SHARE_TYPE_GIFT = 2;

    ListView listView;

    int shareType = SHARE_TYPE_TESLY;
    String shareTitle;
    String shareContent;
    String shareIcon;
    String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("分享");
    }

    void setupListView() {
        listView.setAdapter(new ShareAdapter(this, true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                share(position);
            }
        });
    }

    /**
     * Positions follow ShareAdapter: 0 QQ friends, 1 QZone, 2 WeChat friends, 3 Moments.
     */
    private void share(int position) {
        String url = getShareUrl();
        String title = getShareTitle();
        String content = getShareContent();
        ShareHelper helper = ShareHelper.create(this);
        switch (position) {
            case 0:
                helper.shareWebpageToQQ(url, title, content, getShareIcon());
                break;
            case 1:
                helper.shareWebpageToQZone(url, title, content, getShareIcon());
                break;
            case 2:
                helper.shareWebpageToFriends(url, title, content);
                break;
            case 3:
                helper.shareWebpageToMoments(url, title, content);
                break;
        }
    }

    private String getShareUrl() {
        String url = TextUtils.isEmpty(shareUrl) ? Constant.SHARE_URL_TESLY : shareUrl;
        if (url.endsWith("?")) {
            url = url + "uin=" + AccountUtil.getUserId(this);
        }
        return url;
    }

    private String getShareTitle() {
        if (!TextUtils.isEmpty(shareTitle)) {
            return shareTitle;
        }
        String appName = getString(R.string.app_name_tesly);
        if (shareType == SHARE_TYPE_GIFT) {
            return "我在" + appName + "用积分换到了礼品";
        }
        return "邀请你一起来" + appName + "做测试";
    }

    private String getShareContent() {
        if (!TextUtils.isEmpty(shareContent)) {
            return shareContent;
        }
        if (shareType == SHARE_TYPE_GIFT) {
            return "参加测试任务、提交有效问题就能赚积分，积分可以兑换礼品，一起来吧！";
        }
        return "领取测试任务，提交有效问题赚积分，积分可以兑换礼品。";
    }

    private String getShareIcon() {
        return TextUtils.isEmpty(shareIcon) ? SHARE_IMAGE_URL : shareIcon;
    }
}
