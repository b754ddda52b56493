package com.fy.evvavio.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.floatwindow.FloatWindow;
import com.game.sdk.ui.FloatActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.crash.CrashHandlerBase;
import com.game.sdk.util.MResource;
import com.game.stub.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app as the program joins it: MainActivity under Robolectric, against the server stand-in.
 * The SDK keeps its state in statics; each test starts the channel SDK afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    protected MainActivity activity;

    @Before
    public void freshSdk() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        setStatic(YTSDKManager.class, "instance", null);
        for (String field : new String[] {"instance", "floatLayout", "windowManager", "context"}) {
            setStatic(FloatWindow.class, field, null);
        }
        FloatActivity.instance = null;
        YTAppService.isLogin = false;
        YTAppService.userInfo = null;
        YTAppService.announcement = "";
        server.announce = "";
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The crash handler's private link to the handler it passes crashes on to. */
    protected static Field previousHandler() throws ReflectiveOperationException {
        Field field = CrashHandlerBase.class.getDeclaredField("previousHandler");
        field.setAccessible(true);
        return field;
    }

    /** Creates, starts and resumes MainActivity and plays Unity's initSdk. */
    protected MainActivity launch() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler instanceof CrashHandlerBase) {
            // the app installs its crash handler once per process; a test that starts it again unwinds it first
            try {
                Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) previousHandler().get(handler));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        activity.initSdk("{}");
        waitFor(() -> activity.isInited());
        return activity;
    }

    /** Runs the main looper, and lets background requests finish, until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Every message that reached Unity's stand-in in this test, in order. */
    protected static List<JSONObject> unity() {
        List<JSONObject> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(JSON.parseObject(item.msg.substring(item.msg.indexOf('{'))));
        }
        return messages;
    }

    /** Waits for a Unity message of that type; the latest one. */
    protected static JSONObject unityMessage(int msgtype) {
        waitFor(() -> unity().stream().anyMatch(m -> m.getIntValue("msgtype") == msgtype));
        return unity().stream().filter(m -> m.getIntValue("msgtype") == msgtype).reduce((a, b) -> b).get();
    }

    /** Starts the activity that `from` asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity opened", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).create().start().resume().get();
    }

    protected static View view(Activity activity, String id) {
        return activity.getWindow().getDecorView().findViewById(MResource.getIdByName(activity, "id", id));
    }

    /** Starts the game scene and plays Unity's doLogin; the login screen it opens. */
    protected LoginActivity openLogin() {
        activity.startGame();
        activity.doLogin();
        idle();
        return opened(activity, LoginActivity.class);
    }

    /** Fills the login form and taps its login button. */
    protected static void signIn(Activity login, String account, String password) {
        ((EditText) view(login, "login_account")).setText(account);
        ((EditText) view(login, "login_password")).setText(password);
        view(login, "btn_login").performClick();
    }

    /** Logs in through the login screen that doLogin opens; Unity gets its token once the game scene runs. */
    protected void login(String account, String password) {
        signIn(openLogin(), account, password);
        waitFor(() -> YTAppService.isLogin);
    }
}
