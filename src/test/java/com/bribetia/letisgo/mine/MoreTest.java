/*
 * Robolectric tests that tap through the More, Home, register and Mine screens against the stub
 * server from ServerTest. Each test taps a view, builds the activity that tap asked for with
 * start, then checks what the user would see or what the server got: loaded URLs, shown texts,
 * toasts, dialogs, started intents or the server's db JSON. openHome keeps its MainActivity
 * controller in the static shell field, and closeHome destroys it after every test. texts and
 * collect flatten a whole screen into one string for contains checks.
 */
package com.bribetia.letisgo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;
import com.bribetia.letisgo.home.HomeActivity;
import com.bribetia.letisgo.home.Rule;
import com.common.util.Custom;
import com.common.util.HttpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends ServerTest {
    static ActivityController<MainActivity> shell;

    /** Stops Home's ad timer, which would run on into later tests. */
    @After
    public void closeHome() {
        if (shell != null) {
            shell.destroy();
            // Cleared after destroy so the next test's cleanup does not destroy the same
            // controller a second time.
            shell = null;
        }
    }

    /**
     * Passes the intent that next(cls) gives to buildActivity, so the new activity sees the extras
     * the previous tap put on it; setup runs create through resume before the activity is
     * returned.
     */
    static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, next(cls)).setup().get();
    }

    /** More as the mine tab's mine_more opens it. */
    static More openMore() {
        // Under Robolectric the mine_more click only records the start request; start(More.class)
        // then builds the screen from that request.
        Robolectric.buildActivity(MineActivity.class).setup().get().findViewById(R.id.mine_more).performClick();
        return start(More.class);
    }

    static HomeActivity openHome() {
        shell = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shell.get();
        // MainActivity hosts its tabs through a LocalActivityManager, and the tab showing at
        // startup is cast to HomeActivity here.
        HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
        // Waits until the grid's adapter has items, so Home's data load is over before a test taps
        // anything.
        waitFor(() -> ((android.widget.AdapterView<?>) home.findViewById(R.id.home_gridview2)).getCount() > 0);
        // Drops the starts that happened during that load, so a test's next getNextStartedActivity
        // call returns only what its own taps started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    static String url(Activity a, int webview) {
        return shadowOf((WebView) a.findViewById(webview)).getLastLoadedUrl();
    }

    static JSONObject db() throws Exception {
        return server.state.db;
    }

    @Test
    public void aboutFromMoreLoadsTheAboutPage() throws Exception {
        openMore().findViewById(R.id.gy).performClick();
        About about = start(About.class);
        assertEquals(server.base() + "/wap/aboutus.aspx", url(about, R.id.about_webview));
        // Fetching the URL as well checks what the server serves at that address, not just the
        // address string.
        assertTrue(HttpUtil.getRequest(url(about, R.id.about_webview)).contains("客服电话 4001234567"));
        about.findViewById(R.id.about_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void helpFromMoreShowsTheHelpText() {
        openMore().findViewById(R.id.help).performClick();
        Help help = start(Help.class);
        assertTrue(texts(help).contains("如何购物"));
    }

    @Test
    public void rulesFromHomeActivityEntryAndAboutFromHomeLogo() {
        HomeActivity home = openHome();
        home.findViewById(R.id.llActivity1).performClick();
        Rule rule = start(Rule.class);
        assertTrue(texts(rule).contains("返利排队"));
        home.findViewById(R.id.logo).performClick();
        assertEquals(server.base() + "/wap/aboutus.aspx", url(start(About.class), R.id.about_webview));
    }

    @Test
    public void feedbackWithTypeAndTextIsSentAndThanked() throws Exception {
        login();
        openMore().findViewById(R.id.yjfk).performClick();
        FeedBack fb = start(FeedBack.class);
        fb.findViewById(R.id.fee_type).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 is the second option, and the stored feedback below holds backtype "1", so the
        // picked index is what gets sent.
        shadowOf(types).clickOnItem(1);
        assertEquals("界面意见", ((TextView) fb.findViewById(R.id.fee_type)).getText().toString());
        ((EditText) fb.findViewById(R.id.feed_content)).setText("搜索 结果&排序不准");
        fb.findViewById(R.id.feed_ok).performClick();
        // Sending is asynchronous; the screen finishing is the sign that the send succeeded.
        waitFor(fb::isFinishing);
        assertEquals("感谢您的意见", ShadowToast.getTextOfLatestToast());
        JSONObject sent = db().getJSONArray("feedbacks").getJSONObject(0);
        assertEquals("1", sent.getString("userid"));
        assertEquals("1", sent.getString("backtype"));
        assertEquals("搜索 结果&排序不准", sent.getString("content"));
    }

    @Test
    public void emptyFeedbackIsRefusedAndTheScreenStays() throws Exception {
        // No login and no text. The refusal shows neither a toast nor a finish, so the test waits
        // for the "status = -1" log line before checking.
        FeedBack fb = Robolectric.buildActivity(FeedBack.class).setup().get();
        fb.findViewById(R.id.feed_ok).performClick();
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).contains("status = -1")));
        assertFalse(fb.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // optJSONArray gives null when the key is absent, which shows nothing was stored.
        assertNull(db().optJSONArray("feedbacks"));
    }

    @Test
    public void agreementFromRegisterLoadsTheAgreementPage() throws Exception {
        Robolectric.buildActivity(FastRegist.class).setup().get().findViewById(R.id.rule_linearlayout).performClick();
        Agreement agreement = start(Agreement.class);
        assertEquals(server.base() + "/wap/agreement.aspx", url(agreement, R.id.agreement_webview));
        assertTrue(HttpUtil.getRequest(url(agreement, R.id.agreement_webview)).contains("注册即表示您同意"));
    }

    @Test
    public void openingHomeWithAnOlderVersionOffersTheNewOne() {
        // Lowering the installed versionName to "0.9" is what makes Home offer the update dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        openHome();
        // Requires the latest dialog to be a Custom that is showing, not just any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Custom && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否更新？", ((TextView) d.findViewById(R.id.my_dialog_message2)).getText().toString());
        d.findViewById(R.id.my_dialog_ok2).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.base() + "/wap/download.aspx", view.getDataString());
    }

    @Test
    public void checkUpdateInMoreOffersTheNewerVersionOrSaysItIsTheNewest() {
        More more = openMore();
        more.findViewById(R.id.jcgx).performClick();
        // With the version unchanged, the check only shows a toast; the same tap after lowering
        // the version must open the Custom dialog instead.
        waitFor(() -> "当前为最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        more = openMore();
        more.findViewById(R.id.jcgx).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Custom && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theDialogPutsAContentViewInPlaceOfItsMessageOrTitle() {
        Context c = RuntimeEnvironment.getApplication();
        TextView body = new TextView(c), head = new TextView(c);
        // With only a content view, the message view is gone and the content sits in the same
        // parent as the title.
        Dialog d = new Custom.Builder(c).setContentView(body).create();
        assertNull(d.findViewById(R.id.my_dialog_message2));
        assertTrue(d.findViewById(R.id.my_dialog_title2).getParent() == body.getParent());
        // When a message is also set, the content view is still attached to the layout.
        new Custom.Builder(c).setMessage("m").setContentView(head).create();
        assertTrue(head.getParent() != null);
    }

    @Test
    public void hotlinesOpenTheDialer() {
        login();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.erweima).performClick();
        // Tapping iv on EarnPoints must start ACTION_DIAL with the hotline as a tel: URI.
        start(EarnPoints.class).findViewById(R.id.iv).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        mine.findViewById(R.id.khjl).performClick();
        start(KHJL.class).findViewById(R.id.tv_address).performClick();
        assertEquals("tel:4001234567", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void hotlinePagesNeedLogin() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.erweima).performClick();
        // Without login, each row starts LoginActivity in place of its own screen.
        next(LoginActivity.class);
        mine.findViewById(R.id.khjl).performClick();
        next(LoginActivity.class);
    }

    /** Every text on the activity's screen, joined. */
    static String texts(Activity a) {
        // Walks the view tree from the decor view, so text in any layout part is included.
        StringBuilder b = new StringBuilder();
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    /**
     * Visits depth-first, parent before children, and adds one line per TextView; EditText and
     * Button are TextView subclasses, so their text is included too.
     */
    private static void collect(android.view.View v, StringBuilder b) {
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
