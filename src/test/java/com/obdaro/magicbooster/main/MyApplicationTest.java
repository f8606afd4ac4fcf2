/*
 * Checks what MyApplication's startup leaves behind, and its event helper. Robolectric has already
 * created the application before each test. The first test reads the statics and the started
 * services, then runs onCreate a second time to show that a stored install time is kept.
 */
package com.obdaro.magicbooster.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obdaro.magicbooster.common.event.PageRefreshEvent;
import com.obdaro.magicbooster.receiver.MbNotifyBackgroundService;
import com.stra.dc.external.config.DcConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * Filled by onEvent while this test object is registered on the default EventBus.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(PageRefreshEvent event) {
        events.add(event);
    }

    @Test
    public void startSetsStateRecordsInstallTimeOnceAndStartsTheNotifyService() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Startup sets the static instance, app context, channel id, version name and tracker; the
        // notify service is then expected as the next started service.
        assertSame(app, MyApplication.getInstance());
        assertEquals(app.getPackageName(), MyApplication.appCtx.getPackageName());
        assertNotNull(MyApplication.channelId);
        assertEquals("1.0", MyApplication.versionName);
        assertNotNull(app.getTracker());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MbNotifyBackgroundService.class.getName(), service.getComponent().getClassName());

        long installTime = DcConfig.getInstallTime(app);
        assertTrue(installTime > 0);
        DcConfig.setInstallTime(app, 1234L);
        // A second onCreate must keep 1234 rather than write a new install time.
        app.onCreate();
        assertEquals(1234L, DcConfig.getInstallTime(app));
    }

    @Test
    public void postEventPostsAPageRefreshEvent() {
        EventBus.getDefault().register(this);
        // With the default posting thread mode, EventBus delivers on the caller's thread before
        // post returns, so unregistering right after loses nothing.
        MyApplication.postEvent();
        EventBus.getDefault().unregister(this);
        assertEquals(1, events.size());
    }
}
