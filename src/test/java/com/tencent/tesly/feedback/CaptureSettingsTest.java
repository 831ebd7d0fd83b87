/*
 * Checks the settings screen reached from the mine page of the main ViewPager. The first test
 * flips the capture checkbox and its row and tries to switch logcat off, reading the stored flags
 * through AccountUtil after each step. A tap on a row whose switch is on opens that option's
 * screen. The second test sets the VPN prepare result so that a tcpdump tap asks for consent, and
 * feeds RESULT_OK back to settings. It then opens settings again from the same intent to check
 * that the checkbox reads the stored flag.
 */
package com.tencent.tesly.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.tencent.tesly.R;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.ui.view.settings.OptionCapture;
import com.tencent.tesly.ui.view.settings.OptionLogcat;
import com.tencent.tesly.util.AccountUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Mine → settings: the capture switch and its options, and logcat, which can't be switched off. */
public class CaptureSettingsTest extends FeedbackTestBase {

    @Test
    public void captureTogglesAndOptionsOpen() {
        MainActivity main = openMainScreen();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        // Runs the main looper's pending tasks so the switch to page 3 and that page's views are
        // complete before findViewById.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View item = main.findViewById(R.id.item_my_tab_settings);
        assertNotNull(item);
        click(clickable(item));
        Activity settings = follow(waitForStarted(main, "settings"));
        CheckBox capture = (CheckBox) settings.findViewById(R.id.cbCapture);
        CheckBox logcat = (CheckBox) settings.findViewById(R.id.cbLogcat);
        // On a fresh install the capture switch starts checked.
        assertTrue(capture.isChecked());

        // capture off, then on again by a tap on its row; a tap on the row while on opens its options
        click(capture);
        // Unchecking writes the stored flag at once, with no looper idle needed before reading it.
        assertFalse(AccountUtil.isCaptureEnabled(app()));
        // A row tap while capture is off turns it on instead of opening options; only the next
        // tap, made while it is on, opens them.
        click(settings, R.id.layCapture);
        assertTrue(capture.isChecked());
        assertTrue(AccountUtil.isCaptureEnabled(app()));
        click(settings, R.id.layCapture);
        Intent options = waitForStarted(settings, "capture options");
        assertEquals(OptionCapture.class.getName(), options.getComponent().getClassName());
        follow(options);

        // logcat stays on: switching it off is refused
        assertTrue(logcat.isChecked());
        click(logcat);
        // Idling lets any posted re-check and the toast run before the asserts read them.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logcat.isChecked());
        assertTrue(AccountUtil.isLogcatEnabled(app()));
        assertEquals("开启Logcat后，bug有效率将大大提高，因此不可关闭", latestToastText());
        click(settings, R.id.layLogcat);
        Intent logcatOptions = waitForStarted(settings, "logcat options");
        assertEquals(OptionLogcat.class.getName(), logcatOptions.getComponent().getClassName());
        follow(logcatOptions);
    }

    /** Tcpdump without root: the user grants the VPN consent, and the switch is on when settings open again. */
    @Test
    public void tcpdumpStaysOnAfterVpnConsent() {
        MainActivity main = openMainScreen();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        click(clickable(main.findViewById(R.id.item_my_tab_settings)));
        Intent toSettings = waitForStarted(main, "settings");
        Activity settings = follow(toSettings);
        assertFalse(((CheckBox) settings.findViewById(R.id.cbTcpdump)).isChecked());

        // A non-null result from VpnService.prepare means consent is still needed, so the tcpdump
        // tap must start this consent intent instead of switching on directly.
        ShadowVpnService.setPrepareResult(new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog"));
        click(settings, R.id.layTcpdump);
        Intent consent = waitForStarted(settings, "VPN consent");
        // Delivers RESULT_OK to the settings activity as the answer to the consent intent it
        // started, which is what stores the tcpdump flag.
        Shadows.shadowOf(settings).receiveResult(consent, Activity.RESULT_OK, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AccountUtil.isTcpdumpEnabled(app()));

        // A new settings activity built from the same intent can only show the checkbox as checked
        // by reading the stored flag.
        Activity again = follow(toSettings);
        assertTrue(((CheckBox) again.findViewById(R.id.cbTcpdump)).isChecked());
    }
}
