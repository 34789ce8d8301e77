/*
 * Drives the account screens under Robolectric against the test server and checks three things
 * after each flow: what the views show, what MyApp keeps (login key, name, mobile), and what the
 * server's records hold. The shared app field is read by every test, and app.onCreate() plus a new
 * HomeActivity stands in for a fresh start. Helpers type into forms, click, and then idle the main
 * looper so posted work has run. sendSms reads each SMS code back from the server through
 * AccountCalls.lastSms. refused asks the server directly whether a login key is still accepted.
 */
package com.prisara.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisara.app.HomeActivity;
import com.prisara.app.R;
import com.prisara.app.ServerTestCase;
import com.prisara.app.common.MyApp;
import com.prisara.app.ui.address.AddressActivity;
import com.prisara.app.ui.mystore.BindMobileActivity;
import com.prisara.app.ui.mystore.FindPassword1Activity;
import com.prisara.app.ui.mystore.FindPassword2Activity;
import com.prisara.app.ui.mystore.FindPassword3Activity;
import com.prisara.app.ui.mystore.HongbaoListActivity;
import com.prisara.app.ui.mystore.MessageListActivity;
import com.prisara.app.ui.mystore.ModifyLoginPassword2Activity;
import com.prisara.app.ui.mystore.ModifyLoginPasswordActivity;
import com.prisara.app.ui.mystore.ModifyMobileActivity;
import com.prisara.app.ui.mystore.ModifyPasswordActivity;
import com.prisara.app.ui.mystore.OrderListTabActivity;
import com.prisara.app.ui.mystore.VoucherListActivity;
import com.prisara.app.wxapi.WXEntryActivity;
import com.prisara.server.AccountCalls;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account: log in, register, find the password, passwords and mobile, settings, the mine tab, messages. */
public class AccountTest extends ServerTestCase {

	/**
	 * The Robolectric application cast to MyApp. Tests read its stored login state, and calling
	 * onCreate on it makes it read its preferences again.
	 */
	private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();


	@Test
	public void logInFromTheMineTabShowsTheMemberAndIsRemembered() throws Exception {
		// The mine tab shows the login button only while nobody is logged in; once logged in, the
		// same tab view refreshes in place.
		HomeActivity home = mineTab();
		View mine = tab(home);
		assertTrue(mine.findViewById(R.id.buttonLoginSubmit).isShown());
		mine.findViewById(R.id.buttonLoginSubmit).performClick();
		LoginActivity login = next(home, LoginActivity.class);
		logIn(login, "test", "123456", true);
		// The tab fills in after the asynchronous login call returns, so the test polls for the
		// text V1 rather than asserting at once.
		waitUntil(() -> texts(mine).contains("V1"));
		assertTrue(login.isFinishing());
		assertEquals("test", text(mine, R.id.username));
		// 2 and 1 are the favourite goods and favourite store counts the server holds for this
		// member.
		assertEquals("2", text(mine, R.id.myfavouritetext));
		assertEquals("1", text(mine, R.id.myfavourite_store));
		assertTrue(mine.findViewById(R.id.dai_tip).isShown());
		assertFalse(mine.findViewById(R.id.buttonLoginSubmit).isShown());
		String key = app.getLoginKey();
		app.onCreate(); // a new start: MyApp reads its preferences again
		// Login was made with remember checked, so the key must survive the restart, and
		// refused(key) false shows the server still accepts it.
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals(key, app.getLoginKey());
		assertFalse(refused(key));
	}

	@Test
	public void qqWeChatAndWeiboLoginSayTheyFailed() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each third-party button reports its failure through a toast, and the WeChat entry
		// activity finishes straight away, leaving the cancel toast behind.
		waitUntil(() -> login.findViewById(R.id.buttonLoginQQ).isShown());
		login.findViewById(R.id.buttonLoginQQ).performClick();
		waitUntil(() -> login.getString(R.string.auth_unknown).equals(ShadowToast.getTextOfLatestToast()));
		login.findViewById(R.id.buttonLoginWeiBo).performClick();
		waitUntil(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
		login.findViewById(R.id.buttonLoginWeixin).performClick();
		assertTrue(next(login, WXEntryActivity.class).isFinishing());
		assertEquals(login.getString(R.string.auth_cancel), ShadowToast.getTextOfLatestToast());
		// No failed route may store a login key.
		assertEquals("", app.getLoginKey());
	}

	@Test
	public void registerByPhoneWithTheSmsCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.buttonLoginRegistered);
		RegisteredActivity reg = next(login, RegisteredActivity.class);
		// phoneId is R.id.editPhone, so sendSms types the number itself before asking for the
		// code.
		String sms = sendSms(reg, R.id.editPhone, "13700137000", R.id.code, captcha(reg, null));
		type(reg, R.id.phoneCode, sms);
		((CheckBox) reg.findViewById(R.id.checkboxRegisteredm)).setChecked(true);
		click(reg, R.id.buttonSendm);
		Registered2Activity reg2 = next(reg, Registered2Activity.class);
		type(reg2, R.id.editPassword, "abc12345");
		click(reg2, R.id.buttonSendm);
		waitUntil(reg2::isFinishing);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("13700137000", app.getLoginName());
		assertEquals("13700137000", app.getMember_mobile());
		// The server record keeps the password as typed, so it can be compared directly with what
		// was entered.
		JSONObject m = server.find("members", "member_name", "13700137000");
		assertEquals("abc12345", m.getString("member_passwd"));
		assertFalse(refused(app.getLoginKey()));
	}

	@Test
	public void registerByUserNameAfterReadingTheAgreement() throws Exception {
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		// reg_ll switches to the user-name form; the agreement dialog opens from there.
		click(reg, R.id.reg_ll);
		click(reg, R.id.readRegistered);
		// The dialog shows after the click is handled, so the test polls for it before reading its
		// title.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog agreement = ShadowDialog.getLatestDialog();
		assertEquals("用户注册协议", ((TextView) agreement.findViewById(R.id.title)).getText().toString());
		agreement.findViewById(R.id.back).performClick();
		fillUserForm(reg, "newbuyer", "pass1234", "pass1234");
		click(reg, R.id.buttonSend);
		waitUntil(reg::isFinishing);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("newbuyer", app.getLoginName());
		// The e-mail comes from fillUserForm, which fills in the same address every time.
		assertEquals("new@example.com", server.find("members", "member_name", "newbuyer").getString("member_email"));
		assertFalse(refused(app.getLoginKey()));
	}

	@Test
	public void findTheForgottenPasswordWithAResentCodeAndLogIn() throws Exception {
		// The home screen is built first, so that finishing step three can be seen logging the
		// member in on its mine tab (the V1 wait below).
		HomeActivity home = mineTab();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.textLoginPassword);
		FindPassword1Activity find1 = next(login, FindPassword1Activity.class);
		type(find1, R.id.phone, "13800138000");
		type(find1, R.id.editCode, captcha(find1, null));
		click(find1, R.id.buttonSend);
		FindPassword2Activity find2 = next(find1, FindPassword2Activity.class);
		// The first code was sent by step one; resending on step two must give a different code,
		// and only the newer one is typed.
		String first = AccountCalls.lastSms(server, "13800138000");
		String resent = sendSms(find2, R.id.phoneText, "13800138000", R.id.editCode, captcha(find2, null));
		assertFalse(resent.equals(first));
		type(find2, R.id.phoneCode, resent);
		click(find2, R.id.buttonSumbit);
		FindPassword3Activity find3 = next(find2, FindPassword3Activity.class);
		type(find3, R.id.editPassword, "newpass1");
		click(find3, R.id.buttonSendm);
		waitUntil(() -> texts(tab(home)).contains("V1"));
		assertTrue(find3.isFinishing());
		assertEquals("newpass1", server.find("members", "member_name", "test").getString("member_passwd"));
		assertEquals("test", app.getLoginName());
	}

	@Test
	public void changeTheLoginPasswordFromSettings() throws Exception {
		login();
		SettingActivity setting = settings(mineTab());
		click(setting, R.id.login_ll);
		ModifyLoginPasswordActivity step1 = next(setting, ModifyLoginPasswordActivity.class);
		// Step one shows the bound mobile as text rather than an editable field, so sendSms gets
		// phoneId 0 and types no number.
		assertEquals("13800138000", text(step1.getWindow().getDecorView(), R.id.phoneText));
		type(step1, R.id.phoneCode, sendSms(step1, 0, "13800138000", R.id.editCode, captcha(step1, null)));
		click(step1, R.id.buttonSumbit);
		ModifyLoginPassword2Activity step2 = next(step1, ModifyLoginPassword2Activity.class);
		type(step2, R.id.editPassword, "secret99");
		type(step2, R.id.editPasswordConfirm, "secret99");
		click(step2, R.id.buttonSendm);
		waitUntil(step2::isFinishing);
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("secret99", server.find("members", "member_name", "test").getString("member_passwd"));
	}

	@Test
	public void setThePayPassword() throws Exception {
		HomeActivity home = mineTab();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This member has no pay password yet, so this test logs in itself instead of calling
		// login().
		logIn(login, "xiaoyu", "123456", true);
		// Settings reads the mobile from MyApp, so the test waits until the login result has
		// stored it.
		waitUntil(() -> app.getMember_mobile().equals("13900139000"));
		SettingActivity setting = settings(home);
		waitUntil(() -> setting.findViewById(R.id.zhifu_text).isShown()); // not set yet
		ModifyPasswordActivity pay = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		// This screen sends the code without a captcha, so the test polls the server for the code
		// instead of using sendSms.
		click(pay, R.id.buttonPhoneCode);
		waitUntil(() -> sms("13900139000") != null);
		type(pay, R.id.phoneCode, sms("13900139000"));
		// The submit click runs inside the poll and is repeated on each try until the new-password
		// section shows.
		waitUntil(() -> {
			click(pay, R.id.buttonSumbit);
			return pay.findViewById(R.id.password_ll).isShown();
		});
		type(pay, R.id.newPassword, "666888");
		type(pay, R.id.confirmPassword, "666888");
		click(pay, R.id.button_Sumbit);
		waitUntil(pay::isFinishing);
		assertEquals("666888", server.find("members", "member_name", "xiaoyu").getString("paypwd"));
		// A new settings screen loads the member again; zhifu_text then hides because a pay
		// password now exists.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		waitUntil(() -> !again.findViewById(R.id.zhifu_text).isShown());
	}

	@Test
	public void changeTheMobileThenBindTheNewOne() throws Exception {
		login();
		SettingActivity setting = settings(mineTab());
		click(setting, R.id.shouij_ll);
		ModifyMobileActivity modify = next(setting, ModifyMobileActivity.class);
		// The code goes to the currently bound number, which the screen shows, so phoneId is 0.
		type(modify, R.id.phoneCode, sendSms(modify, 0, "13800138000", R.id.editCode, captcha(modify, null)));
		click(modify, R.id.buttonSumbit);
		BindMobileActivity bind = next(modify, BindMobileActivity.class);
		// The unbind toast shows as soon as the bind screen opens, before the new number is typed.
		assertEquals("解绑成功！", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.phoneCode, sendSms(bind, R.id.editPhone, "13600136000", R.id.editCode, captcha(bind, null)));
		click(bind, R.id.buttonSumbit);
		waitUntil(bind::isFinishing);
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		JSONObject m = server.find("members", "member_name", "test");
		assertEquals("13600136000", m.getString("member_mobile"));
		assertEquals("1", m.getString("member_mobile_bind"));
		// MyApp must take over the new number, not just the server.
		assertEquals("13600136000", app.getMember_mobile()); // the pay password's code goes to it
	}

	@Test
	public void settingsSendFeedbackThenLogOut() throws Exception {
		// login() returns the key, which is checked against the server after logout.
		String key = login();
		HomeActivity home = mineTab();
		SettingActivity setting = settings(home);
		click(setting, R.id.user_ll);
		FeedbackActivity feedback = next(setting, FeedbackActivity.class);
		type(feedback, R.id.feedback_id, "结算页希望能显示运费明细");
		click(feedback, R.id.button);
		waitUntil(feedback::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// The feedbacks list starts empty, so the first entry is the one just sent.
		assertEquals("结算页希望能显示运费明细", server.list("feedbacks").getJSONObject(0).getString("content"));
		click(setting, R.id.loginout_ll);
		// Logout asks for confirmation in a dialog; the positive button finishes settings and
		// clears the key.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(setting.isFinishing());
		assertEquals("", app.getLoginKey());
		// The server side of the logout may land later than the local clear, so the test polls.
		waitUntil(() -> refused(key));
		click(home, R.id.home_footer_radio_mine);
		assertTrue(tab(home).findViewById(R.id.buttonLoginSubmit).isShown());
	}

	@Test
	public void mineTabEntriesAndMyAssets() throws Exception {
		HomeActivity home = mineTab();
		// Logged out, an order entry sends the member to LoginActivity instead of the order list.
		tab(home).findViewById(R.id.my_order).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		login();
		// A new home screen is built so that the mine tab is created in the logged-in state.
		home = mineTab();
		View mine = tab(home);
		// Each row holds the view id to click, the activity it must start and, optionally, an
		// extra name and its expected value. For example, dai_payment must start
		// OrderListTabActivity with state_type "state_new", while zuji_ll has no extra to check.
		Object[][] entries = { { R.id.myfavouritetext_ll, FavoritesListActivity.class, "type", "goods" },
				{ R.id.myfavourite_store_ll, FavoritesListActivity.class, "type", "store" },
				{ R.id.zuji_ll, BrowseListActivity.class }, { R.id.my_order, OrderListTabActivity.class, "state_type", "" },
				{ R.id.dai_payment, OrderListTabActivity.class, "state_type", "state_new" },
				{ R.id.dai_shouhuo, OrderListTabActivity.class, "state_type", "state_send" },
				{ R.id.dai_evaluate, OrderListTabActivity.class, "state_type", "state_noeval" },
				{ R.id.tuihuo, OrderReturnListActivity.class }, { R.id.hongbao, HongbaoListActivity.class },
				{ R.id.daijinquan, VoucherListActivity.class }, { R.id.my_address, AddressActivity.class },
				{ R.id.my_setting, SettingActivity.class }, { R.id.setting, SettingActivity.class },
				{ R.id.my_caiwu, MemberAssetctivity.class } };
		Intent started = null;
		for (Object[] e : entries) {
			mine.findViewById((Integer) e[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is matched with
			// its own intent.
			started = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), started.getComponent().getClassName());
			if (e.length > 2) {
				assertEquals(e[3], started.getStringExtra((String) e[2]));
			}
		}
		// The last row is my_caiwu, so started holds the assets intent, which is reused to open
		// that screen.
		MemberAssetctivity asset = Robolectric.buildActivity(MemberAssetctivity.class, started).setup().get();
		// The asset counts load asynchronously; once "1 张" shows, the "1 个" line has loaded as
		// well.
		waitUntil(() -> texts(asset.getWindow().getDecorView()).contains("1 张"));
		assertTrue(texts(asset.getWindow().getDecorView()).contains("1 个"));
	}

	@Test
	public void messagesShowTheirNoticeAndClose() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The right menu checks login first and goes to LoginActivity when nobody is logged in.
		home.findViewById(R.id.rightmenu).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		login();
		home.findViewById(R.id.rightmenu).performClick();
		MessageListActivity messages = next(home, MessageListActivity.class);
		// The message list only shows a toast and finishes, which is what this test pins down.
		assertEquals("开发中...", ShadowToast.getTextOfLatestToast());
		assertTrue(messages.isFinishing());
	}

	// ---- form checks and refusals ----

	@Test
	public void registrationFormChecksAndRefusals() throws Exception {
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		// A seven-digit number is refused before any request is made, so the toast is asserted
		// without waiting.
		type(reg, R.id.editPhone, "1380013");
		type(reg, R.id.code, captcha(reg, null));
		click(reg, R.id.buttonPhoneCode);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.editPhone, "13700137000");
		// A wrong image code is refused by the server, and no SMS may be recorded for the number.
		type(reg, R.id.code, "0000");
		click(reg, R.id.buttonPhoneCode);
		waitUntil(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AccountCalls.lastSms(server, "13700137000"));
		String sms = sendSms(reg, R.id.editPhone, "13700137000", R.id.code, captcha(reg, codekey)); // a new one after a refusal
		// Types a code that cannot match the sent one: 000001 if the server sent 000000, otherwise
		// 000000.
		type(reg, R.id.phoneCode, sms.equals("000000") ? "000001" : "000000");
		((CheckBox) reg.findViewById(R.id.checkboxRegisteredm)).setChecked(true);
		click(reg, R.id.buttonSendm);
		waitUntil(() -> "短信验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		// No next step may open after the wrong SMS code.
		assertNull(shadowOf(reg).getNextStartedActivity());

		click(reg, R.id.reg_ll);
		// The mismatch is caught on the screen before any request; the next two checks are local
		// too.
		fillUserForm(reg, "xiaoyu", "pass1234", "pass4321");
		click(reg, R.id.buttonSend);
		assertEquals("两次输入的密码不同，请重新输入", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.editPasswordConfirm, "pass1234");
		((CheckBox) reg.findViewById(R.id.checkboxRegistered)).setChecked(false);
		click(reg, R.id.buttonSend);
		assertEquals("请先接受服务条款", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.checkboxRegistered)).setChecked(true);
		click(reg, R.id.buttonSend);
		// xiaoyu already exists on the server, so only the server can refuse this name, and the
		// test waits for it.
		waitUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", app.getLoginKey());

		// The second step is opened directly with the extras it expects, so its length check can
		// be tested on its own: "abc12" has five characters.
		Registered2Activity reg2 = Robolectric.buildActivity(Registered2Activity.class,
				new Intent().putExtra("phone", "13700137000").putExtra("captcha", sms)).setup().get();
		type(reg2, R.id.editPassword, "abc12");
		click(reg2, R.id.buttonSendm);
		assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordIsRefusedAndLoginIsForgottenUnlessRemembered() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With remember off, a successful login must not outlive a restart (checked at the end).
		logIn(login, "test", "654321", false);
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		logIn(login, "13800138000", "123456", false); // the bound mobile logs in too
		waitUntil(login::isFinishing);
		assertEquals("test", app.getLoginName());
		// A restart after a login without remember leaves MyApp with an empty key.
		app.onCreate();
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals("", app.getLoginKey());
	}

	// ---- helpers ----

	private HomeActivity mineTab() {
		// click idles the looper, so the mine fragment is in place when this returns.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.home_footer_radio_mine);
		return home;
	}

	private static View tab(HomeActivity home) {
		// Returns the view of the fragment currently in content_frame; the result depends on which
		// footer tab was last selected.
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	private static SettingActivity settings(HomeActivity home) {
		// Goes through the mine tab, so the home screen must already be on that tab.
		tab(home).findViewById(R.id.my_setting).performClick();
		return next(home, SettingActivity.class);
	}

	/**
	 * Only fills the form and submits; the answer arrives asynchronously, so callers wait for its
	 * effects.
	 */
	private static void logIn(LoginActivity login, String name, String password, boolean remember) {
		type(login, R.id.editLoginName, name);
		type(login, R.id.editLoginPassWord, password);
		((CheckBox) login.findViewById(R.id.checkboxMyAuto)).setChecked(remember);
		click(login, R.id.buttonLoginSubmit);
	}

	/**
	 * Also checks the terms box, which a test may clear afterwards to check the refusal.
	 */
	private static void fillUserForm(RegisteredActivity reg, String name, String password, String confirm) {
		type(reg, R.id.editUserName, name);
		type(reg, R.id.editEmail, "new@example.com");
		type(reg, R.id.editPassword, password);
		type(reg, R.id.editPasswordConfirm, confirm);
		((CheckBox) reg.findViewById(R.id.checkboxRegistered)).setChecked(true);
	}

	/** Types the phone (when phoneId is an EditText) and the image code, asks for the SMS and answers its code. */
	private String sendSms(Activity a, int phoneId, String phone, int codeId, String captcha) throws Exception {
		// Any other id, including 0, means the screen already shows the number.
		if (phoneId == R.id.editPhone) {
			type(a, phoneId, phone);
		}
		// The previous code, or null if none was sent, is kept so that a repeated old code is not
		// taken for the new one.
		String before = AccountCalls.lastSms(server, phone);
		type(a, codeId, captcha);
		// Clears earlier toasts, so a success toast left over from an earlier send cannot end the
		// wait below.
		ShadowToast.reset();
		click(a, R.id.buttonPhoneCode);
		waitUntil(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		String sms = AccountCalls.lastSms(server, phone);
		assertFalse(sms.equals(before));
		return sms;
	}

	/**
	 * Wraps the checked exception so this can be called inside waitUntil lambdas.
	 */
	private String sms(String phone) {
		try {
			return AccountCalls.lastSms(server, phone);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Whether the server refuses the key (asks to log in). */
	private boolean refused(String key) {
		// Calls the member index endpoint with the key; a JSON reply containing a login field
		// means the key is refused. Any failure is rethrown unchecked so the method can be used in
		// a poll.
		try (InputStream in = new URL(server.baseUrl() + "/mobile/index.php?act=member_index&key=" + key).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).has("login");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Idling the main looper runs the work the click posted, so toasts and started activities can
	 * be asserted right after.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the text of a TextView found under any root view, such as a fragment's view or a
	 * window's decor view.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
