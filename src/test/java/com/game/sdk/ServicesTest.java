/*
 * Checks background services against the shared StubServer or a throwaway loopback HttpServer: the
 * heartbeat alarm, the crash handler's log files and their upload, the signing and callbacks of
 * SdkApiRequests, and the retry rules of init and the IP lookup. Tests that point the app
 * elsewhere through the sdk.server system property rely on restore to point it back at StubServer
 * after each test. Tests that replace the crash handler's predecessor rely on restore to put the
 * saved one back. Answer and answer turn a callback into a value a test can wait on, and ok also
 * recomputes the request signature.
 */
package com.game.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fy.evvavio.sdk.AppTestBase;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.event.SdkApiRequests;
import com.game.sdk.init.InitCallback;
import com.game.sdk.init.InitManager;
import com.game.sdk.util.crash.CrashHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Heartbeat, crash logs, SDK requests, and the init, IP-lookup and answer rules they rest on. */
public class ServicesTest extends AppTestBase {
    /**
     * Collects the exceptions the crash handler passes on, in place of its real predecessor.
     */
    private final List<Throwable> passedOn = new CopyOnWriteArrayList<>();
    /**
     * Holds the crash handler's real predecessor; savedSet records whether catchCrashes stored it,
     * so restore writes it back only in that case.
     */
    private Object saved;
    private boolean savedSet;

    @After
    public void restore() throws Exception {
        // Runs after every test, because some tests point sdk.server at a loopback server or at a
        // closed port.
        System.setProperty("sdk.server", server.base());
        if (savedSet) {
            previousHandler().set(CrashHandler.getInstance(null), saved);
        }
    }

    /** The heartbeat alarm sends heartbeat.php with the login token, in the foreground only. */
    @Test
    public void alarmSendsTheHeartbeatOnlyInTheForeground() {
        String name = unique("hb");
        String memId = server.addUser(name, "pw123456");
        launch();
        login(name, "pw123456");
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        // init sets the heartbeat alarm in the background, so the test waits for it.
        waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(60_000, alarm.interval);
        String token = YTAppService.userInfo.user_token;
        // In the background, the first firing must send nothing; the single beat counted below
        // comes from the foreground firing.
        foreground(false);
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        foreground(true);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        waitFor(() -> beats(token).size() > 0);
        // settle lets any late background request arrive before counting, so a second beat would
        // be seen.
        settle();
        assertEquals(1, beats(token).size());
        assertEquals(memId, beats(token).get(0).get("mem_id"));
    }

    /** A crash is written to the log dir, passed on, then uploaded and deleted at the next start. */
    @Test
    public void crashIsLoggedPassedOnAndUploadedAtTheNextStart() throws Exception {
        String name = unique("c");
        String memId = server.addUser(name, "pw123456");
        launch();
        login(name, "pw123456");
        // Replaces the crash handler's predecessor with the collector, so the test process's own
        // handler is not reached.
        catchCrashes();
        File dir = new File(activity.getCacheDir(), "crashLog");
        String mark = unique("crash");
        // Calls the installed default handler directly on this thread, so it returns and the
        // asserts can run.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(mark));
        assertEquals(1, passedOn.size());
        assertEquals(mark, passedOn.get(0).getMessage());
        File[] logs = dir.listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), UTF_8).contains(mark));
        // Clearing the manager lets the second launch run init again, which uploads the saved log.
        setStatic(YTSDKManager.class, "instance", null);
        launch();
        // The upload and the removal of the file both happen in the background.
        waitFor(() -> server.crashLogs.stream().anyMatch(l -> l.contains(mark)) && !logs[0].exists());
        assertEquals(memId, server.last.get("/sdk/addclientlog.php").get("mem_id"));
    }

    /** Rule: the crash log dir keeps maxFiles (10) logs, dropping the oldest. */
    @Test
    public void crashLogDirKeepsTheNewestTen() throws Exception {
        launch();
        catchCrashes();
        File dir = new File(activity.getCacheDir(), "crashLog");
        dir.mkdirs();
        // Writes ten old logs with modification times one second apart; old0 is the oldest.
        for (int i = 0; i < 10; i++) {
            File old = new File(dir, "old" + i + ".log");
            Files.write(old.toPath(), ("old" + i).getBytes(UTF_8));
            old.setLastModified(1_000_000_000_000L + i * 1000L);
        }
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("new"));
        // old0 has the earliest time, so it is the file dropped, and the new log takes its place
        // in the count.
        assertEquals(10, dir.listFiles().length);
        assertFalse(new File(dir, "old0.log").exists());
        assertTrue(new File(dir, "old1.log").exists());
    }

    /** Each SdkApiRequests call reaches the server, signed over all its fields, and its callback. */
    @Test
    public void everySdkRequestReachesTheServerAndItsCallback() {
        launch();
        // registerOne proposes a name in field a and a password in field b, which registerNew then
        // registers.
        JSONObject proposed = data(ok("/sdk/registerOne.php", c -> SdkApiRequests.registerOne(activity, c)));
        String name = proposed.getString("a");
        String password = proposed.getString("b");
        String memId = data(ok("/sdk/registerNew.php", c -> SdkApiRequests.registerNew(activity, name, password, c))).getString("mem_id");
        assertEquals(name, server.users.get(memId).get("username"));
        JSONObject session = data(ok("/sdk/login.php", c -> SdkApiRequests.login(name, password, activity, c)));
        assertEquals(memId, session.getString("mem_id"));
        ok("/sdk/user/addUserRole.php", c -> SdkApiRequests.addUserRole(activity, "一区", "s1", "勇者", "r1", "7", c));
        assertEquals("勇者", server.roles.get(memId).get(0).get("rolename"));
        String phone = phone();
        ok("/sdk/registerMobile.php", c -> SdkApiRequests.registerMobile(phone, "pw654321", "123456", "0", activity, c));
        // With flag "0", the call only asks for an SMS code, and sends neither the password nor
        // sendcode.
        assertFalse(server.last.get("/sdk/registerMobile.php").containsKey("password"));
        assertFalse(server.last.get("/sdk/registerMobile.php").containsKey("sendcode"));
        // The code the StubServer issued for this phone is used in the second call, with flag "1".
        String code = server.smsCode(phone);
        String phoneId = data(ok("/sdk/registerMobile.php", c -> SdkApiRequests.registerMobile(phone, "pw654321", code, "1", activity, c))).getString("mem_id");
        assertEquals(phone, server.users.get(phoneId).get("mobile"));
        // loginMobile takes the same two steps: flag "0" with a null code asks for a code, and
        // flag "1" logs in with it.
        ok("/sdk/loginMobile.php", c -> SdkApiRequests.loginMobile(phone, null, "0", activity, c));
        String loginCode = server.smsCode(phone);
        assertEquals(phoneId, data(ok("/sdk/loginMobile.php", c -> SdkApiRequests.loginMobile(phone, loginCode, "1", activity, c))).getString("mem_id"));
        ok("/sdk/logout.php", c -> SdkApiRequests.logout(memId, session.getString("user_token"), activity, c));
    }

    /** Rule: init retries a refusal or a non-JSON answer up to three tries in all; an unreachable server stops it at once. */
    @Test
    public void initRetriesRefusalsUpToThreeTriesAndStopsAtOnceWhenTheServerIsUnreachable() throws Exception {
        // Each case pairs the answer body with the toast expected after the last try.
        String[][] cases = {{"{\"code\":0,\"msg\":\"维护中\"}", "网络异常:维护中"}, {"<html>502</html>", "网络异常"}};
        for (String[] c : cases) {
            // failCount is reset so each case counts its tries from zero.
            setStatic(InitManager.class, "failCount", 0);
            setStatic(YTSDKManager.class, "instance", null);
            List<String> paths = new CopyOnWriteArrayList<>();
            HttpServer refusing = answering(c[0], paths);
            try {
                launch();
                // tick advances the main looper clock by one second on each poll, which lets
                // delayed retries run.
                waitFor(() -> {
                    tick();
                    return c[1].equals(ShadowToast.getTextOfLatestToast());
                });
                settle();
                // Expects exactly three init.php hits per case; c[0] names the case in the failure
                // message.
                assertEquals(c[0], 3, paths.stream().filter("/sdk/init.php"::equals).count());
            } finally {
                refusing.stop(0);
            }
        }
        setStatic(YTSDKManager.class, "instance", null);
        ShadowToast.reset();
        // Uses a port that was just bound and closed, so the connection is refused.
        System.setProperty("sdk.server", "http://127.0.0.1:" + closedPort());
        launch();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        settle();
        // A single toast shows that the unreachable server was not retried.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("服务器连接失败!"));
    }

    /** Rule: the IP lookup succeeds on code 0; a failure is retried until three tries, then ipAddrId stays empty. */
    @Test
    public void ipLookupTakesCodeZeroAndRetriesTwiceBeforeGivingUp() throws Exception {
        // ipFailCount is reset so the three tries are counted from zero.
        setStatic(InitManager.class, "ipFailCount", 0);
        YTAppService.ipAddrId = null;
        launch();
        waitFor(() -> YTAppService.ipAddrId != null && !YTAppService.ipAddrId.isEmpty());
        long before = hits("/service/getIpInfo.php");
        // With ip set to "unknown" the lookup fails each time, as the three hits and the empty
        // ipAddrId below show.
        YTAppService.ip = "unknown";
        InitManager.fetchIpInfo(activity, new Handler(Looper.getMainLooper()));
        waitFor(() -> hits("/service/getIpInfo.php") == before + 3);
        settle();
        assertEquals(before + 3, hits("/service/getIpInfo.php"));
        assertEquals("", YTAppService.ipAddrId);
    }

    /** Rule: a wrong SMS code is refused and creates no account. */
    @Test
    public void aWrongPhoneCodeIsRefused() {
        launch();
        String phone = phone();
        // Picks a code that differs from the one the server issued.
        String wrong = "111111".equals(server.smsCode(phone)) ? "222222" : "111111";
        Answer refused = answer(c -> SdkApiRequests.registerMobile(phone, "pw111111", wrong, "1", activity, c));
        assertFalse(refused.ok);
        assertEquals("验证码错误", refused.result.msg);
        // The wrong code is still sent as sendcode, and the server refuses it.
        assertEquals(wrong, server.last.get("/sdk/registerMobile.php").get("sendcode"));
        assertTrue(server.users.values().stream().noneMatch(u -> phone.equals(u.get("mobile"))));
    }

    /** Rule: no answer or a non-JSON one gives onInitFail(null); a refusal gives onInitFail with its message. */
    @Test
    public void emptyRefusedAndNonJsonAnswersReachOnInitFail() throws Exception {
        launch();
        Answer refused = answer(c -> SdkApiRequests.login(unique("nobody"), "x", activity, c));
        assertFalse(refused.ok);
        assertEquals("用户名或密码错误", refused.result.msg);
        HttpServer html = answering("<html>502</html>", new CopyOnWriteArrayList<>());
        try {
            Answer notJson = answer(c -> SdkApiRequests.login(unique("nobody"), "x", activity, c));
            assertFalse(notJson.ok);
            assertNull(notJson.result);
        } finally {
            html.stop(0);
        }
        // An unreachable server also ends in onInitFail, with a null result.
        System.setProperty("sdk.server", "http://127.0.0.1:" + closedPort());
        Answer unreachable = answer(c -> SdkApiRequests.login(unique("nobody"), "x", activity, c));
        assertFalse(unreachable.ok);
        assertNull(unreachable.result);
    }

    /** A loopback server answering body to every request, recording the paths; the app points at it. */
    private static HttpServer answering(String body, List<String> paths) throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            byte[] bytes = body.getBytes(UTF_8);
            // Status 200 with the exact body length, so the app gets a normal response whatever
            // the body holds.
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        http.start();
        System.setProperty("sdk.server", "http://127.0.0.1:" + http.getAddress().getPort());
        return http;
    }

    /**
     * ok is a Boolean, so null means that neither callback has run yet.
     */
    private static final class Answer implements InitCallback {
        Boolean ok;
        ResultCode result;

        @Override
        public void onInitSuccess(ResultCode result) {
            this.ok = true;
            this.result = result;
        }

        @Override
        public void onInitFail(ResultCode result) {
            this.ok = false;
            this.result = result;
        }
    }

    /**
     * Polls until either callback has run, then returns the recorded answer.
     */
    private static Answer answer(Consumer<InitCallback> call) {
        Answer a = new Answer();
        call.accept(a);
        waitFor(() -> a.ok != null);
        return a;
    }

    private static ResultCode ok(String path, Consumer<InitCallback> call) {
        long before = hits(path);
        Answer a = answer(call);
        // On a refusal, the failure message shows the server's msg.
        assertTrue(path + " " + (a.result == null ? null : a.result.msg), a.ok);
        assertEquals(before + 1, hits(path));
        // The TreeMap orders the recorded fields by name, which fixes the order of the signed
        // string.
        Map<String, String> fields = new TreeMap<>(server.last.get(path));
        String key = fields.remove("params_key");
        StringBuilder signed = new StringBuilder();
        // Every field except params_key is appended as k=v&. For example, fields a=1 and b=2 sign
        // "a=1&b=2&" followed by clientKey.
        fields.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        assertEquals(path, md5(signed + YTAppService.clientKey), key);
        return a.result;
    }

    private static JSONObject data(ResultCode result) {
        return JSON.parseObject(result.data);
    }

    private static long hits(String path) {
        return server.hits.stream().filter(path::equals).count();
    }

    /**
     * Returns the heartbeats whose field a holds the token.
     */
    private static List<Map<String, String>> beats(String token) {
        List<Map<String, String>> list = new CopyOnWriteArrayList<>();
        server.heartbeats.stream().filter(h -> token.equals(h.get("a"))).forEach(list::add);
        return list;
    }

    private void foreground(boolean yes) {
        // Reports a single running process for this app, with foreground or cached importance.
        RunningAppProcessInfo info = new RunningAppProcessInfo(activity.getPackageName(), android.os.Process.myPid(), null);
        info.importance = yes ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
    }

    private void catchCrashes() throws Exception {
        // Keeps the real predecessor so restore can put it back.
        saved = previousHandler().get(CrashHandler.getInstance(null));
        savedSet = true;
        previousHandler().set(CrashHandler.getInstance(null), (Thread.UncaughtExceptionHandler) (t, e) -> passedOn.add(e));
    }

    private static void settle() {
        // Ten rounds of a one-second looper advance plus a 30 ms real sleep, so ten seconds of
        // delayed tasks run and background requests have time to land.
        for (int i = 0; i < 10; i++) {
            tick();
            sleep(30);
        }
        idle();
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int closedPort() throws Exception {
        // Binds port 0 and closes the socket at once, leaving a port with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    private static String unique(String prefix) {
        // The nanoTime suffix keeps names distinct on the shared server.
        return prefix + System.nanoTime();
    }

    private static String phone() {
        // Builds "139" followed by the last eight digits of nanoTime, zero-padded; for example,
        // 12345678901 gives "13945678901".
        return String.format("139%08d", System.nanoTime() % 100_000_000L);
    }

    private static String md5(String text) {
        try {
            // BigInteger with sign 1 reads the digest as positive, and %032x restores any leading
            // zeros.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
