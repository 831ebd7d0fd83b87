/*
 * Binds one gift-list item to a row that shows its id, name, points, image and status label, and
 * runs the exchange flow from the row's button. setData picks the label and one of three button
 * behaviours from the gift state and stock amount. Only the enabled branch reaches showExchange,
 * which checks the locally stored user record and asks for confirmation. Confirmation starts a
 * thread that calls exchangeGift with the points and id read back from the row's own text views.
 * The repository callback then reports the result or, for one return code, opens showBindPhone.
 */
package com.tencent.tesly.operation.gift;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.account.phone.PhoneBindActivity;
import com.tencent.tesly.api.response.GiftResponse;
import com.tencent.tesly.data.GiftDataSource;
import com.tencent.tesly.data.GiftDepository;
import com.tencent.tesly.data.bean.GiftBean;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AvatarLoader;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.TextNormalizer;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.ui.UserInfoUploadActivityNew_;
import com.tencent.tesly.ui.WebViewActivity;
import com.tencent.tesly.widget.CircularImage;

public class GiftViewHolder extends BaseViewHolder<GiftBean.GetGiftListResponseItem> {
    protected TextView tv_gift_id;
    protected TextView tv_gift_name;
    protected TextView tv_gift_score;
    protected TextView tv_giftState;
    protected CircularImage iv_gift_icon;
    protected Button btn_gift_exchange;
    protected LinearLayout ll_item_root;
    /**
     * Shown only when the item has a detail URL, but tapping the row root, not this view, is what
     * opens that URL.
     */
    protected TextView ll_detail;


    public GiftViewHolder(ViewGroup itemView) {
        // Note that tv_gift_score is bound to the view whose id is tv_student_num in this layout.
        super(itemView, R.layout.score_listview_item);
        tv_gift_id = $(R.id.id);
        tv_gift_name = $(R.id.name);
        tv_gift_score = $(R.id.tv_student_num);
        tv_giftState = $(R.id.giftState);
        iv_gift_icon = $(R.id.icon);
        btn_gift_exchange = $(R.id.exchange);
        ll_item_root = $(R.id.ll_item_root);
        ll_detail = $(R.id.ll_detail);
    }

    @Override
    public void setData(final GiftBean.GetGiftListResponseItem data) {
        String giftState = data.getGiftState();
        String giftText = TaskTextFormatter.giftStatusText(giftState);
        // Label precedence: delisted overrides everything. Otherwise a non-positive amount gives
        // the out-of-stock text, and a limited state then overwrites it, so a limited gift with
        // amount 0 shows the limited text while giftOutofStock stays true. Any other state keeps
        // the formatter's text.
        boolean giftOutofStock = false;
        // 礼品被下架
        if ("delisted".equals(giftState)) {
            giftText = "暂时下架";
            giftOutofStock = true;
        } else {
            // 礼品缺货
            if (data.getGiftAmount() <= 0) {
                giftOutofStock = true;
                giftText = "暂时缺货";
            }
            // 礼品限量
            if ("limited".equals(giftState)) {
                giftText = "限量兑换";
            }
        }

        // Holders are recycled, so visibility is set in both branches; otherwise a hidden label
        // could stay hidden for the next item.
        if (TextUtils.isEmpty(giftText)) {
            tv_giftState.setVisibility(View.GONE);
        } else {
            tv_giftState.setText(giftText);
            tv_giftState.setVisibility(View.VISIBLE);
        }
        tv_gift_id.setText(data.getGiftId());
        tv_gift_name.setText(data.getGiftName());
        tv_gift_score.setText("积分: " + data.getGiftPoint());
        // getGiftImage() is treated as a path relative to the site URL, and the two are joined
        // without a separator.
        String imgUrl = ServerConfig.httpSiteUrl + data.getGiftImage();
        AvatarLoader.loadAvatar(getContext(), imgUrl, iv_gift_icon);

        // 限量兑换，只显示
        if ("limited".equals(giftState)) {
            btn_gift_exchange.setEnabled(false);
            btn_gift_exchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShortToast(getContext(), "该礼品限量兑换次数，您已经兑换过了，请兑换其他礼品吧");
                }
            });
        } else if (giftOutofStock) {
            btn_gift_exchange.setEnabled(false);
            btn_gift_exchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShortToast(getContext(), "暂时缺货，不能兑换");
                }
            });
        } else {
            btn_gift_exchange.setEnabled(true);
            btn_gift_exchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExchange();
                }
            });
        }

        // The detail URL is checked again inside the click listener, so a row without a URL
        // ignores taps.
        if (!TextUtils.isEmpty(data.getGiftDetailUrl())) {
            ll_detail.setVisibility(View.VISIBLE);
        } else {
            ll_detail.setVisibility(View.GONE);
        }
        ll_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(data.getGiftDetailUrl())) {
                    WebViewActivity.activityStart(getContext(), data.getGiftDetailUrl(), data.getGiftName());
                }
            }
        });
    }

    private void showExchange() {
        // Disabled first so repeated taps cannot open several dialogs; it is re-enabled when the
        // user declines, when a check fails, or when the repository callback returns.
        btn_gift_exchange.setEnabled(false);
        BaseDaoObject helper = new BaseDaoObject(getContext(), UserData.class);
        // The user record is read from the local database by the current user id. A missing record
        // means a toast asking the user to log in again, and a record without a contact QQ sends
        // the user to the info screen instead of the dialog.
        final UserData userData = (UserData) helper.query(AccountUtil.getCurrentUserId(getContext()));
        if (userData != null) {
            if (!TextUtils.isEmpty(userData.getContactQQ())) {
                new AlertDialog.Builder(getContext()).setTitle("提示").setCancelable(false).setMessage("确定兑换礼品？")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                btn_gift_exchange.setEnabled(true);
                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The exchange runs on a new thread so the dialog callback returns
                                // at once.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // Points and id come from the displayed labels rather than
                                        // the bound item. The score label is built as a prefix
                                        // plus getGiftPoint(), and TextNormalizer.keepDigits
                                        // reduces it to digits before Integer.parseInt.
                                        exchangeGift(AccountUtil.getCurrentUserId(getContext()),
                                                Integer.parseInt(TextNormalizer.keepDigits(tv_gift_score.getText().toString())),
                                                tv_gift_id.getText().toString());
                                    }
                                }.start();
                            }
                        })
                        .show();
            } else {
                ToastUtils.showShortToast(getContext(), "请先确认个人信息！");
                btn_gift_exchange.setEnabled(true);
                getContext().startActivity(new Intent(getContext(), UserInfoUploadActivityNew_.class));
            }
        } else {
            btn_gift_exchange.setEnabled(true);
            ToastUtils.showLongToast(getContext(), "发现用户身份错误，请退出后重新登录");
        }
    }

    /**
     * A new GiftDepository is made per call. Every callback path re-enables the button first. A
     * ret of 0 shows the success toast, 200002 opens the phone-binding dialog, other codes pass
     * getErrorInfo() to onFail, and a null response passes null, which onFail turns into the
     * generic failure text.
     */
    private void exchangeGift(String userId, int giftPoint, String giftId) {
        GiftDepository giftDepository = new GiftDepository();
        giftDepository.exchangeGift(userId, giftPoint, giftId, new GiftDataSource.ExchangeGiftCallback() {
            @Override
            public void onSuccess(GiftResponse data) {
                btn_gift_exchange.setEnabled(true);
                if (data != null) {
                    if (data.getRet() == 0) {
                        ToastUtils.showShortToast(getContext(), "恭喜兑换成功！请在『我->我的礼品』中查看礼品");
                    } else if (data.getRet() == 200002) {
                        showBindPhone();
                    } else {
                        onFail(data.getErrorInfo());
                    }
                } else {
                    onFail(null);
                }
            }

            @Override
            public void onFail(Object msg) {
                btn_gift_exchange.setEnabled(true);
                String emsg = msg == null ? "积分兑换失败，未知错误" : msg.toString();
                ToastUtils.showShortToast(getContext(), emsg);
            }
        });
    }

    private void showBindPhone() {
        // The dialog cannot be cancelled, so the user must choose. Binding opens PhoneBindActivity
        // and declining only dismisses it; neither choice retries the exchange.
        new AlertDialog.Builder(getContext())
                .setTitle("请注意")
                .setMessage("为了保障你的账户安全，兑换该礼品前，需要先绑定手机号")
                .setCancelable(false)
                .setPositiveButton("立刻绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PhoneBindActivity.activityStart(getContext());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("先不兑换", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
