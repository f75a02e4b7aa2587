package com.selletix.usli.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SPHelperTest {
	private SPHelper sp;

	@Before
	public void setUp() {
		Backend.start();
		sp = SPHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void newInstallGetsAnAnonymousToken() throws Exception {
		sp.dealToken(null);
		waitFor(() -> sp.getUserid().equals("-1"));
		assertFalse(sp.getCookieToken().isEmpty());
		assertFalse(sp.getIslogin());
		assertFalse(sp.getMachineCode().isEmpty());
	}

	@Test
	public void savedLoginLogsIn() throws Exception {
		sp.setLoginname("13800000001");
		sp.setPassword("password1");
		sp.setUserdesc("张先生");
		sp.dealToken(null);
		waitFor(() -> sp.getIslogin());
		assertEquals("1", sp.getUserid());
		assertEquals("张先生", sp.getUserdesc());
		assertEquals(1, sp.getUserType());
		assertEquals("13800000001", sp.getMobile());
		assertFalse(sp.getCookieToken().isEmpty());
	}

	@Test
	public void wrongSavedPasswordStaysLoggedOutAndToastsServerMsg() throws Exception {
		sp.setLoginname("13800000001");
		sp.setPassword("changed-elsewhere");
		sp.setUserdesc("张先生");
		sp.setMobile("13800000001");
		sp.dealToken(null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(sp.getIslogin());
		assertEquals("", sp.getMobile());
		assertEquals("", sp.getCookieToken());
	}
}
