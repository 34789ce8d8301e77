package com.prisara.app.validations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cndemoz.avalidations.EditTextValidator;
import com.cndemoz.avalidations.ValidationModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-up form rules, run through EditTextValidator as the sign-up screens run them.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidationsTest {
	private Activity activity;
	private EditText phone;
	private EditText password;
	private EditText confirm;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		phone = new EditText(activity);
		password = new EditText(activity);
		confirm = new EditText(activity);
	}

	private EditTextValidator phoneValidator() {
		return new EditTextValidator(activity)
				.add(new ValidationModel(phone, new MoblePhoneValidation())).execute();
	}

	private EditTextValidator passwordValidator() {
		return new EditTextValidator(activity)
				.add(new ValidationModel(password, new PasswordValidation()))
				.add(new ValidationModel(confirm, new ConfirmPasswordValidation(password)))
				.execute();
	}

	@Test
	public void mobilePhone() {
		phone.setText("13912345678");
		assertTrue(phoneValidator().validate());
		assertNull(ShadowToast.getTextOfLatestToast());

		phone.setText("1391234567");
		assertFalse(phoneValidator().validate());
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordAndConfirmation() {
		password.setText("123456");
		confirm.setText("123456");
		assertTrue(passwordValidator().validate());
		assertNull(ShadowToast.getTextOfLatestToast());

		confirm.setText("123457");
		assertFalse(passwordValidator().validate());
		assertEquals("两次输入的密码不同，请重新输入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stopsAtFirstFailingRule() {
		password.setText("12345");
		confirm.setText("54321");
		assertFalse(passwordValidator().validate());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
	}
}
