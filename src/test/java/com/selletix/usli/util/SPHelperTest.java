/*
 * Tests SPHelper.dealToken, which logs in with the saved name and password against the local
 * Backend. Success fills in the user id, user type, mobile and a cookie token. A refused password
 * leaves the user logged out, clears mobile and token, and toasts the server's message.
 */
package com.selletix.usli.util;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import com.selletix.usli.Wait;

@RunWith(RobolectricTestRunner.class)
public class SPHelperTest {
	private SPHelper sp;

	@Before
	public void setUp() {
		Backend.start();
		sp = SPHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void savedLoginLogsIn() {
		sp.setLoginname("13800000001");
		sp.setPassword("password1");
		sp.setUserdesc("张先生");
		sp.dealToken(null);
		// dealToken logs in asynchronously, so the test waits for the login flag before reading
		// the stored fields.
		Wait.until(() -> sp.getIslogin());
		assertEquals("1", sp.getUserid());
		assertEquals("张先生", sp.getUserdesc());
		assertEquals(1, sp.getUserType());
		assertEquals("13800000001", sp.getMobile());
		assertFalse(sp.getCookieToken().isEmpty());
	}

	@Test
	public void wrongSavedPasswordStaysLoggedOutAndToastsServerMsg() {
		sp.setLoginname("13800000001");
		sp.setPassword("changed-elsewhere");
		sp.setUserdesc("张先生");
		// The mobile is set beforehand so the test can show that the failed login clears it to an
		// empty string.
		sp.setMobile("13800000001");
		sp.dealToken(null);
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(sp.getIslogin());
		assertEquals("", sp.getMobile());
		assertEquals("", sp.getCookieToken());
	}
}
