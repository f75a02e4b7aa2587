/*
 * Checks two reply rules in NetgsonHelper against the Backend. A reply body that is not JSON is
 * replaced by a fixed server-error JSON. A reply saying no token renews the anonymous session, so
 * the next call succeeds.
 */
package com.selletix.usli.net;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.selletix.usli.Wait;
import com.selletix.usli.util.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NetgsonHelperTest {
	private Context app;

	@Before
	public void setUp() {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void replyThatIsNotJsonBecomesServerError() {
		// Fetching the apk file as if it were an API call gives a reply body that is not JSON.
		String rv = NetgsonHelper.getIsFromUrl(false, "http://appserver.example:8023/files/usli.apk", app);
		assertEquals("{\"IsSuccess\":false,\"Msg\":\"服务端异常，请稍后再试。\",\"ErrorMsg\":\"\"}", rv);
	}

	@Test
	public void noTokenReplyRenewsTheSession() throws Exception {
		SPHelper sp = SPHelper.getInstance(app);
		sp.setCookieToken("c-never-issued");
		String rv = NetgsonHelper.getIsFromUrl(true, NetgsonHelper.getversionurl + "?AppType=2", app);
		assertTrue(rv.contains("无token"));
		// Renewal runs on another thread and ends with user id -1 and a new cookie token, after
		// which the same request returns a Version.
		Wait.until(() -> sp.getUserid().equals("-1"));
		assertNotEquals("c-never-issued", sp.getCookieToken());
		assertTrue(NetgsonHelper.getIsFromUrl(true, NetgsonHelper.getversionurl + "?AppType=2", app).contains("\"Version\""));
	}
}
