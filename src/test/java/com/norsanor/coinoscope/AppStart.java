package com.norsanor.coinoscope;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: opens the launcher screen named by -Dscreen (MarketActivity by
 * default) through MainApp and the manifest, as the host does, and prints the texts it shows.
 * Without -Dcoinoscope.server it starts the stand-in server in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        if (System.getProperty("coinoscope.server") == null) {
            System.out.println("Stand-in server at " + TestServer.start().baseUrl());
        }
        String screen = System.getProperty("screen", "MarketActivity");
        Class<? extends Activity> type = Class.forName("com.norsanor.coinoscope." + screen).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();

        // Waits for the server's answers: the texts stay the same for half a second.
        List<String> texts = new ArrayList<>();
        for (int stable = 0, round = 0; stable < 5 && round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> now = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), now);
            stable = now.equals(texts) ? stable + 1 : 0;
            texts = now;
            Thread.sleep(100);
        }
        System.out.println("== " + screen + " ==");
        for (String text : texts) {
            System.out.println(text);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
