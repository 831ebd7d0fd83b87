package com.tencent.tesly.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.tesly.R;
import com.tencent.tesly.gift.GiftTestBase;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.ui.DebugActivity_;
import com.tencent.tesly.util.ServerHosts;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A long press on the Mine avatar opens the server switch for a whitelisted id; a custom host
 * is written to the file ServerHosts reads (the stand-in server's own, so the app keeps working).
 * The test never lets the app's clock reach the delayed kill that follows.
 */
public class DebugServerTest extends GiftTestBase {

    @Test
    public void whitelistedIdSwitchesServerHost() {
        MainActivity main = openMainScreenAs("100000001");
        longClick(main.findViewById(R.id.iv_avatar));
        ShadowLooper.idleMainLooper();
        Intent toDebug = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(DebugActivity_.class.getName(), toDebug.getComponent().getClassName());
        Activity debug = follow(toDebug);

        String host = server().hostAndPort();
        ((EditText) debug.findViewById(R.id.etCustomed)).setText(host);
        click(debug.findViewById(R.id.btnChange));
        ShadowLooper.idleMainLooper();
        assertTrue(showedToast("请手动重新启动"));
        assertEquals(host, ServerHosts.getHost());
        assertTrue(ServerHosts.isCustomHost());
    }

    @Test
    public void otherIdsGetNoServerSwitch() {
        MainActivity main = openMainScreenAs("49002");
        longClick(main.findViewById(R.id.iv_avatar));
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }
}
