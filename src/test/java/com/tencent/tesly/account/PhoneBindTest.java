package com.tencent.tesly.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.account.phone.BindSuccessActivity;
import com.tencent.tesly.account.phone.PhoneBindActivity;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.ui.MySettingsActivity_;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Binding a phone number with a verification code from the server. */
public class PhoneBindTest extends AccountTestBase {

    private static final String PHONE = "13912345678";

    /** The Mine tab's prompt leads to the bind screen; code, bind, and the success screen. */
    @Test
    public void bindsPhoneFromMinePrompt() {
        MainActivity main = openMineTab();
        waitUntil("bind prompt", () -> !dialogsSaying("绑定手机号").isEmpty());
        AlertDialog prompt = dialogsSaying("绑定手机号").get(0);
        assertTrue(prompt.isShowing());
        click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        Activity bind = follow(waitForStarted(main, "bind screen"));
        assertEquals(PhoneBindActivity.class, bind.getClass());

        requestCode(bind);
        // the user reads the code from the SMS
        ((EditText) bind.findViewById(R.id.et_verification_code)).setText(state().phoneCode(uin, PHONE));
        click(bind, R.id.btn_bind);

        Intent done = waitForStarted(bind, "bind success screen");
        assertEquals(PHONE, state().phoneOf(uin));
        Activity success = follow(done);
        assertEquals(BindSuccessActivity.class, success.getClass());
        assertEquals(PHONE, ((TextView) success.findViewById(R.id.tv_success_content)).getText().toString());
    }

    /** A wrong code is refused by the server: the screen stays and says why, nothing is bound. */
    @Test
    public void wrongCodeIsRefused() {
        Activity bind = openBindFromSettings();
        requestCode(bind);
        String code = state().phoneCode(uin, PHONE);
        ((EditText) bind.findViewById(R.id.et_verification_code)).setText(code.equals("1234") ? "4321" : "1234");
        click(bind, R.id.btn_bind);
        waitUntil("refusal", () -> "验证码错误".equals(latestToastText()));
        assertNull(Shadows.shadowOf(bind).getNextStartedActivity());
        assertNull(state().phoneOf(uin));
    }

    /** A number the server can't take: it says so and the code can be asked for again. */
    @Test
    public void badNumberIsRefused() {
        Activity bind = openBindFromSettings();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("1391234567x");
        click(bind, R.id.tv_verification_code);
        waitUntil("refusal", () -> "手机号格式不对".equals(latestToastText()));
        assertTrue(bind.findViewById(R.id.tv_verification_code).isEnabled());
        assertNull(state().phoneCode(uin, "1391234567x"));
    }

    /** A bound number is shown when the bind screen opens, and the button offers to change it. */
    @Test
    public void boundNumberIsShown() {
        state().bindPhone(uin, PHONE);
        Activity again = openBindFromSettings();
        waitUntil("bound number", () -> PHONE.equals(((EditText) again.findViewById(R.id.et_phone)).getText().toString()));
        assertEquals("修改绑定手机号", ((Button) again.findViewById(R.id.btn_bind)).getText().toString());
    }

    private Activity openBindFromSettings() {
        MainActivity main = openMineTab();
        clickItem(main, R.id.item_my_tab_settings);
        Activity settings = follow(waitForStarted(main, "settings"));
        assertEquals(MySettingsActivity_.class, settings.getClass());
        clickItem(settings, R.id.si_phone_bind);
        return follow(waitForStarted(settings, "bind screen"));
    }

    private void requestCode(Activity bind) {
        ((EditText) bind.findViewById(R.id.et_phone)).setText(PHONE);
        click(bind, R.id.tv_verification_code);
        waitUntil("code sent", () -> state().phoneCode(uin, PHONE) != null);
        waitUntil("countdown", () -> !bind.findViewById(R.id.tv_verification_code).isEnabled()
                && "验证码发送成功".equals(latestToastText()));
    }
}
