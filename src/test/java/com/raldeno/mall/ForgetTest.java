/*
 * Tests the forgotten-password screen, opened fresh before each test. sendCode asks for a code and
 * reads it back from the stub server, fill sets all four fields, and submit clears toasts and
 * clicks. The tests check local field validation and server refusals. They also check that a
 * success changes the password both in the mall server's user record and in the card service.
 */
package com.raldeno.mall;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Forgotten password through ForgetActivity, the mall server and the card service. */
public class ForgetTest extends MallTestBase {
	private ForgetActivity activity;

	@Before
	public void open() {
		activity = open(ForgetActivity.class, null);
	}

	private void fill(String mobile, String code, String password, String password2) {
		((EditText) activity.findViewById(R.id.forget_tel)).setText(mobile);
		((EditText) activity.findViewById(R.id.forget_code)).setText(code);
		((EditText) activity.findViewById(R.id.forget_newpassword)).setText(password);
		((EditText) activity.findViewById(R.id.forget_newpassword2)).setText(password2);
	}

	private String sendCode(String mobile) throws Exception {
		fill(mobile, "", "", "");
		activity.findViewById(R.id.forget_getcode).performClick();
		waitFor(() -> server.smsCode(mobile) != null);
		long sent = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - sent > 300); // the reply reaches the screen
		return server.smsCode(mobile);
	}

	private void submit() {
		ShadowToast.reset();
		activity.findViewById(R.id.forget_submit).performClick();
	}

	@Test
	public void codeThenNewPasswordChangesItOnBothServers() throws Exception {
		String code = sendCode("13800000000");
		fill("13800000000", code, "654321", "654321");
		submit();
		waitFor(activity::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", server.userByName("13800000000").get("password").getAsString());
		assertEquals("654321", server.cards.passwordOf("13800000000"));
	}

	@Test
	public void eachFieldIsCheckedInOrder() {
		// Each row holds mobile, code, password, confirmation and the expected toast. Each row
		// breaks one field only, so together they fix the order of checks; an 11-character
		// password is refused by the 10-character limit.
		String[][] cases = { { "", "1", "a", "a", "请输入手机号" }, { "138", "", "a", "a", "请输入验证码" },
				{ "138", "1", "", "a", "请输入新密码" }, { "138", "1", "12345678901", "12345678901", "密码最多为10位,请重新输入" },
				{ "138", "1", "a", "", "请确认新密码" }, { "138", "1", "a", "b", "两次密码输入不一致，请确认" } };
		for (String[] c : cases) {
			fill(c[0], c[1], c[2], c[3]);
			submit();
			// Validation runs before any request, so the toast is there straight after the click.
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		fill("", "", "", "");
		activity.findViewById(R.id.forget_getcode).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownNumberAndWrongCodeAreRefused() throws Exception {
		fill("13000000000", "", "", "");
		activity.findViewById(R.id.forget_getcode).performClick();
		waitForToast("该手机号未注册");
		String code = sendCode("13800000000");
		// Picks a code that surely differs from the one sent.
		fill("13800000000", code.equals("000000") ? "111111" : "000000", "654321", "654321");
		submit();
		waitForToast("验证码错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog is gone
		assertFalse(activity.isFinishing());
		// The stored password keeps its starting value after a refused code.
		assertEquals("123456", server.userByName("13800000000").get("password").getAsString());
	}

	@Test
	public void userWithoutCardAccountIsRefusedByTheCardService() throws Exception {
		String code = sendCode("13700000000");
		fill("13700000000", code, "654321", "654321");
		submit();
		waitForToast("修改失败");
		assertFalse(activity.isFinishing());
		HashMap<String, Object> msg = new HashMap<String, Object>();
		// A message of the same shape for this user is sent straight to the card service. A reply
		// ending in |200001 shows the refusal came from there.
		msg.put("msg", "5001|13700000000|dev|x");
		String reply = WebServiceVisitor.callWebService("bizProcess", msg);
		assertNotNull(reply);
		assertTrue(reply.endsWith("|200001"));
	}
}
