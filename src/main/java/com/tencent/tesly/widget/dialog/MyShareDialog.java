/*
 * Shows a four-column grid of share targets. A tap logs a custom event through MtaUtils and then
 * calls the matching ShareUtil method. The public show methods capture the link, title,
 * description and image in two listeners, for item clicks and back press. They then hand these to
 * the private builder, which wires them into a DialogPlus with the share adapter and header. Item
 * positions map in order to QQ, QZone, WeChat and WeChat Moments. The adapter's item order must
 * therefore match the switch below.
 */
package com.tencent.tesly.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.util.MtaUtils;
import com.tencent.tesly.util.ShareUtil;
import com.tencent.tesly.widget.share.ShareAdapter;

public class MyShareDialog {

    /**
     * Default image for the four-argument overload, built under the app's static root.
     */
    public static final String SHARE_IMAGE_URL = Constant.TESLY_ROOT_STATIC + "/img/480.png";

    /**
     * Convenience overload that supplies SHARE_IMAGE_URL as the image.
     */
    public static void show(Activity context, String url, String title, String desc) {
        show(context, url, title, desc, SHARE_IMAGE_URL);
    }

    public static void show(final Activity context, final String url, final String title, final String desc,
            final String image) {

        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                // Positions 0 to 3 pick a target. Any other position matches no case and does
                // nothing. The tap listener never dismisses the dialog itself.
                switch (position) {
                    case 0:
                        MtaUtils.trackCustomEvent(context, "user_share_to_qq");
                        ShareUtil.getInstance(context).shareToQQ(url, title, desc, image);
                        break;
                    case 1:
                        MtaUtils.trackCustomEvent(context, "user_share_to_qzone");
                        ShareUtil.getInstance(context).shareToQZone(url, title, desc, image);
                        break;
                    case 2:
                        MtaUtils.trackCustomEvent(context, "user_share_to_wechat");
                        // The two WeChat paths take no image argument, so the image parameter only
                        // reaches the QQ and QZone shares.
                        ShareUtil.getInstance(context).shareToWechat(url, title, desc);
                        break;
                    case 3:
                        MtaUtils.trackCustomEvent(context, "user_share_to_moment");
                        ShareUtil.getInstance(context).shareToWechatMoments(url, title, desc);
                        break;
                }
            }
        };
        OnBackPressListener backPressListener = new OnBackPressListener() {
            @Override
            public void onBackPressed(DialogPlus dialogPlus) {
                // Back press is the only path here that dismisses the dialog.
                dialogPlus.dismiss();
            }
        };

        showShareDialog(context, itemClickListener, backPressListener);
    }


    private static void showShareDialog(Context context, OnItemClickListener itemClickListener,
            OnBackPressListener backPressListener) {

        // GridHolder(4) lays the items out four per row, one row for the four handled positions.
        final DialogPlus dialogPlus = DialogPlus.newDialog(context)
                .setAdapter(new ShareAdapter(context, true))
                .setHeader(R.layout.dialog_header_share)
                .setOnItemClickListener(itemClickListener)
                .setOnBackPressListener(backPressListener)
                .setContentHolder(new GridHolder(4))
                .create();
        dialogPlus.show();
    }

}
