/*
 * Robolectric tests check that TimeTickService registers two receivers when created, re-broadcasts
 * minute ticks, configuration changes and data-cleared broadcasts for one package as a custom tick
 * action, and starts itself again when destroyed. Each test counts relays through relaysAfter.
 */
package com.lenovo.weatherserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TimeTickServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance per test, so every test gets a freshly created service with its
     * receivers already registered.
     */
    private final ServiceController<TimeTickService> service =
            Robolectric.buildService(TimeTickService.class).create();

    private long relaysAfter(String action, String data) {
        // A null action sends nothing, so the count reflects only broadcasts the service sent on
        // its own.
        if (action != null) app.sendBroadcast(new Intent(action, data == null ? null : Uri.parse(data)));
        // Broadcast delivery is queued on the main looper; without idling, receivers never run and
        // the count stays 0.
        shadowOf(Looper.getMainLooper()).idle();
        // The count covers every relay sent so far in this test, not just the latest one.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.lenovo.weather.action.TIME_TICK".equals(i.getAction())).count();
    }

    @Test
    public void startFromManifestRegistersBothFilters() throws Exception {
        assertEquals("com.lenovo.weatherserver", app.getPackageName());
        app.getPackageManager().getServiceInfo(new ComponentName(app, TimeTickService.class), 0);
        assertEquals("Weather Server", app.getApplicationInfo().loadLabel(app.getPackageManager()));
        assertEquals(R.drawable.ic_launcher, app.getApplicationInfo().icon);
        assertEquals(Service.START_STICKY, service.get().onStartCommand(new Intent(), 0, 1));
        assertNull(service.get().onBind(new Intent()));
        assertEquals(2, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void minuteTickIsRelayed() {
        assertEquals(1, relaysAfter(Intent.ACTION_TIME_TICK, null));
    }

    @Test
    public void dataClearedRelaysOnlyForWeatherPackage() {
        assertEquals(0, relaysAfter(Intent.ACTION_PACKAGE_DATA_CLEARED, "package:com.example.other"));
        // The count is cumulative, so 1 here means this broadcast added one relay after the first
        // added none.
        assertEquals(1, relaysAfter(Intent.ACTION_PACKAGE_DATA_CLEARED, "package:com.lenovo.lewea"));
    }

    @Test
    public void configurationChangeIsRelayed() {
        service.get().onConfigurationChanged(new Configuration());
        assertEquals(1, relaysAfter(null, null));
    }

    @Test
    public void destroyUnregistersAndRestarts() {
        service.destroy();
        // Zero relays proves destroy unregistered the minute-tick receiver.
        assertEquals(0, relaysAfter(Intent.ACTION_TIME_TICK, null));
        ComponentName restarted = shadowOf(app).getNextStartedService().getComponent();
        assertEquals(TimeTickService.class.getName(), restarted.getClassName());
    }
}
