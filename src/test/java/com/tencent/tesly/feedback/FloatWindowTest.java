package com.tencent.tesly.feedback;

import android.content.Intent;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.achievement.AchievementActivity;
import com.tencent.tesly.capture.PluginManager;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.service.FloatViewService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Testing starts the capture (PluginManager.init/start, as a task's "start testing" does): the
 * float window shows; a tap opens the report form, a long press tries a screenshot, which needs root.
 */
public class FloatWindowTest extends FeedbackTestBase {

    @Test
    public void floatWindowOpensFormAndScreenshotNeedsRoot() throws Exception {
        final MainActivity main = openMainScreen();
        PluginManager.init(main);
        PluginManager.start(main);
        Intent started = startedService(FloatViewService.class);
        Robolectric.buildService(FloatViewService.class, started).create().startCommand(0, 1);
        assertNotNull("no float window", FloatViewService.floatView);
        View icon = iconOf(FloatViewService.floatView);
        assertEquals(View.VISIBLE, icon.getVisibility());

        // a tap on the float window opens a new report
        click(icon);
        Intent form = Shadows.shadowOf(app()).getNextStartedActivity();
        assertNotNull("no report form", form);
        assertEquals(NewFeedbackActivity.class.getName(), form.getComponent().getClassName());

        // a long press takes a screenshot: without root the user is told so
        longClick(icon);
        final String notRoot = app().getString(R.string.not_root_tip);
        waitUntil("no-root tip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notRoot.equals(latestToastText());
            }
        });
    }

    /** Once testing stops, the float window stays away when the user comes back to a screen. */
    @Test
    public void floatWindowStaysHiddenAfterTestingStops() throws Exception {
        MainActivity main = openMainScreen();
        PluginManager.init(main);
        PluginManager.start(main);
        ServiceController<FloatViewService> service = Robolectric.buildService(FloatViewService.class,
                startedService(FloatViewService.class)).create().startCommand(0, 1);
        View icon = iconOf(FloatViewService.floatView);
        assertEquals(View.VISIBLE, icon.getVisibility());

        // testing stops: the service is stopped and destroyed
        PluginManager.stop(main);
        service.destroy();
        assertEquals(View.INVISIBLE, icon.getVisibility());

        // the user, who allows overlays, opens another screen
        ShadowSettings.setCanDrawOverlays(true);
        launch(AchievementActivity.class);
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }

    private static View iconOf(Object floatWindow) throws Exception {
        Field field = floatWindow.getClass().getDeclaredField("iconView");
        field.setAccessible(true);
        return (View) field.get(floatWindow);
    }
}
