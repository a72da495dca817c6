package com.galterix.rewandroid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.intro.SplashScreenFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the app as its users start it, against the stand-in server on 127.0.0.1: the launcher,
 * until the first screen after the splash settles. Then saves a PNG of the window (the path in
 * -Dstart.png, by default app/target/start.png) and prints the texts it shows.
 * With -Dstub.bootstrap.account=ID the server hands the device that agent at registration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static StubServer server;

    /**
     * Before the app starts, so that it is pointed at the server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty("rew.api.base", server.baseUrl());
        System.setProperty("rew.google.base", server.baseUrl() + "google/");
        System.out.println("Stand-in server: " + server.baseUrl());
    }

    @Test
    public void start() throws Exception {
        try {
            HubActivity_ hub = Screen.launch();
            Screen.waitFor(() -> !hub.getSupportFragmentManager().getFragments().isEmpty()
                    && !(hub.getSupportFragmentManager().getFragments().get(0) instanceof SplashScreenFragment));
            Screen.waitFor(() -> false, 2000);

            View window = hub.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("start.png", "target/start.png"));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + hub.getSupportFragmentManager().getFragments());
            System.out.println("Window saved to " + png.getAbsolutePath());
            for (String text : Screen.texts(hub)) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }
}
