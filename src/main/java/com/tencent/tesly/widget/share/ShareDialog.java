/*
 * Opens a four-column share grid and routes a tapped cell to the matching ShareHelper call. share
 * builds a click listener that logs a stat event and then shares the title, description and url,
 * passing imageUrl only to the QQ targets. A back press dismisses the dialog. show wires the
 * ShareAdapter, header layout and listeners into a DialogPlus and displays it.
 */
package com.tencent.tesly.widget.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.util.ShareHelper;
import com.tencent.tesly.util.StatEventUtil;

public class ShareDialog {

    /**
     * Built once at class load by appending the image path to ServerConfig.staticUrl.
     */
    public static final String SHARE_IMAGE_PATH = ServerConfig.staticUrl + "/img/480.png";

    public static void share(final Activity activity, final String title, final String description, final String url, final String imageUrl) {
        ShareDialog.show(activity, new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                // Positions follow ShareAdapter's cell order, so reordering one means changing the
                // other too.
                switch (position) {
                    case 0:
                        StatEventUtil.trackCustomEvent(activity, "user_share_to_qq");
                        // A new ShareHelper is created for each tap.
                        ShareHelper.create(activity).shareWebpageToQQ(title, description, url, imageUrl);
                        break;
                    case 1:
                        StatEventUtil.trackCustomEvent(activity, "user_share_to_qzone");
                        ShareHelper.create(activity).shareWebpageToQZone(title, description, url, imageUrl);
                        break;
                    case 2:
                        StatEventUtil.trackCustomEvent(activity, "user_share_to_wechat");
                        ShareHelper.create(activity).shareWebpageToFriends(title, description, url);
                        break;
                    case 3:
                        StatEventUtil.trackCustomEvent(activity, "user_share_to_moment");
                        ShareHelper.create(activity).shareWebpageToMoments(title, description, url);
                        break;
                }
            }
        }, new OnBackPressListener() {
            @Override
            public void onBackPressed(DialogPlus dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 弹出分享对话框
     */
    private static void show(Context context, OnItemClickListener listener, OnBackPressListener backListener) {
        DialogPlus
                .newDialog(context)
                .setAdapter(new ShareAdapter(context, true))
                .setHeader(R.layout.dialog_header_share)
                .setOnItemClickListener(listener)
                .setOnBackPressListener(backListener)
                .setContentHolder(new GridHolder(4))
                .create()
                .show();
    }

}
