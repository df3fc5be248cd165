package com.lorneto.hijab;

import android.os.Looper;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void statusShowsConnectionWhileConfigLoads() throws Exception {
        // a server that takes the request and never answers keeps the config load under way
        try (ServerSocket silent = new ServerSocket(8731, 50, InetAddress.getLoopbackAddress())) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TextView status = splash.findViewById(R.id.textView1);
            for (long end = System.currentTimeMillis() + 10000; status.getText().equals(splash.getString(R.string.app_name))
                    && System.currentTimeMillis() < end; Thread.sleep(10))
                shadowOf(Looper.getMainLooper()).idle();
            assertEquals(splash.getString(R.string.connection), status.getText().toString());
        }
    }
}
