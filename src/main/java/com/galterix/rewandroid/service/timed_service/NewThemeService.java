/*
 * Registers the device again about every 7 seconds. When the server answers, it builds a Style
 * from the response and publishes it as a StyleEvent. init supplies the registration service, the
 * device whose data forms each request body, and the context used to build styles. serviceRequest
 * relies on all three being set. HTTP and I/O errors are ignored until the next tick.
 */
package com.galterix.rewandroid.service.timed_service;

import android.content.Context;

import com.google.gson.Gson;
import com.galterix.rewandroid.event.service_events.StyleEvent;
import com.galterix.rewandroid.network.device.deviceregister.DeviceRegisterBody;
import com.galterix.rewandroid.network.device.deviceregister.DeviceRegisterService;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.style.Style;

import java.io.IOException;

import org.json.JSONObject;

import retrofit2.HttpException;

public class NewThemeService extends TimedService {

    private static NewThemeService instance = null;
    private Context context;
    /**
     * Static, so the latest style is shared beyond one instance; every non-null response
     * overwrites it.
     */
    private static Style style;
    private DeviceRegisterService deviceRegisterService;

    public static NewThemeService getService(Context ctx) {
        if (instance == null)
            instance = NewThemeService_.getInstance_(ctx);
        return instance;
    }

    public void init(Gson gson, DeviceRegisterService deviceRegisterService, Device device, Context ctx) {
        super.initService(gson);
        // Interval in milliseconds.
        setRequestInterval(7011);
        this.context = ctx;
        this.deviceRegisterService = deviceRegisterService;
        // Stored in the device field inherited from TimedService.
        this.device = device;
    }

    @Override
    protected void serviceRequest() {
        try {
            JSONObject deviceJSONObject = deviceRegisterService.register(new DeviceRegisterBody(device)).execute().body();
            if (deviceJSONObject != null) {
                // An event is sent for every non-null response, even when the style has not
                // changed.
                style = Style.initStyle(deviceJSONObject, context);
                eventBus.send(new StyleEvent(style));
            }
        } catch (HttpException | IOException e) {
        }
    }
}
