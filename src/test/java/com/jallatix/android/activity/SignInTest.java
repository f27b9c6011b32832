/*
 * Signs in through the third-party chooser, the texted code and the password screen, edits the
 * account and logs out. It then checks the screens, LoginPrefs, ConfigPrefs and StandIn's backend.
 * Each test starts with a fresh anonymous device user in device. Third-party sign-ins bind the QQ
 * openid "qq-" + device to that same userid, and oauthLogin() reads it back from the backend.
 * signInWithQQ() seeds a QQ account into ShareSDK and completes the chooser, and unseed() replaces
 * that seed after every test. phone() derives each test's number from device, so numbers do not
 * collide in the backend the whole run shares.
 */
package com.jallatix.android.activity;

import static com.jallatix.android.StandIn.loginInfo;
import static com.jallatix.android.StandIn.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.google.gson.JsonObject;
import com.jallatix.android.StandIn;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LoginPrefs;
import com.peldatec.srqb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18-20, 32 and 35: third-party, phone-code and password login, account management, log out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The device user's id, made anew before every test; it feeds both the phone number and the QQ
	 * openid.
	 */
	private String device;

	@Before
	public void deviceUser() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// the device's anonymous user, as WelcomeUI's apprun stores it
		device = StandIn.loginRow(StandIn.newUser(), null);
	}

	@After
	public void unseed() {
		// Runs after every test, so an account seeded by one test is replaced by an empty seed
		// before the next test starts.
		ShareSDK.seedAccount(QQ.NAME, null, null, null, null);
	}

	@Test
	public void qqLoginFromTheMenuKeepsTheDeviceUserAndShowsTheNick() throws Exception {
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		main.findViewById(R.id.tv_login).performClick();
		// The login label on the menu opens the chooser; signInWithQQ checks this and signs in on
		// it.
		signInWithQQ(shadowOf(main).getNextStartedActivity());
		assertTrue(ShadowToast.showedToast("授权成功") && ShadowToast.showedToast("登录成功"));
		// A third-party sign-in keeps the device's userid rather than making another user, and
		// takes the seeded nick.
		assertEquals(device, loginInfo("userid"));
		assertEquals("小青", loginInfo("usernick"));
		assertTrue(LoginPrefs.getBoolean(app, "login") && LoginPrefs.getBoolean(app, "QQ"));
		assertEquals("disanfang", LoginPrefs.getString(app, "login_way"));
		// The menu label changes to the nick only later, so it is polled.
		assertTrue(StandIn.await(() -> "小青".equals(text(main.findViewById(R.id.tv_login)))));
		// The backend has bound the seeded openid to the device user.
		assertEquals(device, oauthLogin().get("userid").getAsString());
	}

	@Test
	public void refusedSignInsRemoveThePlatformAccount() throws Exception {
		SelectLoginActivity select = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
		// No Weibo account is seeded, so authorization fails and no Weibo state may remain.
		select.findViewById(R.id.iv_login_weibo).performClick();
		assertTrue(StandIn.await(() -> ShadowToast.showedToast("授权失败")));
		assertFalse(LoginPrefs.getBoolean(app, "WEIBO") || ShareSDK.getPlatform(SinaWeibo.NAME).isValid());

		// an account without an openid: the stand-in refuses it
		ShareSDK.seedAccount(QQ.NAME, "", "无名", "m", null);
		// With the empty openid the login is refused. The platform account and the login prefs
		// must be cleared, and the chooser stays open.
		select.findViewById(R.id.iv_login_qq).performClick();
		assertTrue(StandIn.await(() -> ShadowToast.showedToast("登陆失败")));
		assertFalse(ShareSDK.getPlatform(QQ.NAME).isValid() || LoginPrefs.getBoolean(app, "QQ") || LoginPrefs.getBoolean(app, "login"));
		assertFalse(select.isFinishing());
	}

	@Test
	public void phoneLoginWithTheTextedCode() throws Exception {
		SelectLoginActivity select = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
		// The phone option finishes the chooser and starts RegisterActivity; that started intent
		// builds the register screen.
		select.findViewById(R.id.tv_select_login).performClick();
		assertTrue(select.isFinishing());
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
		String phone = phone();
		TextView resend = register.findViewById(R.id.btn_send_again);
		String code = sendCode(register, phone);
		// After a send, the resend button shows a countdown and cannot be tapped.
		assertTrue(resend.getText().toString().startsWith("重新发送验证码(") && !resend.isClickable());

		((EditText) register.findViewById(R.id.et_code)).setText(code);
		register.findViewById(R.id.btn_next).performClick();
		assertTrue(StandIn.await(() -> ShadowToast.showedToast("登录成功")));
		assertEquals(phone, loginInfo("userphone"));
		// The code login also keeps the device's userid.
		assertEquals(device, loginInfo("userid"));
		assertEquals("phone", LoginPrefs.getString(app, "login_way"));
		// The login sets the device user's "uploding" flag in ConfigPrefs.
		assertTrue(LoginPrefs.getBoolean(app, "login") && ConfigPrefs.getBoolean(app, device + "uploding"));
		// Register closes only after a delay, hence the one-second idle.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(register.isFinishing());
	}

	@Test
	public void phoneLoginRefusesAMalformedNumberAndAWrongCode() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.et_phone_num)).setText("1390000");
		// Seven digits are refused on the device, so no code is sent to the backend for this
		// number.
		register.findViewById(R.id.btn_send_again).performClick();
		assertEquals("账号输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(StandIn.smsCode("1390000"));

		sendCode(register, phone());
		((EditText) register.findViewById(R.id.et_code)).setText("abc");
		// A code was sent, but "abc" is not it, so the login fails and the screen stays open.
		register.findViewById(R.id.btn_next).performClick();
		assertTrue(StandIn.await(() -> ShadowToast.showedToast("验证码错误或已过期")));
		assertFalse(LoginPrefs.getBoolean(app, "login") || register.isFinishing());
	}

	@Test
	public void passwordLoginFindsThePhoneUser() throws Exception {
		String phone = phone();
		// Creates the phone user directly in the backend with its texted code; the returned user
		// supplies the expected userid and nick.
		StandIn.post("/api/app/sendsms", "{\"phoneno\":\"" + phone + "\"}");
		JsonObject user = StandIn.post("/api/app/phonelogin", "{\"phoneno\":\"" + phone + "\",\"validcode\":\"" + StandIn.smsCode(phone) + "\"}");
		// The backend accepts "secret1" for this user and refuses "secret2" further down.
		LoginActivity login = passwordLogin(phone, "secret1");
		// Success shows as the login screen starting its next activity, which is the main screen
		// built below.
		assertTrue(StandIn.await(() -> shadowOf(login).peekNextStartedActivity() != null));
		assertTrue(login.isFinishing() && LoginPrefs.getBoolean(app, "login"));
		assertEquals(phone, ConfigPrefs.getString(app, "username"));
		// The password login switches to the phone user's own userid, unlike the QQ and code
		// logins.
		assertEquals(user.get("userid").getAsString(), loginInfo("userid"));
		// the login subscribes the user, not the device's user, to 精选
		assertTrue(StandIn.await(() -> StandIn.channelNames(loginInfo("userid")).contains("精选")));
		assertFalse(StandIn.channelNames(device).contains("精选"));
		// the main screen opened by the login, and a later start, show the user's nick
		String nick = user.get("usernick").getAsString();
		// The nick must show both on the main screen built from the login's intent and on a fresh
		// start.
		MainUI main = Robolectric.buildActivity(MainUI.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertTrue(StandIn.await(() -> nick.equals(text(main.findViewById(R.id.tv_login)))));
		MainUI later = Robolectric.buildActivity(MainUI.class).setup().get();
		assertTrue(StandIn.await(() -> nick.equals(text(later.findViewById(R.id.tv_login)))));

		// Same phone, another password. passwordLogin does not wait, so the refusal toast is
		// polled.
		passwordLogin(phone, "secret2");
		assertTrue(StandIn.await(() -> ShadowToast.showedToast("密码错误")));
	}

	@Test
	public void accountManagementSavesTheProfileAndUploadsThePortrait() throws Exception {
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		// Before sign-in the portrait opens the chooser; after sign-in, a second tap opens account
		// management.
		main.findViewById(R.id.ib_touxiang).performClick();
		signInWithQQ(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.ib_touxiang).performClick();
		AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		EditText nick = account.findViewById(R.id.et_touxiang_nicheng);
		assertEquals("小青", nick.getText().toString());
		// The seeded gender "m" checks the male radio.
		assertTrue(account.maleRadio.isChecked());

		nick.setText("青青");
		((EditText) account.findViewById(R.id.et_touxiang_qianming)).setText("你好");
		account.femaleRadio.performClick();
		account.findViewById(R.id.ib_touxiang).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// A 400 x 300 PNG is written to the cache and then returned as the picked file's URI.
		File picture = new File(app.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Hands the file back as the pick's result, in place of a system picker.
		shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		account.findViewById(R.id.tab_tv_queding).performClick();
		assertTrue(StandIn.await(() -> ShadowToast.showedToast("保存成功")));
		assertEquals("青青", loginInfo("usernick"));
		// Checking the female radio saved gender "2".
		assertEquals("2", loginInfo("usergenderid"));
		assertTrue(new File(ConfigPrefs.getString(app, "sp_user_pic")).exists());
		// The screen closes on a delay after saving.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(account.isFinishing());
		// the menu and the title bar show the saved portrait (cropped to 300 px), not the default head
		for (int id : new int[] { R.id.ib_touxiang, R.id.tab_iv_menu }) {
			Drawable avatar = ((ImageView) main.findViewById(id)).getDrawable();
			assertEquals(300, ((BitmapDrawable) avatar).getBitmap().getWidth());
		}

		// the stand-in keeps the profile and serves the uploaded portrait
		assertTrue(StandIn.await(() -> oauthLogin().get("userportrait").getAsString().contains("/files/avatar/")));
		JsonObject kept = oauthLogin();
		assertEquals("你好", kept.get("userdescribe").getAsString());
		assertEquals("2", kept.get("usergenderid").getAsString());
		try (InputStream served = new URL(kept.get("userportrait").getAsString()).openStream()) {
			// The file served at the portrait URL must match the app's cropped file byte for byte.
			assertArrayEquals(Files.readAllBytes(new File(account.cropUri.getPath()).toPath()), served.readAllBytes());
		}
	}

	@Test
	public void logOutClearsTheAccountAndTheMenu() throws Exception {
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		main.findViewById(R.id.tv_login).performClick();
		signInWithQQ(shadowOf(main).getNextStartedActivity());
		// A portrait path is set first, so that the logout's clearing of sp_user_pic can be seen.
		ConfigPrefs.setString(app, "sp_user_pic", "/sdcard/srqb_img/user_portrait.jpg");
		main.findViewById(R.id.rl_setting).performClick();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		setting.findViewById(R.id.ll_exit_login).performClick();
		// Logging out asks first; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.showedToast("QQ登录注销成功"));
		assertFalse(LoginPrefs.getBoolean(app, "login") || LoginPrefs.getBoolean(app, "QQ") || ShareSDK.getPlatform(QQ.NAME).isValid());
		assertNull(ConfigPrefs.getString(app, "sp_user_pic"));
		// Logging out returns to the device user with an empty nick, not to a state without a
		// userid.
		assertEquals(device, loginInfo("userid"));
		assertEquals("", loginInfo("usernick"));
		assertEquals("立即登录", text(main.findViewById(R.id.tv_login)));

		// A second logout finds nobody signed in.
		setting.findViewById(R.id.ll_exit_login).performClick();
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
	}

	/** Signs in on the chooser the intent opens, with a QQ account seeded into the ShareSDK stand-in. */
	private void signInWithQQ(Intent chooser) throws Exception {
		// The intent must target the chooser. The seeded openid "qq-" + device is what
		// oauthLogin() later looks up.
		assertEquals(SelectLoginActivity.class.getName(), chooser.getComponent().getClassName());
		ShareSDK.seedAccount(QQ.NAME, "qq-" + device, "小青", "m", null);
		SelectLoginActivity select = Robolectric.buildActivity(SelectLoginActivity.class, chooser).setup().get();
		select.findViewById(R.id.iv_login_qq).performClick();
		// The chooser finishes once the sign-in completes, and a broadcast with action
		// "update.refrush" must have been sent by then.
		assertTrue(StandIn.await(select::isFinishing));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "update.refrush".equals(i.getAction())));
	}

	private JsonObject oauthLogin() {
		// Logs in again with the seeded QQ openid and logintype "2", returning the backend's
		// current row for that user; tests read what the backend kept through it.
		return StandIn.post("/api/app/oauthlogin", "{\"openid\":\"qq-" + device + "\",\"logintype\":\"2\"}");
	}

	private String sendCode(RegisterActivity register, String phone) throws Exception {
		((EditText) register.findViewById(R.id.et_phone_num)).setText(phone);
		register.findViewById(R.id.btn_send_again).performClick();
		// The code is read once the sending toast shows; smsCode returns the code the backend
		// recorded for the number.
		assertTrue(StandIn.await(() -> ShadowToast.showedToast("正在发送验证码，请稍候")));
		return StandIn.smsCode(phone);
	}

	private LoginActivity passwordLogin(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_name)).setText(phone);
		((EditText) login.findViewById(R.id.edit_psd)).setText(password);
		// Returns right after the tap, so callers poll for the outcome.
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/** A phone number of its own for each test (the stand-in lives through the run). */
	private String phone() {
		// Makes 11 digits: "139" plus the id's hash folded to 8 digits. For example, hash
		// -123456789 gives abs 123456789, mod 100000000 is 23456789, so the number is 13923456789.
		return "139" + String.format("%08d", Math.abs(device.hashCode()) % 100000000);
	}
}
