/*
 * Covers the account side of the app against the test server: the Mine tab, login, registration
 * with an SMS code, password reset and change, account management, profile editing, the avatar
 * upload, the account-manager page and the QR share page. Tests open activities with Robolectric
 * and click their views. They collect the next started intent with click and turn it into a live
 * activity with open. When a child screen finishes, its result is handed back by hand with
 * receiveResult, because Robolectric does not return results between activities it builds one at a
 * time. Assertions read the server's live state (users, sms, uploads) and the shared Preferences,
 * so each step can be checked both on screen and in storage.
 */
package com.bribetia.letisgo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import backend.State;

import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;
import com.bribetia.letisgo.home.BuyCarts;
import com.bribetia.letisgo.home.Concern;
import com.bribetia.letisgo.home.Rebate;
import com.common.util.Preferences;
import com.umeng.socialize.controller.UMServiceFactory;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTest {

    /**
     * Gives the live state object of the server run by ServerTest. Changing it here changes what
     * the next request sees.
     */
    static State state() throws Exception {
        return server.state;
    }

    /** The server's live record of user id. */
    static JSONObject user(String id) throws Exception {
        // Looks up the user row by userid in the server's users array. Tests edit this object in
        // place to change what the app will load next.
        return state().find("users", "userid", id);
    }

    /** The SMS the stand-in "sent". */
    static JSONArray smsList() {
        try {
            return state().arr("sms");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String sms() {
        // Takes the verifycode of the newest SMS, so a resent code replaces the one the test used
        // before.
        return smsList().optJSONObject(smsList().length() - 1).optString("verifycode");
    }

    static Preferences prefs() {
        return Preferences.getInstance(RuntimeEnvironment.getApplication());
    }

    static MineActivity mine() {
        // The flag value 5 makes MainActivity show its Mine tab. assertMineTab checks the same
        // value on intents that lead back there.
        Bundle b = new Bundle();
        b.putInt("flag", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtras(b)).setup().get();
        return (MineActivity) main.getCurrentActivity();
    }

    /** Mine tab of the logged-in stub user, once GetUserInfo has filled it and the preferences. */
    static MineActivity loggedInMine() {
        login();
        MineActivity m = mine();
        waitFor(() -> text(m, R.id.nick).equals("昵称：小明"));
        return m;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent i) throws Exception {
        return (T) Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i)
                .setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Returns the intent the click started, or null if the click started nothing. Several tests
     * use null to prove that a click was refused.
     */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static String cls(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    static Intent waitStarted(Activity a) {
        // getNextStartedActivity removes the intent it returns, so the lambda stores the first
        // non-null one in the array rather than asking twice.
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    static void waitToast(String s) {
        waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void assertMineTab(Intent i) {
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(5, i.getExtras().getInt("flag"));
    }

    /** Clicks the text of a dialog whose buttons are built in code. */
    static void tapDialog(String label) {
        ArrayList<View> found = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void mineTabShowsTheUserAndPullDownReloads() throws Exception {
        MineActivity m = loggedInMine();
        assertEquals(View.VISIBLE, m.findViewById(R.id.logined_layout).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.unlogin_layout).getVisibility());
        assertEquals("手机 ：13800138000", text(m, R.id.phone));
        assertEquals("姓名：张明", text(m, R.id.username));
        assertEquals("100.00", text(m, R.id.my_you_ka));
        assertEquals("0.00", text(m, R.id.my_fee));
        assertEquals("500", text(m, R.id.my_invoice));
        // Changes the server record directly. The pull-down refresh must then show the new
        // nickname and the score of 520, which proves it reloads from the server.
        user("1").put("nickname", "大明").put("score", "520");
        m.onHeaderRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> text(m, R.id.nick).equals("昵称：大明"));
        assertEquals("520", text(m, R.id.my_invoice));
    }

    @Test
    public void loggedOutShowsLoginAndDisabledOrUnknownAccountsAreLoggedOut() throws Exception {
        MineActivity m = mine();
        assertEquals(View.VISIBLE, m.findViewById(R.id.unlogin_layout).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.logined_layout).getVisibility());
        assertEquals(LoginActivity.class.getName(), cls(click(m, R.id.to_login)));

        login();
        // Setting isopen to "0" disables the account. Opening Mine must then show the disabled
        // toast, clear the stored userid and show the login layout.
        user("1").put("isopen", "0");
        MineActivity off = mine();
        waitToast("改账号已被禁用!");
        assertEquals("", prefs().getUserid());
        assertEquals(View.VISIBLE, off.findViewById(R.id.unlogin_layout).getVisibility());
        assertEquals(View.GONE, off.findViewById(R.id.logined_layout).getVisibility());

        // User 99 is not in users, so the app gets the unknown-user toast and logs out in the same
        // way.
        prefs().setUserid("99");
        MineActivity gone = mine();
        waitToast("用户不存在");
        assertEquals("", prefs().getUserid());
        assertEquals(View.VISIBLE, gone.findViewById(R.id.unlogin_layout).getVisibility());
    }

    @Test
    public void mineRowsOpenTheirScreensAndGatedRowsAskForLogin() throws Exception {
        // The gated rows and their screens are paired by index. Keep both arrays in the same order
        // when adding a row.
        int[] gated = {R.id.ddcx, R.id.jfdhdddd, R.id.pjgl, R.id.wdsc, R.id.zhgl, R.id.wdfl, R.id.lkgm, R.id.sqtx,
                R.id.khjl, R.id.erweima, R.id.comments, R.id.mdmzfdd};
        Class<?>[] screens = {Order.class, JFDH.class, Evaluation.class, Concern.class, AccountManager.class,
                Rebate.class, BuyCarts.class, GetMoney.class, KHJL.class, EarnPoints.class, Comments.class, FaceToFaceOrder.class};
        // These rows open their screens even when logged out, and they are checked only in that
        // state.
        int[] open = {R.id.jfmx, R.id.xfje, R.id.jf, R.id.mine_more, R.id.ll_userinfo};
        Class<?>[] openScreens = {YouOKa.class, FeeDetail.class, ScoreDetail.class, More.class, BasicInfo.class};
        MineActivity out = mine();
        for (int id : gated) {
            assertEquals(LoginActivity.class.getName(), cls(click(out, id)));
        }
        for (int i = 0; i < open.length; i++) {
            assertEquals(openScreens[i].getName(), cls(click(out, open[i])));
        }
        MineActivity in = loggedInMine();
        for (int i = 0; i < gated.length; i++) {
            assertEquals(screens[i].getName(), cls(click(in, gated[i])));
        }
        // The jfmx row passes the balance on as the fee extra. It is the same 100.00 that
        // my_you_ka shows.
        assertEquals("100.00", click(in, R.id.jfmx).getStringExtra("fee"));
    }

    @Test
    public void accountManagementRowsNeedLoginAndRebateRowFollowsTheAccount() {
        AccountManager out = Robolectric.buildActivity(AccountManager.class).setup().get();
        for (int id : new int[] {R.id.basic_info, R.id.dzgl, R.id.mmxg}) {
            // Reset clears the previous toast, so each assertion sees only the toast from this
            // row's click.
            ShadowToast.reset();
            assertNull(click(out, id));
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        // While logged out, flzh22 leads to FanLi. When logged in with a stored alipay account, it
        // leads to BindAccount.
        assertEquals(FanLi.class.getName(), cls(click(out, R.id.flzh22)));
        login();
        prefs().setAlipay("6228480000000000");
        AccountManager in = Robolectric.buildActivity(AccountManager.class).setup().get();
        int[] rows = {R.id.basic_info, R.id.dzgl, R.id.mmxg, R.id.flzh22};
        Class<?>[] screens = {BasicInfo.class, AddressManager.class, ModifyPassword.class, BindAccount.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), cls(click(in, rows[i])));
        }
        in.findViewById(R.id.account_manager_back).performClick();
        // Going back finishes the screen with result code 5.
        assertEquals(5, shadowOf(in).getResultCode());
        assertTrue(in.isFinishing());
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedAndUploaded() throws Exception {
        MineActivity m = loggedInMine();
        m.findViewById(R.id.face_image).performClick();
        tapDialog("拍照");
        Intent camera = shadowOf(m).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Returns from the camera with no data. The app then starts a crop of the file it saved,
        // te.jpg, asking for 200 by 200 output.
        shadowOf(m).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(m).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(crop.getData().getPath().endsWith("/te.jpg"));
        assertEquals(200, crop.getIntExtra("outputX", 0));
        assertEquals(200, crop.getIntExtra("outputY", 0));
        // A crop result without a data bitmap comes first. Only the next result, which carries a
        // 200x200 bitmap, is followed by the avatarUrl that the wait below looks for.
        shadowOf(m).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outputX", 200)); // no bitmap back
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(m).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor(() -> !m.avatarUrl.equals(""));
        String logo = user("1").getString("logo");
        // The avatar URL is the server base plus the logo path stored on the user. The first five
        // characters of that path are dropped to find the upload's key.
        assertEquals(server.base() + logo, m.avatarUrl);
        byte[] img = state().uploads.get(logo.substring(5));
        // The uploaded bytes begin with 0xFF 0xD8, the JPEG start-of-image marker, so the bitmap
        // was sent as a JPEG.
        assertEquals((byte) 0xFF, img[0]);
        assertEquals((byte) 0xD8, img[1]);

        m.findViewById(R.id.face_image).performClick();
        tapDialog("从相册选择");
        Intent gallery = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(m).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // A picture picked from the gallery goes straight to the crop step, with the picked Uri as
        // its data.
        assertEquals(picked, shadowOf(m).getNextStartedActivity().getData());
    }

    @Test
    public void loginWithPhoneAndPasswordAndItsRefusals() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both fields are empty, so the check fails in the app without a request and the toast is
        // there at once, with no waiting.
        a.findViewById(R.id.login_button).performClick();
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.login_account, "13900000000");
        type(a, R.id.login_password, "123456");
        a.findViewById(R.id.login_button).performClick();
        waitToast("手机号不存在");
        type(a, R.id.login_account, "13800138000");
        type(a, R.id.login_password, "12345");
        a.findViewById(R.id.login_button).performClick();
        waitToast("密码输入有误");
        // A refused login stores no userid.
        assertEquals("", prefs().getUserid());
        type(a, R.id.login_password, "123456");
        a.findViewById(R.id.login_button).performClick();
        assertMineTab(waitStarted(a));
        assertEquals("1", prefs().getUserid());
        // A successful login stores the userid and the password as typed.
        assertEquals("123456", prefs().getPwd());
        assertEquals(FastRegist.class.getName(), cls(click(a, R.id.fast_regist)));
        assertEquals(FindPassword.class.getName(), cls(click(a, R.id.find_password)));
    }

    @Test
    public void registerWithSmsCodeThenMineShowsTheNewUser() throws Exception {
        FastRegist r = Robolectric.buildActivity(FastRegist.class).setup().get();
        type(r, R.id.regist1_phone, "13912345678");
        // The referrer field is "1". After registration it appears as the new user's agentid.
        type(r, R.id.regist1_tjr, "1");
        r.findViewById(R.id.get_code).performClick();
        // The code is stored both in the server's sms list and in FastRegist.verifycode, and the
        // test waits until they match.
        waitFor(() -> smsList().length() == 1 && r.verifycode.equals(sms()));
        type(r, R.id.et_code, "0000");
        type(r, R.id.set_password, "abcdef");
        r.findViewById(R.id.get_password).performClick();
        // A wrong code is rejected inside the app, so the toast comes without a server round trip.
        assertEquals("您输入的验证码有误，请充输", ShadowToast.getTextOfLatestToast());
        type(r, R.id.et_code, sms());
        r.findViewById(R.id.get_password).performClick();
        assertMineTab(waitStarted(r));
        JSONObject u = user(prefs().getUserid());
        assertEquals("13912345678", u.getString("username"));
        assertEquals("abcdef", u.getString("pwd"));
        assertEquals("1", u.getString("agentid"));
        MineActivity m = mine();
        // A newly registered user has no nickname or name yet, so Mine shows the placeholder text
        // for both.
        waitFor(() -> text(m, R.id.nick).equals("昵称：请设置昵称"));
        assertEquals("姓名：请设置姓名", text(m, R.id.username));
        assertEquals("手机 ：13912345678", text(m, R.id.phone));
        assertEquals(View.VISIBLE, m.findViewById(R.id.logined_layout).getVisibility());
    }

    @Test
    public void takenPhoneAndUnagreedTermsAreRefused() throws Exception {
        FastRegist r = Robolectric.buildActivity(FastRegist.class).setup().get();
        type(r, R.id.regist1_phone, "13800138000");
        r.findViewById(R.id.get_code).performClick();
        // A phone number already registered is refused before any SMS is sent, so the sms list
        // stays empty.
        waitToast("手机号已存在");
        assertEquals(0, smsList().length());
        type(r, R.id.set_password, "abcdef");
        r.findViewById(R.id.get_password).performClick();
        assertEquals("您输入的验证码有误，请充输", ShadowToast.getTextOfLatestToast());
        // With no valid code, no second user is created and nobody is logged in.
        assertEquals(1, state().arr("users").length());
        assertEquals("", prefs().getUserid());
        // The agreement box starts ticked, since the first get_code reached the server. Clicking
        // it unticks it, and get_code is then refused.
        r.findViewById(R.id.agree).performClick();
        r.findViewById(R.id.get_code).performClick();
        assertEquals("请先同意注册协议", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsCodeScreenThenSetPasswordCreatesTheAccount() throws Exception {
        // The code this screen accepts comes in the result extra, here 4821, together with the
        // phone and an empty agentid.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FastRegist2.class)
                .putExtra("result", "4821").putExtra("phone", "13955556666").putExtra("agentid", "");
        FastRegist2 r = Robolectric.buildActivity(FastRegist2.class, i).setup().get();
        type(r, R.id.regist2_phone, "1111");
        assertNull(click(r, R.id.to_regist));
        assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());
        type(r, R.id.regist2_phone, "4821");
        r.findViewById(R.id.djs).performClick(); // a resent code replaces 4821
        waitFor(() -> smsList().length() == 1);
        // After the resend, the typed 4821 no longer matches, so the click starts nothing.
        assertNull(click(r, R.id.to_regist));
        type(r, R.id.regist2_phone, sms());
        SetPassword s = open(click(r, R.id.to_regist));
        type(s, R.id.set_password, "abc");
        type(s, R.id.set_password_again, "abc");
        s.findViewById(R.id.set_password_ok).performClick();
        // A three-character password shows the first warning, and a mismatched repeat shows the
        // second. Neither leaves the screen.
        assertEquals(View.VISIBLE, s.findViewById(R.id.modidy_toast1).getVisibility());
        type(s, R.id.set_password, "abcdef");
        type(s, R.id.set_password_again, "abcdeg");
        s.findViewById(R.id.set_password_ok).performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.modidy_toast2).getVisibility());
        type(s, R.id.set_password_again, "abcdef");
        s.findViewById(R.id.set_password_ok).performClick();
        assertMineTab(waitStarted(s));
        assertEquals("13955556666", user(prefs().getUserid()).getString("username"));
        assertEquals("abcdef", prefs().getPwd());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        FindPassword f = open(click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.find_password));
        // A phone number written with spaces is refused, and find_toast is shown.
        type(f, R.id.find_password_phone, "139 0000 0000");
        f.findViewById(R.id.get_val).performClick();
        waitFor(() -> f.findViewById(R.id.find_toast).getVisibility() == View.VISIBLE);
        type(f, R.id.find_password_phone, "13800138000");
        f.findViewById(R.id.get_val).performClick();
        // A known phone opens a dialog and sets userid to "1" on the screen. The test waits for
        // both.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && f.userid.equals("1"));
        assertEquals(View.GONE, f.findViewById(R.id.find_toast).getVisibility());
        type(f, R.id.find_password_val, "0");
        assertNull(click(f, R.id.next));
        assertEquals(View.VISIBLE, f.findViewById(R.id.find_toast2).getVisibility());
        type(f, R.id.find_password_val, sms());
        SetPassword s = open(click(f, R.id.next));
        assertEquals("设置密码", text(s, R.id.set_password_title));
        // A password with a space and an & checks that the value reaches the server whole and is
        // not cut at the & or the space.
        type(s, R.id.set_password, "65 43&21");
        type(s, R.id.set_password_again, "654321");
        assertNull(click(s, R.id.set_password_ok));
        assertEquals(View.VISIBLE, s.findViewById(R.id.modidy_toast2).getVisibility());
        type(s, R.id.set_password_again, "65 43&21");
        s.findViewById(R.id.set_password_ok).performClick();
        FindOk ok = open(waitStarted(s));
        // The server stores the new password exactly, space and & included.
        assertEquals("65 43&21", user("1").getString("pwd"));
        assertEquals("找回密码成功", text(ok, R.id.find_ok_textview));
        Intent login = click(ok, R.id.find_ok_text);
        assertEquals(LoginActivity.class.getName(), cls(login));
        // The link back to login uses CLEAR_TOP, so the reset screens below login are removed.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void changePasswordChecksOldAndRepeat() throws Exception {
        login();
        ModifyPassword p = open(click(Robolectric.buildActivity(AccountManager.class).setup().get(), R.id.mmxg));
        // Each row lists the old password, the new one, its repeat and the expected toast. No row
        // may start a screen.
        String[][] cases = {{"111111", "a", "a", "原密码输入错误"}, {"123456", "", "", "新密码不能为空"},
                {"123456", "abcdef", "abcdeg", "两次密码输入不一致"}};
        for (String[] c : cases) {
            type(p, R.id.old_password, c[0]);
            type(p, R.id.new_password, c[1]);
            type(p, R.id.new_password_again, c[2]);
            assertNull(click(p, R.id.modify_password_ok));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The old and new fields still hold 123456 and abcdef from the last case, so only the
        // repeat needs fixing here.
        type(p, R.id.new_password_again, "abcdef");
        p.findViewById(R.id.modify_password_ok).performClick();
        assertMineTab(waitStarted(p));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abcdef", user("1").getString("pwd"));
        // The new password is saved on the server and in the preferences.
        assertEquals("abcdef", prefs().getPwd());
    }

    @Test
    public void logoutFromMoreShowsTheLoginButton() throws Exception {
        MineActivity m = loggedInMine();
        Intent toMore = click(m, R.id.mine_more);
        ActivityController<More> c = Robolectric.buildActivity(More.class, toMore).setup();
        c.get().findViewById(R.id.logout_button).performClick();
        // Confirming logout clears the stored userid and finishes More with result code 10.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ok2).performClick();
        assertEquals("", prefs().getUserid());
        assertEquals(10, shadowOf(c.get()).getResultCode());
        // Hands that result back to Mine by hand. This is what makes Mine switch to its logged-out
        // layout.
        shadowOf(m).receiveResult(toMore, 10, shadowOf(c.get()).getResultIntent());
        assertEquals(View.VISIBLE, m.findViewById(R.id.unlogin_layout).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.logined_layout).getVisibility());
    }

    static BasicInfo basicInfo() throws Exception {
        // Opening the logged-in Mine first fills the preferences that BasicInfo shows.
        loggedInMine();
        return open(click(Robolectric.buildActivity(AccountManager.class).setup().get(), R.id.basic_info));
    }

    @Test
    public void basicInfoShowsTheProfileAndSavesIt() throws Exception {
        BasicInfo b = basicInfo();
        int[] ids = {R.id.tv_nickname, R.id.tv_name, R.id.tv_birthday, R.id.tv_sex, R.id.tv_qq, R.id.tv_address};
        String[] shown = {"小明", "张明", "1990-01-01", "男", "xiaoming90", "杭州市西湖区文三路90号"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(b, ids[i]));
        }
        // Changes the server record to other values before saving. Afterwards it must hold what
        // the screen showed again, so saving sends the screen's values; "男" is sent as sex "1".
        user("1").put("nickname", "x").put("name", "y").put("birthday", "").put("QQ", "").put("sex", "0");
        b.findViewById(R.id.save).performClick();
        waitToast("个人信息修改成功");
        assertTrue(b.isFinishing());
        JSONObject u = user("1");
        assertEquals("小明|张明|1990-01-01|xiaoming90|1", u.getString("nickname") + "|" + u.getString("name")
                + "|" + u.getString("birthday") + "|" + u.getString("QQ") + "|" + u.getString("sex"));

        // With no stored nickname, a fresh BasicInfo refuses to save.
        prefs().setNickname("");
        BasicInfo empty = Robolectric.buildActivity(BasicInfo.class).setup().get();
        empty.findViewById(R.id.save).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nicknameNameAndWechatAreSavedAndShown() throws Exception {
        BasicInfo b = basicInfo();
        int[] rows = {R.id.rl_nickname, R.id.rl_name, R.id.rl_qq};
        int[] boxes = {R.id.scanf_nick, R.id.scanf_name, R.id.scanf_qq};
        int[] shown = {R.id.tv_nickname, R.id.tv_name, R.id.tv_qq};
        String[] keys = {"nickname", "name", "QQ"};
        String[] empty = {"昵称不能为空", "姓名不能为空", "微信不能为空"};
        // Each row opens its editor. Saving it empty is refused, and saving a value finishes the
        // editor, whose result is then handed back to BasicInfo.
        for (int i = 0; i < rows.length; i++) {
            ShadowToast.reset();
            Intent row = click(b, rows[i]);
            Activity e = open(row);
            e.findViewById(R.id.nick_ok).performClick();
            assertEquals(empty[i], ShadowToast.getTextOfLatestToast());
            type(e, boxes[i], "新值" + i);
            e.findViewById(R.id.nick_ok).performClick();
            waitFor(e::isFinishing);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            shadowOf(b).receiveResult(row, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
            assertEquals("新值" + i, text(b, shown[i]));
            assertEquals("新值" + i, user("1").getString(keys[i]));
        }
        JSONObject u = user("1");
        // Editing single fields leaves the others alone. After the loop, name holds the value from
        // the second edit, 新值1.
        assertEquals("1|1990-01-01|新值1", u.getString("sex") + "|" + u.getString("birthday") + "|" + u.getString("name"));
    }

    @Test
    public void sexAndBirthdayFromTheDateWheel() throws Exception {
        BasicInfo b = basicInfo();
        Intent row = click(b, R.id.rl_sex);
        ModifySex sex = open(row);
        sex.findViewById(R.id.rb_girl).performClick();
        sex.findViewById(R.id.nick_ok).performClick();
        waitFor(sex::isFinishing);
        shadowOf(b).receiveResult(row, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("女", text(b, R.id.tv_sex));
        // Choosing the girl option saves sex "0" and shows "女". The name stays as it was.
        assertEquals("0", user("1").getString("sex"));
        assertEquals("张明", user("1").getString("name"));

        row = click(b, R.id.rl_birthday);
        ModifyBirthday bd = open(row);
        assertEquals("1990-01-01", text(bd, R.id.scanf_birthday));
        Intent wheelIntent = click(bd, R.id.ll_birthday);
        BabyWheelViewDateActivity wheel = open(wheelIntent);
        ((DatePicker) wheel.findViewById(R.id.baby_date_picker)).updateDate(2001, 1, 3);
        wheel.findViewById(R.id.baby_date_ok).performClick();
        assertEquals(-3, shadowOf(wheel).getResultCode());
        shadowOf(bd).receiveResult(wheelIntent, -3, shadowOf(wheel).getResultIntent());
        assertEquals("2001 - 02 - 03", text(bd, R.id.scanf_birthday));
        bd.findViewById(R.id.nick_ok).performClick();
        waitFor(bd::isFinishing);
        shadowOf(b).receiveResult(row, shadowOf(bd).getResultCode(), shadowOf(bd).getResultIntent());
        assertEquals("2001 - 02 - 03", text(b, R.id.tv_birthday));
        assertEquals("2001 - 02 - 03", user("1").getString("birthday"));
    }

    @Test
    public void successPagesLeadBackToAccountManagement() {
        // Both success pages lead back to AccountManager with CLEAR_TOP.
        Activity[] pages = {Robolectric.buildActivity(ModifyOk.class).setup().get(),
                Robolectric.buildActivity(BindOk.class).setup().get()};
        int[] ids = {R.id.modify_ok_text, R.id.bind_ok_text};
        for (int i = 0; i < pages.length; i++) {
            Intent back = click(pages[i], ids[i]);
            assertEquals(AccountManager.class.getName(), cls(back));
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void myAccountManagerShowsTheDealerAndCallsIt() throws Exception {
        MineActivity m = loggedInMine();
        Intent i = click(m, R.id.khjl);
        // The row passes the agent's QR image URL as an extra. The page itself reads the company
        // name, contact and phone shown below.
        assertEquals(server.base() + "/img/qr_agent1.png", i.getStringExtra("QRcode"));
        KHJL k = open(i);
        assertEquals("杭州示例代理", text(k, R.id.tv_company_name));
        assertEquals("王经理", text(k, R.id.tv_linkname));
        assertEquals("0571-88880000", text(k, R.id.tv_mobile));
        Intent dial = click(k, R.id.tv_mobile);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88880000", dial.getDataString());
        // With the stored link man cleared, a fresh page built from the same intent hides the
        // link-man row, using INVISIBLE rather than GONE.
        prefs().setLinkman("");
        KHJL none = open(i);
        assertEquals(View.INVISIBLE, none.findViewById(R.id.rl_linkname).getVisibility());
    }

    @Test
    public void myQrAndItsShareLink() throws Exception {
        MineActivity m = loggedInMine();
        Intent i = click(m, R.id.erweima);
        assertEquals(server.base() + "/img/qr_user1.png", i.getStringExtra("QRcode"));
        EarnPoints e = open(i);
        e.findViewById(R.id.points_share).performClick();
        assertTrue(UMServiceFactory.last.shareOpened);
        String link = UMServiceFactory.last.getConfig().wx.contentUrl;
        // The share link carries the user id and type=0. The wx and wxCircle configurations both
        // get the same URL.
        assertEquals(server.base() + "/wap/download.aspx?userid=1&type=0", link);
        assertEquals(link, UMServiceFactory.last.getConfig().wxCircle.contentUrl);
        assertEquals("tel:4000000000", click(e, R.id.iv).getDataString());
    }
}
