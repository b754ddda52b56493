/*
 * Drives the SDK's Android screens under Robolectric. Each test launches the game activity, logs
 * in or builds a screen directly, clicks widgets looked up by resource name or text, and then
 * checks the test server's records, toasts, started activities and the messages sent to Unity. A
 * wrapper installed around YTAppService.executor counts every task handed to it, so a test
 * compares the count before and after an action to tell whether a request was sent. Helpers find
 * the floating icon among the window manager's views, feed it touch events to open the float menu,
 * and fire a list's scroll callbacks directly. The before and after hooks pair up: the wrapper
 * goes in before each test, and the original executor and server property are put back after it.
 */
package com.game.sdk.ui;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fy.evvavio.sdk.AppTestBase;
import com.game.sdk.YTAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The channel SDK's screens, driven through their own widgets against the stand-in. */
public class ScreensTest extends AppTestBase {
    /**
     * Static, because JUnit makes a new instance for each test. This keeps user names, order ids
     * and phone numbers built from it distinct across the whole run.
     */
    private static final AtomicInteger next = new AtomicInteger();
    /**
     * Per-test count of tasks passed to YTAppService.executor, starting at zero for each test
     * instance.
     */
    private final AtomicInteger sent = new AtomicInteger();
    /**
     * The executor that was in place before the test. The wrapper delegates to it, and restore
     * puts it back.
     */
    private Executor executor;

    @Before
    public void countRequests() {
        // Read before the field is replaced; otherwise the wrapper would delegate to itself and
        // recurse.
        executor = YTAppService.executor;
        // The count rises at submit time, before the task runs, so an assertion right after a
        // click sees it even though the request finishes later.
        YTAppService.executor = r -> {
            sent.incrementAndGet();
            executor.execute(r);
        };
    }

    @After
    public void restore() {
        YTAppService.executor = executor;
        // The paging failure test points sdk.server at the refusing "/down" path. Resetting it
        // here keeps a failure in that test from sending later tests there.
        System.setProperty("sdk.server", server.base());
    }

    // Fast registration from the login screen, saved account card, login, token to Unity.
    @Test
    public void fastRegistrationCreatesTheAccountSavesTheCardAndLogsIn() {
        launch();
        LoginActivity login = openLogin();
        view(login, "tv_fast_register").performClick();
        EditText name = (EditText) view(login, "et_username");
        // The fast-register form fills in a generated account name asynchronously, so the test
        // waits for it before reading it.
        waitFor(() -> name.getText().length() > 0);
        assertFalse(DialogUtil.isShowing());
        String account = name.getText().toString();
        view(login, "btn_fast_register").performClick();
        // The save-account button exists only after the registration reply arrives.
        waitFor(() -> view(login, "btn_save_account") != null);
        assertFalse(DialogUtil.isShowing());
        // Looked up after registration, when the server holds the new account.
        String id = memId(account);
        view(login, "btn_save_account").performClick();
        // The saved card is a PNG named after the account in the app's external Pictures
        // directory. A non-zero length shows an image was actually written.
        assertTrue(new File(login.getExternalFilesDir("Pictures"), "account_" + account + ".png").length() > 0);
        // Message type 3 is the login report sent to Unity; it must carry the newly registered
        // member's id.
        assertEquals(id, unityMessage(3).getString("sdkUserid"));
        assertTrue(login.isFinishing());
    }

    // The announcement shows after login; its back reports the login and closes the screen.
    @Test
    public void announcementBackReportsTheLogin() {
        LoginActivity login = noticeLogin();
        assertEquals(YTAppService.announcement, shadowOf((WebView) view(login, "wv_notice")).getLastLoadedUrl());
        assertFalse(login.isFinishing());
        // Back is pressed twice before the report is expected. The count below then checks that
        // both presses together produced only one type-3 message.
        login.onBackPressed();
        login.onBackPressed();
        assertEquals(0, unityMessage(3).getIntValue("result"));
        assertTrue(login.isFinishing());
        assertEquals(1, unity().stream().filter(m -> m.getIntValue("msgtype") == 3).count());
    }

    // Rule: an announcement page that fails to load closes the login screen and tells the game.
    @Test
    public void announcementLoadErrorReportsALoginError() {
        LoginActivity login = noticeLogin();
        WebView web = (WebView) view(login, "wv_notice");
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, reported for the announcement URL itself, so the
        // client sees its main page fail.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "fail", YTAppService.announcement);
        assertEquals(-1, unityMessage(3).getIntValue("result"));
        assertTrue(login.isFinishing());
    }

    /**
     * The announcement URL must be set on the server before launch, because it is picked up during
     * launch; the wait confirms YTAppService has it. Only then does the login open the notice web
     * view.
     */
    private LoginActivity noticeLogin() {
        String url = server.base() + "/notice.html";
        server.announce = url;
        String name = user();
        launch();
        waitFor(() -> url.equals(YTAppService.announcement));
        LoginActivity login = openLogin();
        signIn(login, name, "pw123456");
        waitFor(() -> view(login, "wv_notice") != null);
        return login;
    }

    // Float window after login and on resume; tap opens the menu with name, unread dot and links.
    @Test
    public void floatWindowOpensTheMenuAndItsLinks() {
        String name = user();
        launch();
        login(name, "pw123456");
        assertEquals(View.VISIBLE, icon().getVisibility());
        // Stopping the game activity removes the icon. Resuming it must add the icon back, or the
        // tap that follows finds nothing.
        activity.onStop();
        assertNull(icon());
        getInstrumentation().callActivityOnResume(activity);
        FloatActivity menu = tap();
        assertEquals(name, ((TextView) view(menu, "me_username")).getText().toString());
        waitFor(() -> view(menu, "message_unreadtidings").getVisibility() == View.VISIBLE);
        view(menu, "me_relative").performClick();
        opened(menu, MeActivity.class);
        view(menu, "gift_rel").performClick();
        opened(menu, GiftActivity.class);
    }

    // The float menu's screens float over the game, which is then only paused; the icon shows again after each
    // one's way back (消息, 攻略, 客服, 礼包's 返回, a real-name screen's back).
    @Test
    public void floatIconComesBackAfterTheFloatingScreens() throws Exception {
        // Builds a theme from each screen's manifest theme and requires windowIsFloating. A
        // floating screen leaves the game activity paused rather than stopped, which the loop
        // below simulates with pause and resume.
        Context app = RuntimeEnvironment.getApplication();
        for (Class<?> screen : new Class<?>[] {FloatActivity.class, GiftActivity.class, MeActivity.class, MeRealNameIDActivity.class,
                MeRealNamePhoneActivity.class, MeRealNameShowActivity.class, MeVipActivity.class, PubWebActivity.class,
                RechargeActivity.class}) {
            Resources.Theme theme = app.getResources().newTheme();
            theme.applyStyle(app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0).getThemeResource(), true);
            assertTrue(screen.getName(), theme.obtainStyledAttributes(new int[] {android.R.attr.windowIsFloating}).getBoolean(0, false));
        }
        launch();
        login(user(), "pw123456");
        // For each link: pause the game as a floating screen would, open the menu, follow the
        // link, leave that screen by its own way back, then resume the game. The icon must be
        // visible again each time.
        for (String link : new String[] {"message_rel", "strategy_rel", "customer_rel", "gift_rel", "me_relative"}) {
            getInstrumentation().callActivityOnPause(activity);
            FloatActivity menu = tap();
            view(menu, link).performClick();
            getInstrumentation().callActivityOnDestroy(menu);
            if (link.equals("gift_rel")) {
                view(opened(menu, GiftActivity.class), "title_left_linear").performClick();
            } else if (link.equals("me_relative")) {
                MeActivity me = opened(menu, MeActivity.class);
                text(me, "实名认证").performClick();
                view(opened(me, MeRealNamePhoneActivity.class), "title_left_linear").performClick();
            } else {
                // The message, strategy and customer links all open the shared web screen.
                opened(menu, PubWebActivity.class).onBackPressed();
            }
            getInstrumentation().callActivityOnResume(activity);
            assertEquals(link, View.VISIBLE, icon().getVisibility());
        }
    }

    // Gifts and their paging rules: pages of 10 load only when scrolling stops at the footer, until the last page.
    @Test
    public void giftsLoadPageByPageUntilTheLast() {
        FloatActivity menu = floatMenu(user());
        view(menu, "gift_rel").performClick();
        GiftActivity gifts = opened(menu, GiftActivity.class);
        ListView list = (ListView) view(gifts, "listview");
        // The first page holds 10 gifts plus a footer row, so the adapter count is 11.
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertTrue(((TextView) list.getAdapter().getView(0, null, list)).getText().toString().startsWith("游戏礼包1\n"));
        int before = sent.get();
        // first 0 + visible 10 ends at row 9, short of the footer at row 10, so an idle stop loads
        // nothing.
        scroll(list, 0, 10, SCROLL_STATE_IDLE);
        // first 1 + visible 10 reaches the footer, but a fling is not a stop; the sent count must
        // stay the same.
        scroll(list, 1, 10, SCROLL_STATE_FLING);
        assertEquals(before, sent.get());
        scroll(list, 1, 10, SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 21);
        // Page two brings 21 rows; 11 + 10 reaches the new footer. The last page holds 3 gifts,
        // giving 23 gifts plus the footer = 24.
        scroll(list, 11, 10, SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 24);
        // The third page's request carries pageindex 2; in the failure test, the second page's
        // request carries 1.
        assertEquals("2", server.last.get("/api/app/giftdata").get("pageindex"));
        assertEquals("数据加载完成", ((TextView) list.getAdapter().getView(23, null, list)).getText().toString());
        before = sent.get();
        // 14 + 10 reaches the footer after the last page, and nothing more is sent.
        scroll(list, 14, 10, SCROLL_STATE_IDLE);
        assertEquals(before, sent.get());
    }

    // Paging rules: a stop at the footer while a page is on its way sends nothing more; a page not sent for want of a
    // network, or refused, is asked for again at the next stop, and the listed gifts never give way to the empty state.
    @Test
    public void giftPageIsSentOnceAndAskedForAgainWhenItFails() {
        FloatActivity menu = floatMenu(user());
        view(menu, "gift_rel").performClick();
        GiftActivity gifts = opened(menu, GiftActivity.class);
        ListView list = (ListView) view(gifts, "listview");
        waitFor(() -> list.getAdapter().getCount() == 11);
        ConnectivityManager network = gifts.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, a stop at the footer only shows the check-network toast. The
        // before+1 below proves nothing was sent.
        shadowOf(network).setActiveNetworkInfo(null);
        int before = sent.get();
        scroll(list, 1, 10, SCROLL_STATE_IDLE);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        // Requests now go to a "/down" path on the test server, which refuses them.
        System.setProperty("sdk.server", server.base() + "/down");
        scroll(list, 1, 10, SCROLL_STATE_IDLE);
        // The second stop comes while the first request is still pending, so only one task is
        // counted.
        scroll(list, 1, 10, SCROLL_STATE_IDLE);
        assertEquals(before + 1, sent.get());
        waitFor(() -> server.hits.contains("/down/api/app/giftdata"));
        System.setProperty("sdk.server", server.base());
        // The stop is repeated inside the wait because a new request is sent only after the
        // refusal has been handled. Polling ends once the second task is counted.
        waitFor(() -> {
            scroll(list, 1, 10, SCROLL_STATE_IDLE);
            return sent.get() == before + 2;
        });
        waitFor(() -> list.getAdapter().getCount() == 21);
        // The retry asks again for pageindex 1, the same page that failed, not the next one.
        assertEquals("1", server.last.get("/api/app/giftdata").get("pageindex"));
        assertEquals(View.GONE, view(gifts, "default_lin").getVisibility());
    }

    // ChargeNewInitListener rule: pay settings answered with empty data still lead to the voucher request.
    @Test
    public void emptyPaySettingsStillRequestTheVouchers() {
        launch();
        login(user(), "pw123456");
        // The counter makes each order id unique within the run.
        Intent order = new Intent().putExtra("orderid", "E" + next.incrementAndGet()).putExtra("money", "6");
        ChargeNewActivity charge = Robolectric.buildActivity(ChargeNewActivity.class, order).setup().get();
        // The loading dialog closing shows the screen's own start-up requests are done, so they
        // stay out of the count.
        waitFor(() -> !DialogUtil.isShowing());
        int before = sent.get();
        // The listener is called directly with a newly constructed ResultCode, standing for an
        // answer with empty data. Exactly one task must follow.
        new ChargeNewInitListener(charge).onInitSuccess(new ResultCode());
        assertEquals(before + 1, sent.get());
    }

    // Personal centre, phone binding with the SMS code, ID entry, then the masked real-name page.
    @Test
    public void personalCentreVerifiesTheRealName() {
        String name = user();
        String id = memId(name);
        // The server record's remain value appears as the balance on the personal centre.
        server.users.get(id).put("remain", "88");
        FloatActivity menu = floatMenu(name);
        view(menu, "me_relative").performClick();
        MeActivity me = opened(menu, MeActivity.class);
        // The account label's text also contains the balance, so one lookup checks both.
        assertTrue(text(me, "账号：" + name).getText().toString().contains("余额：88"));
        text(me, "实名认证").performClick();
        MeRealNamePhoneActivity phone = opened(me, MeRealNamePhoneActivity.class);
        // "139" plus eight digits. The counter plus a nanoTime remainder below 10,000,000 is
        // zero-padded, so counter 5 with remainder 1234567 gives "13901234572".
        String number = "139" + String.format("%08d", next.incrementAndGet() + System.nanoTime() % 10000000);
        ((EditText) view(phone, "bind_phone")).setText(number);
        view(phone, "send_code").performClick();
        // The server records the code for this number once the send request reaches it; the test
        // then types that code in.
        waitFor(() -> server.smsCode(number) != null);
        ((EditText) view(phone, "code_edit")).setText(server.smsCode(number));
        view(phone, "update").performClick();
        // started waits for the start because it follows an asynchronous reply.
        MeRealNameIDActivity idScreen = started(phone, MeRealNameIDActivity.class);
        ((EditText) view(idScreen, "realname_name")).setText("张三丰");
        ((EditText) view(idScreen, "realname_ID")).setText("11010119900307123X");
        view(idScreen, "realname_done").performClick();
        MeActivity again = started(idScreen, MeActivity.class);
        assertEquals("张三丰", server.users.get(id).get("realname"));
        assertEquals("11010119900307123X", server.users.get(id).get("idcard"));
        text(again, "实名认证").performClick();
        MeRealNameShowActivity show = opened(again, MeRealNameShowActivity.class);
        // The name keeps its first character and stars the rest. The 18-character ID keeps its
        // first and last, with 16 stars between.
        assertEquals("张**", ((TextView) view(show, "realname_show_name")).getText().toString());
        assertEquals("1****************X", ((TextView) view(show, "realname_show_id")).getText().toString());
        // The phone keeps its first 3 and last 4 digits (substring(7) of 11), with four stars
        // between.
        assertEquals("您的账号（" + number.substring(0, 3) + "****" + number.substring(7) + "）已实名",
                ((TextView) view(show, "realname_show_title")).getText().toString());
    }

    // A web page shows its title, loads its URL and its own site's links, opens another site's in the browser,
    // and its back returns to the float menu.
    @Test
    public void webPageShowsTitleLoadsUrlAndBackReturnsToTheMenu() {
        FloatActivity menu = floatMenu(user());
        view(menu, "message_rel").performClick();
        PubWebActivity web = opened(menu, PubWebActivity.class);
        assertEquals("消息", ((TextView) view(web, "title_name")).getText().toString());
        WebView page = webView(web);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("app-message-list.html?gameid=" + YTAppService.gameId));
        String own = "https://app.gamesdk.example/sdkclient/app-message.html?id=1";
        // A link on the page's own site is handled (true) and loaded in the same web view.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own));
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        // Another site's link is also handled (true), but the web view stays on the previous URL.
        // An ACTION_VIEW intent carrying the link is started instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/x.html"));
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/x.html", browser.getDataString());
        web.onBackPressed();
        opened(web, FloatActivity.class);
        assertTrue(web.isFinishing());
    }

    // PubWebView.back: page history first, then startlast's return per title ("我的消息", VIP pages, others just close).
    @Test
    public void webPageBackFollowsStartlast() {
        launch();
        PubWebActivity web = web("我的消息");
        // While the page has history, back moves within it; the screen neither finishes nor starts
        // anything.
        shadowOf(webView(web)).setCanGoBack(true);
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());
        shadowOf(webView(web)).setCanGoBack(false);
        // With no history, the title bar's back on "我的消息" returns to the personal centre.
        view(web, "title_left_linear").performClick();
        assertEquals(MeActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        web = web("专属经理");
        web.onBackPressed();
        assertEquals(MeVipActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // Titles without a return rule just finish.
        web = web("活动");
        web.onBackPressed();
        assertNull(shadowOf(web).getNextStartedActivity());
        assertTrue(web.isFinishing());
    }

    // Recharge loads pay ways and vouchers; pay sends the order with the pay way's id and the unpaid answer is shown.
    @Test
    public void rechargeSendsTheOrderAndReportsUnpaid() {
        String name = user();
        String id = memId(name);
        FloatActivity menu = floatMenu(name);
        view(menu, "me_relative").performClick();
        MeActivity me = opened(menu, MeActivity.class);
        text(me, "充值").performClick();
        RechargeActivity recharge = opened(me, RechargeActivity.class);
        // Vouchers arrive asynchronously; their label appearing shows the load finished.
        waitFor(() -> text(recharge, "5元代金券（5元）") != null);
        assertTrue(text(recharge, "支付宝") != null && text(recharge, "微信支付") != null);
        ((EditText) ((ViewGroup) ((ViewGroup) recharge.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).setText("30");
        text(recharge, "5元代金券（5元）").performClick();
        text(recharge, "支付宝").performClick();
        text(recharge, "立即支付").performClick();
        waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        // The order is found by member id, since the order id is generated by the app.
        Map<String, String> order = server.orders.values().stream().filter(o -> id.equals(o.get("mem_id"))).findFirst().get();
        assertEquals("30", order.get("money"));
        // The expected coupon id is the member id followed by "01", showing the clicked voucher's
        // id reached the order.
        assertEquals(id + "01", order.get("couponid"));
        assertEquals("1", order.get("payway"));
    }

    // FastRegisterView rules: each rejected account or password shows its message, sends nothing, and leaves the form
    // usable; so does the server's refusal of a taken name.
    @Test
    public void fastRegisterRejectsBadAccountsAndPasswords() {
        launch();
        LoginActivity login = openLogin();
        view(login, "tv_fast_register").performClick();
        waitFor(() -> ((EditText) view(login, "et_username")).getText().length() > 0);
        // Each row is account, password and expected toast: an empty account, 5 and 17 characters,
        // letters only; then an empty password, the literal "null", 5 and 17 characters.
        String[][] cases = {
            {"", "abc123", "请输入账号"}, {"ab1cd", "abc123", "账号太短，至少6位"},
            {"abcdefgh12345678x", "abc123", "账号太长，最多16位"}, {"abcdefgh", "abc123", "账号必须包含英文跟数字"},
            {"abc123", "", "请输入密码"}, {"abc123", "null", "请输入密码"}, {"abc123", "12345", "密码太短，至少6位"},
            {"abc123", "12345678901234567", "密码太长，最多16位"},
        };
        for (String[] c : cases) {
            ((EditText) view(login, "et_username")).setText(c[0]);
            ((EditText) view(login, "et_password")).setText(c[1]);
            int before = sent.get();
            view(login, "btn_fast_register").performClick();
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
            assertEquals(before, sent.get());
            assertTrue(view(login, "btn_fast_register").isEnabled());
        }
        // "1abcde" (6 characters, letter and digit) and a 16-character password sit at the local
        // limits and pass. Adding the name to the server first makes it taken.
        server.addUser("1abcde", "pw");
        ((EditText) view(login, "et_username")).setText("1abcde");
        ((EditText) view(login, "et_password")).setText("1234567890123456");
        int before = sent.get();
        view(login, "btn_fast_register").performClick();
        assertEquals(before + 1, sent.get());
        // The button stays disabled while the request is pending, which blocks a double send.
        assertFalse(view(login, "btn_fast_register").isEnabled());
        // the server refuses the taken name: its message, the form usable again, no loading dialog left up
        waitFor(() -> view(login, "btn_fast_register").isEnabled());
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(DialogUtil.isShowing());
    }

    // MeRealNameIDView's checks (name, ID present, 18 characters) send nothing; MeRealNameShowView masks what it shows.
    @Test
    public void realNameChecksAndMasking() {
        launch();
        MeRealNameIDActivity screen = Robolectric.buildActivity(MeRealNameIDActivity.class).setup().get();
        // An empty name, an empty ID, and a 17-character ID are each rejected before anything is
        // sent.
        String[][] cases = {{"", "11010119900307123X", "请填写姓名"}, {"张三", "", "请填写身份证号"},
            {"张三", "11010119900307123", "请输入正确的身份证号"}};
        for (String[] c : cases) {
            ((EditText) view(screen, "realname_name")).setText(c[0]);
            ((EditText) view(screen, "realname_ID")).setText(c[1]);
            int before = sent.get();
            view(screen, "realname_done").performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertEquals(before, sent.get());
        }
        Activity show = shown("13812345678", "王五", "110101199003071234");
        assertEquals("您的账号（138****5678）已实名", ((TextView) view(show, "realname_show_title")).getText().toString());
        assertEquals("王*", ((TextView) view(show, "realname_show_name")).getText().toString());
        assertEquals("1****************4", ((TextView) view(show, "realname_show_id")).getText().toString());
        // With a 10-digit phone and a 14-character ID, the title and ID show a single space. A
        // one-character name shows as just "*".
        show = shown("1381234567", "李", "11010119900307");
        assertEquals(" ", ((TextView) view(show, "realname_show_title")).getText().toString());
        assertEquals("*", ((TextView) view(show, "realname_show_name")).getText().toString());
        assertEquals(" ", ((TextView) view(show, "realname_show_id")).getText().toString());
    }

    // FloatTouchListener: a drag snaps the icon to the nearer side edge without opening the menu; idle dims it.
    @Test
    public void floatIconSnapsToTheNearestEdge() {
        String name = user();
        launch();
        login(name, "pw123456");
        View icon = icon();
        // The screen width decides which side edge is nearer.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The drag ends at width-40, right of centre, so the icon snaps to x = width.
        drag(icon, 20, 100, width - 40, 200);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getRootView().getLayoutParams();
        assertEquals(width, params.x);
        // The expected y is the last touch y, less half the icon's measured height, less a further
        // 25.
        assertEquals(200 - icon.getMeasuredHeight() / 2 - 25, params.y);
        // width/2-40 is left of centre, so the icon snaps to x = 0.
        drag(icon, width - 20, 200, width / 2 - 40, 300);
        params = (WindowManager.LayoutParams) icon.getRootView().getLayoutParams();
        assertEquals(0, params.x);
        // A real drag must not open the float menu.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After three seconds idle on the main looper, the icon's window alpha drops to 0.4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0.4f, ((WindowManager.LayoutParams) icon.getRootView().getLayoutParams()).alpha, 0.001);
    }

    private String user() {
        // A counter plus a nanoTime remainder: counter 7 with remainder 4321 gives "scr7x4321".
        String name = "scr" + next.incrementAndGet() + "x" + (System.nanoTime() % 100000);
        server.addUser(name, "pw123456");
        return name;
    }

    private static String memId(String name) {
        // Returns the id of the first server user with this name. get() throws
        // NoSuchElementException if there is none.
        return server.users.values().stream().filter(u -> u.get("username").equals(name)).findFirst().get().get("id");
    }


    private FloatActivity floatMenu(String name) {
        // Launch and login must come first, because the icon exists only after login.
        launch();
        login(name, "pw123456");
        return tap();
    }

    private FloatActivity tap() {
        // A drag that starts and ends at the same point counts as a tap and opens the menu.
        drag(icon(), 10, 100, 10, 100);
        return opened(activity, FloatActivity.class);
    }

    private static void drag(View icon, int x0, int y0, int x1, int y1) {
        // Down, move and up at 0, 10 and 20 ms, all with meta state 0.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private View icon() {
        // The icon lives in its own window-manager view, not in the activity's layout, so every
        // added root is searched. Returns null once the icon is removed, as after onStop.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View root : wm.getViews()) {
            View icon = root.findViewById(MResource.getIdByName(activity, "id", "iv_float"));
            if (icon != null) return icon;
        }
        return null;
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Waits until the screen has started some activity, then hands over to opened for the
        // expected type.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return opened(from, type);
    }

    private static TextView text(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case. The
        // first match is cast to TextView, and null means no match.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    private static void scroll(ListView list, int first, int visible, int state) {
        // onScroll comes first, with the adapter's current count as the total, so the listener
        // knows the position before the stop is reported.
        shadowOf(list).getOnScrollListener().onScroll(list, first, visible, list.getAdapter().getCount());
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, state);
    }

    private static WebView webView(Activity web) {
        ViewGroup holder = (ViewGroup) view(web, "web_lin");
        // The web view is taken as the last child of the web_lin holder.
        return (WebView) holder.getChildAt(holder.getChildCount() - 1);
    }

    private static PubWebActivity web(String title) {
        Intent intent = new Intent().putExtra("url", "https://app.gamesdk.example/sdkclient/x.html").putExtra("title", title);
        // setup runs create, start and resume, so the page is loaded when this returns.
        return Robolectric.buildActivity(PubWebActivity.class, intent).setup().get();
    }

    private static Activity shown(String phone, String name, String id) {
        Intent intent = new Intent().putExtra("phone", phone).putExtra("name", name).putExtra("id", id);
        // The show screen takes phone, name and ID from its intent extras.
        return Robolectric.buildActivity(MeRealNameShowActivity.class, intent).setup().get();
    }
}
