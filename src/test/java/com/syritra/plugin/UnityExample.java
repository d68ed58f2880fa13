package com.syritra.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import authserver.AuthServer;

import com.sun.net.httpserver.HttpServer;
import com.syritra.protocol.CallbackMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: plays the game's part, calling the plugin as its scripts would, and prints the log;
 * the lines tagged Unity are the messages the game gets. Run: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// A player who granted the permissions before starts the game.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
		Robolectric.buildActivity(MainActivity.class).setup();
		System.setProperty("channel.account", System.getProperty("channel.account", "player1"));
		HttpServer server = AuthServer.start();

		PluginWrapper.init("GameManager");
		System.out.println("get_channel: " + PluginWrapper.get_channel());
		PluginWrapper.login();
		PluginWrapper.auth_login(1, "http://127.0.0.1:" + server.getAddress().getPort() + "/auth");
		for (int tries = 0; tries < 200 && ShadowLog.getLogsForTag("Unity").stream()
				.noneMatch(item -> item.msg.contains(CallbackMethod.AuthLogin)); tries++) {
			Thread.sleep(50);
		}
		PluginWrapper.enter_game(1, "East", "player1", "r1", "Hero", 10, 2, false);
		PluginWrapper.update_role_info("Hero", 11, 2);
		PluginWrapper.pay("gems100", "100 gems", "A pouch of gems", 0.99f, "order-1");
		PluginWrapper.exit_game();
		PluginWrapper.logout();
		server.stop(0);
	}
}
