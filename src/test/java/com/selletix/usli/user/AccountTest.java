/*
 * Robolectric tests of the account screens: the login/register chooser, login, registration,
 * password reset, password change and the account page. They run against a Backend that is reset
 * before each test, and read session state from the SPHelper singleton. Most steps type into
 * EditTexts, click, and read the toast this produces through toastAfter. SMS codes and texted
 * passwords are pulled out of the backend's last message with a digit-run pattern. Two tests
 * record the live threads first and pass them to Wait.loopersEnd at the end.
 */
package com.selletix.usli.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.Wait;
import com.selletix.usli.util.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private SPHelper sp;

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		sp = SPHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void choiceOpensLoginWithItsExtrasOrRegisterOrCancels() {
		Intent in = new Intent().putExtra("back_home", true);
		// Started with back_home, the chooser forwards that extra to login and stays open;
		// register also starts, and cancel finishes it.
		Activity a = Robolectric.buildActivity(ChoiceActivity.class, in).setup().get();
		a.findViewById(R.id.loginb).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("back_home", false));
		assertFalse(a.isFinishing());
		a.findViewById(R.id.registerb).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.can_button).performClick();
		assertTrue(a.isFinishing());

		// Without the extra, choosing login finishes the chooser instead.
		Activity b = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
		b.findViewById(R.id.loginb).performClick();
		assertTrue(b.isFinishing());
	}

	@Test
	public void loginNeedsBothFieldsToastsServerMsgThenStoresSession() {
		Set<Thread> before = Wait.threads();
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Button btn = a.findViewById(R.id.login_btn);
		type(a, R.id.login_user, "13800000001");
		// The button stays disabled until both the user name and the password have text.
		assertFalse(btn.isEnabled());
		type(a, R.id.login_psd, "wrongpass");
		assertTrue(btn.isEnabled());
		// A wrong password shows the server's message and the login screen stays open.
		assertEquals("用户名或密码错误", toastAfterClick(btn));
		assertFalse(a.isFinishing());
		type(a, R.id.login_psd, "password1");
		assertEquals("登录成功", toastAfterClick(btn));
		// The screen finishes only after the response arrives, so the session fields below are
		// read after that.
		Wait.until(a::isFinishing);
		assertEquals("张先生", sp.getUserdesc());
		assertEquals("1", sp.getUserid());
		assertFalse(sp.getCookieToken().isEmpty() || sp.getFromToken().isEmpty());
		assertTrue(sp.getIslogin());
		Wait.loopersEnd(before);
	}

	@Test
	public void registerBySmsCodeThenLogIn() {
		Set<Thread> before = Wait.threads();
		// Registration starts from an anonymous session, whose user id is "-1".
		anonymousToken();
		Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Button sms = a.findViewById(R.id.sms_btn), reg = a.findViewById(R.id.reg_btn);
		type(a, R.id.reg_mobile, "1380000");
		// A seven-digit partial number shows the error tip and keeps the SMS button disabled.
		assertEquals(R.drawable.tiperror, shadowOf(a.findViewById(R.id.tip_mobile).getBackground()).getCreatedFromResId());
		assertFalse(sms.isEnabled());
		// Each full number is checked with the server as it is typed, and known and new numbers
		// get different toasts.
		assertEquals("该账号已经注册过！", toastAfter(() -> type(a, R.id.reg_mobile, "13800000001")));
		assertEquals("该账号可以注册", toastAfter(() -> type(a, R.id.reg_mobile, "13900000002")));
		assertEquals("验证码已发送，请注意查收，30分钟内有效", toastAfterClick(sms));
		// The six-digit code is taken from the text the backend sent to this number.
		String code = digits(Backend.lastSms("13900000002"), 6);
		// A wrong code is typed first, so the server's rejection can be checked once the form is
		// complete.
		type(a, R.id.reg_code, "000000");
		type(a, R.id.reg_pwd, "short");
		// "short" keeps the button disabled; below, a confirmation that differs by one character
		// does too, until both passwords match.
		assertFalse(reg.isEnabled());
		type(a, R.id.reg_pwd, "newpass123");
		type(a, R.id.reg_pwd_again, "newpass12");
		assertFalse(reg.isEnabled());
		type(a, R.id.reg_pwd_again, "newpass123");
		assertTrue(reg.isEnabled());
		assertEquals("验证码错误", toastAfterClick(reg));
		type(a, R.id.reg_code, code);
		assertEquals("注册成功", toastAfterClick(reg));
		assertEquals("登录成功", login("13900000002", "newpass123"));
		Wait.loopersEnd(before);
	}

	@Test
	public void resetPasswordBySmsThenLogInWithTheTextedOne() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_pwd).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
		type(a, R.id.username, "13800000001");
		assertEquals("验证码已发送，请注意查收，30分钟内有效", toastAfterClick(a.findViewById(R.id.btn_sms)));
		// The reset-password SMS carries a six-digit code.
		type(a, R.id.reg_code, digits(Backend.lastSms("13800000001"), 6));
		assertEquals("密码已重置！", toastAfterClick(a.findViewById(R.id.btn_reset_pwd)));
		assertTrue(a.isFinishing());
		// The newer message carries the new password, found as a run of eight digits.
		assertEquals("登录成功", login("13800000001", digits(Backend.lastSms("13800000001"), 8)));
	}

	@Test
	public void changePasswordRefusesWrongOldOneThenSucceeds() {
		login("13800000001", "password1");
		Activity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		type(a, R.id.old_pwd, "notmine1");
		type(a, R.id.new_pwd, "new&pass123");
		type(a, R.id.confirm_pwd, "new&pass123");
		assertEquals("原密码错误", toastAfterClick(a.findViewById(R.id.btn_change_pwd)));
		type(a, R.id.old_pwd, "password1");
		a.findViewById(R.id.btn_change_pwd).performClick();
		// A progress alert shows first; the wait is for a different alert, the result, to replace
		// it.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
		assertEquals("密码修改成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(a::isFinishing);
		String token = sp.getCookieToken();
		sp.dealToken(null); // the next start's auto-login, with the stored password
		// A cookie token that differs from the one held before shows that the stored credentials
		// logged in again.
		Wait.until(() -> !token.equals(sp.getCookieToken()));
	}

	@Test
	public void accountPageShowsTheUserOpensChangePasswordAndLogsOut() {
		login("13800000001", "password1");
		Activity a = Robolectric.buildActivity(UserChoiceActivity.class).setup().get();
		TextView name = a.findViewById(R.id.user_name);
		Wait.until(() -> name.getText().length() > 0);
		assertEquals("用户名：张先生", name.getText().toString());
		assertEquals("手机号：13800000001", ((TextView) a.findViewById(R.id.user_mobile)).getText().toString());
		a.findViewById(R.id.change_pwd_btn).performClick();
		assertEquals(ChangePwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.logout_btn).performClick();
		// Logging out finishes the page with result code 17.
		assertEquals(17, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	/** Logs in through the login screen; returns its toast. */
	private String login(String mobile, String pwd) {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_user, mobile);
		type(a, R.id.login_psd, pwd);
		return toastAfterClick(a.findViewById(R.id.login_btn));
	}

	private void anonymousToken() {
		sp.dealToken(null);
		Wait.until(() -> sp.getUserid().equals("-1"));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toastAfterClick(android.view.View v) {
		return toastAfter(v::performClick);
	}

	private static String toastAfter(Runnable action) {
		// The toast count is taken before the action, so a toast left from an earlier step can't
		// satisfy the wait.
		int n = ShadowToast.shownToastCount();
		action.run();
		Wait.until(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String digits(String sms, int n) {
		// Finds the first n digits in a row; for example, with n = 6 "code 123456 ok" gives
		// "123456". If none are found, the assertion fails and shows the message.
		Matcher m = Pattern.compile("\\d{" + n + "}").matcher(sms);
		assertTrue(sms, m.find());
		return m.group();
	}
}
