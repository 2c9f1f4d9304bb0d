// Stand-in for the profile web service that UUIDParser asks, not the real one: it answers on
// loopback from the profiles it is given.
package profiles;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ProfileService {
	private final Map<UUID, String[]> profiles = new LinkedHashMap<>();
	private final HttpServer server;

	/** Port 0 takes a free one. */
	public ProfileService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** The names in order; each after the first as name@epochMillis of the change to it. */
	public void add(UUID uuid, String... names) {
		profiles.put(uuid, names);
	}

	/** The base address, e.g. for the system property clans.profile-api. */
	public String getAddress() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** By current name: {"id","name"}; by UUID + /names: the names with changedToAt; else nothing. */
	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = null;
		for (Map.Entry<UUID, String[]> profile : profiles.entrySet()) {
			String id = profile.getKey().toString().replace("-", "");
			String[] names = profile.getValue();
			String current = names[names.length - 1].split("@")[0];
			if (path.equalsIgnoreCase("/users/profiles/minecraft/" + current))
				body = "{\"id\":\"" + id + "\",\"name\":\"" + current + "\"}";
			else if (path.equals("/user/profiles/" + id + "/names")) {
				StringJoiner list = new StringJoiner(",", "[", "]");
				for (String name : names) {
					String[] change = name.split("@");
					list.add("{\"name\":\"" + change[0] + "\"" + (change.length > 1 ? ",\"changedToAt\":" + change[1] : "") + "}");
				}
				body = list.toString();
			}
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 204 : 200, body == null ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** port uuid=name,name@epochMillis... */
	public static void main(String[] args) throws IOException {
		ProfileService service = new ProfileService(Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++) {
			String[] profile = args[i].split("=", 2);
			service.add(UUID.fromString(profile[0]), profile[1].split(","));
		}
		System.out.println("Profile service at " + service.getAddress());
	}
}
