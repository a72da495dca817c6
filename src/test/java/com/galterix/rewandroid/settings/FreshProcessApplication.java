package com.galterix.rewandroid.settings;

import com.galterix.rewandroid.DeviceApplication;

import java.lang.reflect.Field;

/**
 * The app in a new process, as a device starts it. Robolectric runs every test in one JVM and
 * keeps the app's process-wide singletons from the test before (the API client with its storage,
 * the context, the event bus with its retained events, the timed services), so they are dropped
 * before the app's onCreate makes them again.
 */
public class FreshProcessApplication extends DeviceApplication {

    private static final String[][] SINGLETONS = {
            {"com.galterix.rewandroid.network.APIRequest", "instance"},
            {"com.galterix.rewandroid.rew.rewcontext.REWContext", "rewContextInstance"},
            {"com.galterix.rewandroid.event.EventBus", "instance"},
            {"com.galterix.rewandroid.service.timed_service.REWContextService", "instance"},
            {"com.galterix.rewandroid.service.timed_service.NewMessageService", "instance"},
            {"com.galterix.rewandroid.service.timed_service.NewFavoriteService", "instance"},
            {"com.galterix.rewandroid.service.timed_service.NewSearchService", "instance"},
            {"com.galterix.rewandroid.service.timed_service.NewThemeService", "instance"},
            {"com.galterix.rewandroid.service.SearchResultsService", "instance"},
            {"com.galterix.rewandroid.util.Foreground", "instance"},
            {"com.galterix.rewandroid.managers.NotificationManager", "instance"},
    };

    @Override
    public void onCreate() {
        try {
            for (String[] singleton : SINGLETONS) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field themeRefresh = Class.forName("com.galterix.rewandroid.ui.settings.DebugFragment").getField("THEME_REFRESH");
            themeRefresh.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
