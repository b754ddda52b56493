/*
 * Drives MainActivity through each entry point the Unity scripts call and checks the effect. The
 * effect is read from the messages parsed from the Unity log tag, the requests and records kept by
 * StubServer, started intents, dialogs and preferences. Each test starts with launch, and with
 * login where a user is needed; these reset the SDK statics, while the StubServer is shared, so
 * tests count its hits from an index taken before they act. The private helpers walk view trees to
 * find buttons, drive the pay screen and slice the hit list.
 */
package com.fy.evvavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvavio.sdk.QiFengSDK;
import com.evvavio.sdk.YHSDK;
import com.evvavio.sdk.ui.GameExitDialog;
import com.game.sdk.MyBroadCastReceiver;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.AdavertBean;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PreferencesUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Each Unity call from MainActivity's public method to the message that reaches Unity. */
public class UnityCallsTest extends AppTestBase {

    // The Unity view is shown and init reports success.
    @Test
    public void startShowsTheUnityViewAndInitReportsSuccess() {
        launch();
        // The content root's first child being a UnityPlayer shows that the game view was set as
        // content.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        // msgtype 1 is the init report; a result of 0 means success.
        JSONObject init = unityMessage(1);
        assertEquals(0, init.getIntValue("result"));
        waitFor(() -> server.hits.contains("/sdk/init.php"));
    }

    // init.php, then IP lookup, game id and advert; heartbeat alarm set.
    @Test
    public void initFetchesCityGameIdAdvertAndSetsTheHeartbeat() {
        // Clearing these first makes the wait below prove that this launch filled them, not an
        // earlier test.
        YTAppService.ipAddrId = null;
        YTAppService.gameId = null;
        // Hits before this index belong to earlier tests; hitsSince drops them.
        int from = server.hits.size();
        launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // One wait covers every asynchronous step of init: the IP id, the game id, a scheduled
        // alarm, the advert request and the saved advert bean.
        waitFor(() -> "323072".equals(YTAppService.ipAddrId) && YTAppService.gameId != null
                && !alarms.getScheduledAlarms().isEmpty() && hitsSince(from).contains("/api/adv/data")
                && PreferencesUtil.readsharedPreferencesBean(activity, "ADAVERT") != null);
        List<String> hits = hitsSince(from);
        int init = hits.indexOf("/sdk/init.php");
        // A missing lookup gives indexOf -1, which also fails this check, so both lookups must be
        // present and must come after init.php.
        assertTrue(init >= 0 && init < hits.indexOf("/service/getIpInfo.php") && init < hits.indexOf("/api/app/sdkappid2gameid"));
        assertTrue(YTAppService.gameId.matches("\\d+"));
        assertTrue(((AdavertBean) PreferencesUtil.readsharedPreferencesBean(activity, "ADAVERT")).getImgPath().endsWith("/adv/app_adtest.png"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // A repeat interval of 60000 ms gives one heartbeat broadcast per minute.
        assertEquals(60000, alarm.getIntervalMs());
        assertEquals(MyBroadCastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    // The login screen's login sends the token to Unity; a null "others" goes as "".
    @Test
    public void loginSendsTheTokenToUnity() {
        String memId = server.addUser("player1", "secret1");
        launch();
        login("player1", "secret1");
        // msgtype 3 carries the login token.
        JSONObject token = unityMessage(3);
        assertEquals(0, token.getIntValue("result"));
        assertEquals(memId, token.getString("sdkUserid"));
        assertFalse(token.getString("token").isEmpty());
        assertEquals("", token.getString("others"));
    }

    @Test
    public void logoutReportsToUnity() {
        launch();
        activity.doLogout();
        // msgtype 4 is the logout report.
        assertEquals(0, unityMessage(4).getIntValue("result"));
    }

    // switchLogin tells the listener, opens a new login screen, and the new account's token reaches Unity.
    @Test
    public void switchLoginOpensANewLoginForTheOtherAccount() {
        server.addUser("unity_sw_a", "pw1");
        String other = server.addUser("unity_sw_b", "pw2");
        launch();
        login("unity_sw_a", "pw1");
        activity.switchLogin();
        idle();
        // The listener's onSwitchAccount call is visible only as a log line under
        // MainActivity.TAG.
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.equals("onSwitchAccount")));
        signIn(opened(activity, LoginActivity.class), "unity_sw_b", "pw2");
        // Matching on the second user's id ensures the token is the new account's, not the first
        // login's token again.
        waitFor(() -> unity().stream().anyMatch(m -> m.getIntValue("msgtype") == 3 && other.equals(m.getString("sdkUserid"))));
    }

    // The pay screen loads pay ways and vouchers; the order carries the chosen pay way's id; unpaid answer → result
    // -1, an order marked paid → 0.
    @Test
    public void payReportsUnpaidAndPaidOrders() {
        String memId = server.addUser("unity_pay", "pw");
        launch();
        login("unity_pay", "pw");
        // The price 6 and roleId 7 in this JSON should come back as the order's money and roleid
        // fields.
        activity.doPay("{\"price\":6,\"productType\":\"gems\",\"productDesc\":\"60 gems\",\"roleId\":7,\"serverId\":\"3\"}");
        idle();
        // The StubServer leaves this order unpaid, so Unity's pay report carries -1.
        pay(opened(activity, ChargeNewActivity.class));
        assertEquals(-1, unityMessage(5).getIntValue("result"));
        // Picks this user's order out of all the orders the shared server holds.
        Map<String, String> order = server.orders.values().stream().filter(o -> memId.equals(o.get("mem_id"))).findFirst().get();
        assertEquals("6", order.get("money"));
        assertEquals("7", order.get("roleid"));
        assertEquals("2", order.get("payway"));
        // Unity's pay json carries no order id, so the paid case opens the pay screen as showPay does, with one.
        server.markPaid("PAID" + memId);
        // The order id is built from memId, so it belongs to this test's user alone.
        Intent intent = new Intent(activity, ChargeNewActivity.class).putExtra("orderid", "PAID" + memId).putExtra("money", "6");
        pay(Robolectric.buildActivity(ChargeNewActivity.class, intent).create().start().resume().get());
        // This uses waitFor rather than unityMessage, because the earlier -1 pay message already
        // satisfies unityMessage's wait and could be returned before the new one arrives.
        waitFor(() -> unity().stream().anyMatch(m -> m.getIntValue("msgtype") == 5 && m.getIntValue("result") == 0));
    }

    // A create-role report reaches the stand-in's roles.
    @Test
    public void createRoleReportReachesTheServer() {
        String memId = server.addUser("unity_role", "pw");
        launch();
        login("unity_role", "pw");
        activity.dataReport("{\"dataType\":2,\"serverId\":3,\"serverName\":\"S3\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":5}");
        // The role report is sent in the background, so the test waits until the server has
        // recorded it.
        waitFor(() -> server.roles.containsKey(memId));
        Map<String, String> role = server.roles.get(memId).get(0);
        // serverId goes out as the number 3 and is stored as the string "3", the form the server
        // keeps its fields in.
        assertEquals("3", role.get("server"));
        assertEquals("S3", role.get("servername"));
        assertEquals("r1", role.get("role"));
        assertEquals("Hero", role.get("rolename"));
    }

    // Share opens the chooser with the text and reports msgtype 17 result 0 (-1 while nothing can share).
    @Test
    public void shareOpensTheChooser() {
        launch();
        String json = "{\"title\":\"T\",\"content\":\"C\",\"url\":\"http://u.example/x\",\"dialogMode\":false}";
        activity.share(json);
        // With no app resolving ACTION_SEND, the first share fails and starts nothing.
        assertEquals(-1, unityMessage(17).getIntValue("result"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.share.app";
        info.activityInfo.name = "com.share.app.Send";
        // Registering one resolver for a text/plain send gives the second share a target.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, info);
        activity.share(json);
        // Counting both msgtype 17 messages makes the next check read the second share's result,
        // not the first share's -1.
        waitFor(() -> unity().stream().filter(m -> m.getIntValue("msgtype") == 17).count() == 2);
        assertEquals(0, unityMessage(17).getIntValue("result"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The title, content and url are joined with newlines into the shared text.
        assertEquals("T\nC\nhttp://u.example/x", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Confirm, progress, file saved under files, install intent.
    @Test
    public void downloadConfirmsSavesAndAsksToInstall() throws Exception {
        launch();
        File file = new File(activity.getFilesDir(), "x.png");
        // Removing the file first makes the size checks below see this download's file, not one
        // left by another test.
        file.delete();
        activity.download("{\"url\":\"https://cdn.game.example/adv/x.png\",\"showConfirm\":true,\"force\":false}");
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive click replaces the confirm dialog with a progress dialog that holds
        // mProgressBar.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        ProgressBar bar = progress.findViewById(com.fy.jzol.R.id.mProgressBar);
        // peek leaves the intent in place, so getNextStartedActivity can take it on the next line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(file.length() > 0);
        // The install URI must open through the content resolver with the same size as the saved
        // file, so it points at that file.
        assertEquals(file.length(), activity.getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize());
        assertEquals(100, bar.getProgress());
        assertFalse(progress.isShowing());
    }

    // Exit shows the exit dialog (and the fallback GameExitDialog without the channel); cancel tells Unity nothing.
    @Test
    public void exitShowsADialogAndCancelSendsNothing() throws Exception {
        launch();
        activity.exit();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(MResource.getIdByName(activity, "id", "btn_cancel")).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Clearing the plugin singleton's private sdkManager makes the next exit take the fallback
        // GameExitDialog path.
        Field manager = QiFengSDK.class.getDeclaredField("sdkManager");
        manager.setAccessible(true);
        manager.set(QiFengSDK.getInstance(), null);
        activity.exit();
        idle();
        Dialog fallback = ShadowDialog.getLatestDialog();
        assertTrue(fallback instanceof GameExitDialog && fallback.isShowing());
        // The fallback dialog's cancel button is found by its label, 取消, by walking the dialog's
        // view tree.
        views(fallback.getWindow().getDecorView()).stream().filter(v -> v instanceof Button && "取消".equals(((Button) v).getText().toString()))
                .findFirst().get().performClick();
        idle();
        assertFalse(fallback.isShowing());
        // msgtype 8 is the quit report; neither cancel may produce one.
        assertTrue(unity().stream().noneMatch(m -> m.getIntValue("msgtype") == 8));
    }

    // exitGameOnExits reports the confirmed quit.
    @Test
    public void exitGameOnExitsReportsTheQuit() {
        launch();
        activity.exitGameOnExits();
        // exitGameOnExits reports the quit directly, with no dialog in between.
        assertEquals(0, unityMessage(8).getIntValue("result"));
    }

    // Outside the game scene (destoryGame) the token waits, also through another doLogin there, and the next
    // doLogin after startGame replays it.
    @Test
    public void tokenWaitsOutsideTheGameAndIsReplayedByTheNextLogin() {
        String memId = server.addUser("unity_scene", "pw");
        launch();
        activity.startGame();
        // destoryGame leaves the game scene before the login, so the token that follows is held
        // back from Unity.
        activity.destoryGame();
        activity.doLogin();
        idle();
        signIn(opened(activity, LoginActivity.class), "unity_scene", "pw");
        // The SDK does hold the new user's token, even though Unity has been sent nothing.
        waitFor(() -> YHSDK.getInstance().getUToken() != null && memId.equals(YHSDK.getInstance().getUToken().getSdkUserID()));
        idle();
        assertTrue(unity().stream().noneMatch(m -> m.getIntValue("msgtype") == 3));
        // a second doLogin outside the scene keeps the token: nothing for Unity, no new login screen
        activity.doLogin();
        idle();
        assertTrue(unity().stream().noneMatch(m -> m.getIntValue("msgtype") == 3));
        // No new login screen may start, because the SDK already holds a token.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        activity.startGame();
        // After startGame, the same doLogin replays the held token instead of opening a login
        // screen, as the last assert checks.
        activity.doLogin();
        JSONObject token = unityMessage(3);
        assertEquals(0, token.getIntValue("result"));
        assertEquals(memId, token.getString("sdkUserid"));
        // userid is the numeric form of sdkUserid.
        assertEquals(Integer.parseInt(memId), token.getIntValue("userid"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    // Push tags are kept in the fy_push preferences.
    @Test
    public void pushTagsAreAddedAndRemoved() {
        launch();
        // "a, b,,c" checks that spaces are trimmed and the empty entry is dropped, giving a, b and
        // c; removing b then leaves a and c. Both calls return 0 on success.
        assertEquals(0, activity.addPushTags("a, b,,c"));
        assertEquals(0, activity.removePushTags("b"));
        assertEquals(new HashSet<>(List.of("a", "c")), activity.getSharedPreferences("fy_push", Context.MODE_PRIVATE).getStringSet("tags", null));
    }

    // QiFeng supports login but not pay as a user method.
    @Test
    public void isUserSupportAsksThePlugin() {
        launch();
        assertTrue(activity.isUserSupport("login"));
        assertFalse(activity.isUserSupport("pay"));
    }

    @Test
    public void getVersionIs22() {
        assertEquals("2.2", launch().getVersion());
    }

    // DataReport: level-up reaches addUserRole; login, select-server, exit-game and other types do not.
    @Test
    public void onlyCreateRoleAndLevelUpReportsReachTheServer() {
        String memId = server.addUser("unity_types", "pw");
        launch();
        login("unity_types", "pw");
        int from = server.hits.size();
        // Each report carries roleId "t" plus its type, so the stored role ids show which types
        // reached the server; type 3 is the level-up report.
        for (int type : new int[] {1, 13, 19, -1, 3}) {
            activity.dataReport("{\"dataType\":" + type + ",\"serverId\":1,\"roleId\":\"t" + type + "\",\"roleLevel\":9}");
        }
        waitFor(() -> server.roles.containsKey(memId));
        assertEquals(List.of("t3"), server.roles.get(memId).stream().map(r -> r.get("role")).collect(Collectors.toList()));
        // Exactly one addUserRole request since from shows that the other four types made no call
        // to that path.
        assertEquals(1, hitsSince(from).stream().filter("/sdk/user/addUserRole.php"::equals).count());
    }

    // Init gate: initSdk while inited sends no second init message.
    @Test
    public void secondInitIsDropped() {
        launch();
        activity.initSdk("{}");
        idle();
        // Only one init message is counted, the one from launch.
        assertEquals(1, unity().stream().filter(m -> m.getIntValue("msgtype") == 1).count());
    }

    // A channel token the token server never issued reaches Unity as a failed login.
    @Test
    public void refusedTokenReportsLoginFailure() {
        String memId = server.addUser("unity_refused", "pw");
        launch();
        activity.startGame();
        // Calls the login result handler directly with a token the StubServer never issued.
        YHSDK.getInstance().onLoginResult("{\"mem_id\":\"" + memId + "\",\"user_token\":\"never-issued\"}");
        JSONObject token = unityMessage(3);
        assertEquals(-1, token.getIntValue("result"));
        assertEquals("get token failed", token.getString("msg"));
        // The failed token check also leaves the activity not logged in.
        assertFalse(activity.isLogined());
    }

    /**
     * Waits until the RadioGroups together hold 5 options, which shows the pay ways and vouchers
     * have loaded. It then picks a pay way by its label and taps the pay button.
     */
    private static void pay(ChargeNewActivity charge) {
        View root = charge.getWindow().getDecorView();
        waitFor(() -> views(root).stream().filter(v -> v instanceof RadioGroup).mapToInt(v -> ((RadioGroup) v).getChildCount()).sum() == 5);
        button(root, "微信支付").performClick();
        button(root, "立即支付").performClick();
    }

    /**
     * Returns the first Button whose text equals the label; get throws when no such button is
     * shown.
     */
    private static View button(View root, String text) {
        return views(root).stream().filter(v -> v instanceof Button && text.equals(((TextView) v).getText().toString())).findFirst().get();
    }

    /**
     * Returns a depth-first list of the root and all its descendants, root first; a view that is
     * not a ViewGroup yields only itself.
     */
    private static List<View> views(View root) {
        List<View> all = new ArrayList<>(List.of(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return all;
    }

    /**
     * Returns the paths the server recorded from index from onward, that is, those of the current
     * test.
     */
    private static List<String> hitsSince(int from) {
        return server.hits.subList(from, server.hits.size());
    }
}
