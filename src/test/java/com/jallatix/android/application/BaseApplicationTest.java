/*
 * Drives BaseApplication's token request. getAccessToken starts it, and a listener set afterwards
 * still hears the outcome: a token that has already been stored in ConfigPrefs, or the HTTP code
 * on failure.
 */
package com.jallatix.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallatix.android.StandIn;
import com.jallatix.android.utils.ConfigPrefs;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The token flow every 401 of the app goes through. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
	/**
	 * Callback records in arrival order, either as name and token or as name, failed and code.
	 */
	private final List<String> heard = new ArrayList<String>();

	private BaseApplication.TokenListener listener(final String name) {
		return new BaseApplication.TokenListener() {
			@Override
			public void onTokenSuccess(String token) {
				heard.add(name + " " + token);
			}

			@Override
			public void onTokenFailure(HttpException e) {
				heard.add(name + " failed " + e.getExceptionCode());
			}
		};
	}

	@Test
	public void aTokenIsStoredBeforeEveryWaitingRequestIsReplayed() throws Exception {
		// Each request is followed by its own listener. Both listeners hear the same stored token,
		// in registration order.
		app.getAccessToken();
		app.setOnTokenRequestListener(listener("apprun"));
		app.getAccessToken();
		app.setOnTokenRequestListener(listener("channels"));
		assertTrue(StandIn.await(() -> heard.size() == 2));
		String token = ConfigPrefs.getString(app, "token");
		assertEquals("[apprun " + token + ", channels " + token + "]", heard.toString());
	}

	@Test
	public void aRefusedTokenReachesTheListener() throws Exception {
		// With /token failing, the listener gets code 500 and no token is stored. The finally
		// block clears the failure because StandIn outlives the test.
		StandIn.fail("/token", true);
		try {
			app.getAccessToken();
			app.setOnTokenRequestListener(listener("apprun"));
			assertTrue(StandIn.await(() -> heard.size() == 1));
			assertEquals("[apprun failed 500]", heard.toString());
			assertNull(ConfigPrefs.getString(app, "token"));
		} finally {
			StandIn.fail("/token", false);
		}
	}
}
