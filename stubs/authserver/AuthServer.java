/*
 * Stand-in for the game's auth server, which can't be had. It listens on 127.0.0.1 at the port that
 * the system property "authserver.port" names (0, the default, takes a free one), reads the form that
 * AuthLogin posts to /auth, and answers {"status":1,"userID":...,"passport":...} with a new passport
 * when the token is one that the channel stand-in gave that user and still holds, else {"status":0}.
 */
package authserver;

import com.sun.net.httpserver.HttpServer;
import com.syritra.util.UtilHelper;

import channelsdk.ChannelSDK;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthServer {

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("authserver.port", 0)), 0);
		server.createContext("/auth", exchange -> {
			Map<String, String> form = UtilHelper.parseFuncParam(
					new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String userID = form.get("userID");
			JSONObject answer = new JSONObject();
			try {
				if (ChannelSDK.holdsToken(userID, form.get("token"))) {
					answer.put("status", 1).put("userID", userID).put("passport", UUID.randomUUID().toString());
				} else {
					answer.put("status", 0);
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
			byte[] reply = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(reply);
			}
		});
		server.start();
		return server;
	}
}
