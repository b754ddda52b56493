package com.fy.evvavio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.game.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start (the Unity stand-in prints each message that reaches Unity): the app under Robolectric against the server stand-in, driven as the Unity scripts drive it. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        activity.initSdk("{}");
        for (int i = 0; i < 100 && !activity.isInited(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        activity.doLogin();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        System.out.println("opened: " + (opened == null ? "nothing" : opened.getComponent().getClassName()));
    }
}
