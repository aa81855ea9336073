// A plain stand-in for the game's server, not the server itself: it answers Game's two actions
// from a players file, so that the program can run on this machine.
// Run: java stubs/GameServer.java stubs/players.txt 8000
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class GameServer {

	public static void main(String[] args) throws IOException {
		// one player a line: USERNAME LASTDATE ID RED GREEN BLUE X Y DX DY NAME
		final ArrayList<String[]> players = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(args[0])))
			if (!line.isBlank())
				players.add(line.trim().split("\\s+"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
				Integer.parseInt(args[1])), 0);
		server.createContext("/python/db/gameboard.py", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String action = ex.getRequestURI().getQuery();
				StringBuilder out = new StringBuilder();
				for (String[] p : players) {
					if ("action=status".equals(action))
						out.append(String.format("\"%-19.19s\" \"%s\" %s %s %s %s %s %s %s %s \"%s\"\n",
								(Object[]) p));
					if (!"action=move".equals(action))
						continue;
					// x and y take a velocity step, turning round at the edges of the 400 x 400 board
					for (int k = 6; k < 8; k++) {
						double v = Double.parseDouble(p[k]);
						double d = Double.parseDouble(p[k + 2]);
						if (v + d < 0 || v + d > 400)
							d = -d;
						p[k] = "" + (v + d);
						p[k + 2] = "" + d;
					}
					out.append("id " + String.join(" ", p[2], p[6], p[7], p[8], p[9]) + "\n");
				}
				byte[] body = out.toString().getBytes();
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
	}
}
