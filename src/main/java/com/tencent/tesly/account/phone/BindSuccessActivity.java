/*
 * Confirmation screen shown after a phone number or ID card has been verified. activityStart packs
 * a type and a display string into the intent, and setupContent reads them back. The string is
 * shown verbatim, while the title and icon are picked by type. The finish button just closes the
 * screen.
 */
package com.tencent.tesly.account.phone;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.base.BaseAppSingleActivity;
import com.tencent.tesly.util.ToastUtils;

public class BindSuccessActivity extends BaseAppSingleActivity {
  private Context context;
  private Button finishButton;
  private ImageView statusImage;
  private TextView titleView;
  private TextView contentView;
  /**
   * Extra keys written by activityStart and read in setupContent: KEY_TYPE holds BIND_PHONE or
   * BIND_CARD, and KEY_INFO holds the text shown in the content view.
   */
  public static final String KEY_TYPE = "bind_type";
  public static final String KEY_INFO = "bind_info";
  public static final String BIND_PHONE = "phone";
  public static final String BIND_CARD = "id_card";
  public static void activityStart(Context context, String type, String info) {
    Intent intent = new Intent(context, BindSuccessActivity.class);
    intent.putExtra(KEY_TYPE, type);
    intent.putExtra(KEY_INFO, info);
    context.startActivity(intent);
  }

  @Override public void setTitle() {
    setTitle("绑定完成");
  }

  @Override protected int getContentViewId() {
    return R.layout.activity_bind_id_success;
  }

  @Override protected void setupContent() {
    context = this;
    finishButton = (Button) findViewById(R.id.btn_finish);
    statusImage = (ImageView) findViewById(R.id.iv_success);
    titleView = (TextView) findViewById(R.id.tv_success_title);
    contentView = (TextView) findViewById(R.id.tv_success_content);
    if (getIntent() != null){
      String type = getIntent().getStringExtra(KEY_TYPE);
      String info = getIntent().getStringExtra(KEY_INFO);
      contentView.setText(info);
      // Only an exact BIND_PHONE match gets the phone wording. BIND_CARD, any other value and a
      // missing extra (null) all fall to the ID-card branch. PhoneBindActivity passes BIND_PHONE
      // together with the number that was entered.
      if (BIND_PHONE.equals(type)) {
        titleView.setText("手机号已通过验证");
        statusImage.setBackgroundResource(R.drawable.ic_phone_bind_success);
      } else {
        titleView.setText("身份信息已通过验证");
        statusImage.setBackgroundResource(R.drawable.ic_id_card_success);
      }
    } else {
      ToastUtils.showShortToast(context, "解析出错");
      finish();
    }
    finishButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }
}
