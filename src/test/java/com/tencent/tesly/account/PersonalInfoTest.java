package com.tencent.tesly.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.tencent.tesly.R;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.ui.UserInfoUploadActivityNew_;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Mine → settings → 个人信息: the shipping info from the server, edited and saved back. */
public class PersonalInfoTest extends AccountTestBase {

    @Test
    public void editsAndSavesShippingInfo() {
        // These fields go onto the server before the form opens, so whatever the form shows must
        // have come from its own load and not from defaults.
        state().putPersonalInfo(uin, "contactQQ", "123456");
        state().putPersonalInfo(uin, "contactAddress", "深圳市南山区");
        state().putPersonalInfo(uin, "consignee", "张三");
        Activity form = openPersonalInfo();
        // The form fills in asynchronously, so this waits on one loaded field; the QQ and
        // consignee are then checked directly.
        waitUntil("info loaded", () -> "深圳市南山区".equals(text(form, R.id.textAddress)));
        assertEquals("123456", text(form, R.id.textQQ));
        assertEquals("张三", text(form, R.id.textConsignee));

        ((EditText) form.findViewById(R.id.textAddress)).setText("北京市海淀区");
        ((EditText) form.findViewById(R.id.textZipCode)).setText("100080");
        save(form);
        // The QQ and consignee were never touched, yet they are still on the server after the
        // save, which shows that the save sends every field of the form and not only the edited
        // ones.
        waitUntil("saved", () -> "北京市海淀区".equals(state().personalInfoOf(uin, "contactAddress")));
        assertEquals("100080", state().personalInfoOf(uin, "zipCode"));
        assertEquals("123456", state().personalInfoOf(uin, "contactQQ"));
        assertEquals("张三", state().personalInfoOf(uin, "consignee"));
        waitUntil("form closed", () -> form.isFinishing());
    }

    /** The contact QQ is required: without it nothing is sent. */
    @Test
    public void emptyQQIsNotSent() {
        Activity form = openPersonalInfo();
        // Nothing is seeded for this user, so there is no loaded value to wait for; the test only
        // waits until the QQ field is visible on a form that is still open.
        waitUntil("info loaded", () -> !form.isFinishing() && form.findViewById(R.id.textQQ).isShown());
        ((EditText) form.findViewById(R.id.textAddress)).setText("北京市海淀区");
        save(form);
        waitUntil("hint", () -> "请先输入QQ号码！".equals(latestToastText()));
        // This user had nothing seeded, so a null address proves that no save request reached the
        // server.
        assertEquals(null, state().personalInfoOf(uin, "contactAddress"));
        assertTrue(!form.isFinishing());
    }

    private Activity openPersonalInfo() {
        MainActivity main = openMineTab();
        clickItem(main, R.id.item_my_tab_settings);
        Activity settings = follow(waitForStarted(main, "settings"));
        clickItem(settings, R.id.si_personal_info);
        Activity form = follow(waitForStarted(settings, "personal info"));
        assertEquals(UserInfoUploadActivityNew_.class, form.getClass());
        return form;
    }

    /** The menu's save, then the confirmation. */
    private void save(Activity form) {
        // clickMenuItem calls the activity's options-item handling directly, without a visible
        // menu.
        Shadows.shadowOf(form).clickMenuItem(R.id.actionSave);
        AlertDialog confirm = dialogsSaying("个人信息将会影响奖品发放").get(0);
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("confirmed", () -> true);
    }

    /**
     * Reads the field as an EditText, so the id passed in must point at one or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
