/*
 * Robolectric tests of PluginWrapper, the calls a Unity game script makes into the plugin. Before
 * each test MainActivity starts with both permissions granted, the channel account is player1, an
 * AuthServer listens on a free local port, and init names the GameObject "Player". Results are
 * read from the log: messages to the game appear under tag Unity as "Player <method> <json>", and
 * channel SDK calls appear under tag Channel. Callbacks may arrive after the call returns, so
 * awaitUnity polls, while the channel log is read at once.
 */
package com.syritra.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import authserver.AuthServer;

import com.sun.net.httpserver.HttpServer;
import com.syritra.protocol.CallbackMethod;
import com.syritra.protocol.CallbackStatus;
import com.syritra.util.UtilHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginWrapperTest {

	private HttpServer server;
	private String authUrl;

	/** The game started with the permissions granted before, its auth server up, and its listener set. */
	@Before
	public void startGame() throws Exception {
		// Granted before the activity starts, so its start-up check queues no request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
		Robolectric.buildActivity(MainActivity.class).setup();
		// ChannelSDK.login signs in whatever account this property names, and fails when it is
		// unset.
		System.setProperty("channel.account", "player1");
		// authserver.port defaults to 0, so the system picks a free port, which the next line
		// reads back.
		server = AuthServer.start();
		authUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/auth";
		PluginWrapper.init("Player");
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("channel.account");
	}

	/** Waits up to 10 s for the callback that the GameObject "Player" gets, and returns its last one. */
	private static JSONObject awaitUnity(String method) throws Exception {
		String prefix = "Player " + method + " ";
		// 200 tries of 50 ms make the limit. The sleep sits in the update clause, so the first
		// scan runs without waiting.
		for (int tries = 0; tries < 200; tries++, Thread.sleep(50)) {
			String last = null;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
				// Every matching line is scanned and the last one kept, so a method answered twice
				// gives its newest answer.
				if (item.msg.startsWith(prefix))
					last = item.msg.substring(prefix.length());
			}
			if (last != null)
				return new JSONObject(last);
		}
		throw new AssertionError("no " + method);
	}

	private static List<String> channelCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Channel"))
			calls.add(item.msg);
		return calls;
	}

	@Test
	public void channelComesFromTheManifest() {
		assertEquals("official", PluginWrapper.get_channel());
	}

	@Test
	public void parseFuncParamKeepsPairsAndSkipsBadClauses() {
		// Traced: "a=1" sets a; "bad" has no '=' and is dropped; "b=2=3" keeps only 2; the later
		// "a=4" overwrites a.
		Map<String, String> params = UtilHelper.parseFuncParam("a=1&bad&b=2=3&a=4");

		assertEquals(Map.of("a", "4", "b", "2"), params);
	}

	@Test
	public void authLoginAfterLoginGetsTheUserAndAPassport() throws Exception {
		// The Init callback from init must report success before the login.
		assertEquals(CallbackStatus.Success, awaitUnity(CallbackMethod.Init).getInt("code"));
		PluginWrapper.login();
		JSONObject login = awaitUnity(CallbackMethod.Login);
		assertEquals(CallbackStatus.Success, login.getInt("code"));
		assertEquals("player1", login.getString("userID"));
		PluginWrapper.switch_account();
		JSONObject switched = awaitUnity(CallbackMethod.SwitchAccount);
		// switch_account signs in again, and ChannelSDK.login draws a fresh random token, so only
		// the newer token stays valid for auth.
		assertNotEquals(login.getString("token"), switched.getString("token"));
		assertTrue(PluginWrapper.is_logined());

		// The server answers status 1 with a fresh passport only when the posted token is the one
		// ChannelSDK still holds for player1.
		PluginWrapper.auth_login(7, authUrl);

		JSONObject auth = awaitUnity(CallbackMethod.AuthLogin);
		assertEquals(CallbackStatus.Success, auth.getInt("code"));
		assertEquals("player1", auth.getString("userID"));
		assertFalse(auth.getString("passport").isEmpty());
	}

	@Test
	public void authLoginWithNothingListeningGets4() throws Exception {
		PluginWrapper.login();
		// With the server stopped, nothing listens on the port, so the request itself fails.
		server.stop(0);

		PluginWrapper.auth_login(7, authUrl);

		assertEquals(CallbackStatus.AuthLoginProcessException, awaitUnity(CallbackMethod.AuthLogin).getInt("code"));
	}

	@Test
	public void authLoginAnswered500Gets3() throws Exception {
		server.createContext("/broken", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		PluginWrapper.login();

		PluginWrapper.auth_login(7, authUrl.replace("/auth", "/broken"));

		assertEquals(CallbackStatus.AuthLoginResponseError, awaitUnity(CallbackMethod.AuthLogin).getInt("code"));
	}

	@Test
	public void authLoginAfterLogoutGets5() throws Exception {
		PluginWrapper.login();
		// logout makes ChannelSDK forget its token, so holdsToken is false for any token posted
		// afterwards.
		PluginWrapper.logout();
		assertEquals(CallbackStatus.Success, awaitUnity(CallbackMethod.Logout).getInt("code"));
		assertFalse(PluginWrapper.is_logined());

		PluginWrapper.auth_login(7, authUrl);

		assertEquals(CallbackStatus.AuthLoginProcessFailed, awaitUnity(CallbackMethod.AuthLogin).getInt("code"));
	}

	@Test
	public void loginWithNoAccountFails() throws Exception {
		System.clearProperty("channel.account");

		PluginWrapper.login();

		assertEquals(CallbackStatus.Failed, awaitUnity(CallbackMethod.Login).getInt("code"));
		assertFalse(PluginWrapper.is_logined());
	}

	@Test
	public void payIsAnsweredUnpaid() throws Exception {
		// ChannelSDK.pay always returns false, so the game hears Failed.
		PluginWrapper.pay("gems100", "100 gems", "A pouch of gems", 0.99f, "order-1");

		assertEquals(CallbackStatus.Failed, awaitUnity(CallbackMethod.Pay).getInt("code"));
	}

	@Test
	public void exitGameLeavesTheExitToTheGame() throws Exception {
		PluginWrapper.exit_game();

		assertEquals(CallbackStatus.ExitGameUnsupported, awaitUnity(CallbackMethod.ExitGame).getInt("code"));
	}

	@Test
	public void theRoleReachesTheChannelAndIsUpdated() {
		// Server 7 East, user player1, role r1 Hero, level 10, vip 2. update_role_info then
		// changes only the name, level and vip, and the channel line keeps server 7 and role r1
		// from enter_game.
		PluginWrapper.enter_game(7, "East", "player1", "r1", "Hero", 10, 2, false);
		PluginWrapper.update_role_info("Hero", 11, 3);

		List<String> calls = channelCalls();
		assertEquals("enterGame server=7 East user=player1 role=r1 Hero level=10 vip=2", calls.get(calls.size() - 2));
		assertEquals("updateRole server=7 East user=player1 role=r1 Hero level=11 vip=3", calls.get(calls.size() - 1));
	}

	@Test
	public void screensAndEventsAreHandedToTheChannel() {
		// The six calls are checked right after they are made, with no wait. They come last in the
		// channel log, in call order.
		PluginWrapper.setDebugMode(true);
		PluginWrapper.show_float_view(1);
		PluginWrapper.hide_float_view();
		PluginWrapper.user_platform();
		PluginWrapper.customer_service("vip");
		PluginWrapper.track_event("level", "up", "11");

		List<String> calls = channelCalls();
		assertEquals(Arrays.asList("setDebugMode true", "showFloatView 1", "hideFloatView", "userPlatform",
				"customerService vip", "trackEvent level up 11"), calls.subList(calls.size() - 6, calls.size()));
	}
}
