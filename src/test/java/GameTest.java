/*
 * Runs Game and GameBoard against one local HTTP server that answers the game's single path. Each
 * test first sets that server's answers, held in static fields: a status text, a list of move
 * texts and a delay. setUp then points the HTTP proxy at the server and captures standard output,
 * so tests can check what Game prints, the players it holds, the pixels it paints and whether its
 * event thread stays free.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

// Game's fixed URLs reach a small server in the test through the JVM's proxy settings.
public class GameTest {
	/**
	 * These statics are written by the test thread and read or bumped by the server's handler
	 * threads; moveCalls counts move reads and delay is the sleep in milliseconds before each
	 * answer.
	 */
	static HttpServer server;
	static String status;
	static String[] moves;
	static int moveCalls;
	static int delay;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	PrintStream stdout = System.out;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system pick a free port; setUp reads it back to aim the proxy there.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/python/db/gameboard.py", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// status as chosen; each move read gets the next move answer, then the last again
				String body = ex.getRequestURI().getQuery().equals("action=status") ? status
						: moves[Math.min(moveCalls++, moves.length - 1)];
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
				}
				// Length in chars matches the byte count only because every answer here is ASCII.
				ex.sendResponseHeaders(200, body.length());
				ex.getResponseBody().write(body.getBytes());
				ex.close();
			}
		});
		// A cached pool gives each request its own thread, so one delayed answer doesn't hold up
		// the others.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	@Before
	public void setUp() {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		// Autoflush makes each println reach the buffer at once, before the asserts read it.
		System.setOut(new PrintStream(out, true));
		// a stray line in each answer; alice twice in status; a move for unknown id 9
		status = "\"alice              \" \"2026-12-01\" 1 255 0 0 100 100 10 20 \"Alice\"\nstray\n"
				+ "\"bob                \" \"2026-12-02\" 2 0 0 255 200 50 -5 5 \"Bob\"\n"
				+ "\"alice              \" \"2026-12-03\" 1 0 255 0 300 300 0 0 \"Alice2\"\n";
		// The first move answer carries a stray line and the unknown id 9; every later read gets
		// the second answer, which moves both players again.
		moves = new String[] { "stray\nid 1 110 120 10 20\nid 9 1 1 1 1\nid 2 195 55 -5 5\n",
				"id 1 120 140 10 20\nid 2 190 60 -5 5\n" };
		moveCalls = 0;
		delay = 0;
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	@Test
	public void mainPrintsEachPlayerOnceAtItsMovedPosition() {
		// Only the first alice row is expected, with its name and date, placed at the first move
		// answer's (110, 120); id 9 never appears.
		Game.main(null);
		assertEquals("1 Alice 2026-12-01 at (110.0, 120.0) moving (10.0, 20.0)\n"
				+ "2 Bob 2026-12-02 at (195.0, 55.0) moving (-5.0, 5.0)\n", out.toString());
	}

	@Test
	public void getStatusWithNoServerPrintsTheErrorAndAddsNoPlayer() throws IOException {
		// Opening and then closing a socket yields a port with nothing listening, so Game's
		// request should fail to connect.
		ServerSocket free = new ServerSocket(0);
		System.setProperty("http.proxyPort", "" + free.getLocalPort());
		free.close();
		Game game = new Game();
		game.getStatus();
		assertTrue(out.toString().startsWith("java.net.ConnectException"));
		assertTrue(game.players.isEmpty());
	}

	@Test
	public void startReadsPlayersAndEachTickMovesAndPaintsThem() throws Exception {
		Game game = new Game();
		game.setSize(400, 400);
		game.start();
		assertEquals(2, game.players.size());
		// Alice's colour 255 0 0 is red, and start() has already applied the first move read, so
		// her dot's centre is at (110, 120).
		assertEquals(Color.RED.getRGB(), pixel(game, 110, 120));
		Thread.sleep(1300);
		game.stop();
		// After 1300 ms at least one tick has used the second move answer, putting Alice at (120,
		// 140) and blue Bob (0 0 255) at (190, 60).
		assertEquals(Color.RED.getRGB(), pixel(game, 120, 140));
		assertEquals(Color.BLUE.getRGB(), pixel(game, 190, 60));
	}

	@Test
	public void slowServerGetsNoTickDuringTheLoadAndLeavesTheEventThreadFree() throws Exception {
		delay = 1200;
		Game game = new Game();
		game.start();
		// Exactly one move read despite the 1200 ms delay, so no tick requested moves while
		// start() was loading.
		assertEquals(1, moveCalls);
		Thread.sleep(1200);
		long t = System.currentTimeMillis();
		// An empty task queued on the event thread must finish within 500 ms, so slow server reads
		// can't be blocking that thread.
		EventQueue.invokeAndWait(new Thread());
		assertTrue(System.currentTimeMillis() - t < 500);
		game.stop();
	}

	@Test
	public void appletInitThenStartHoldsTheServersPlayers() {
		GameBoard board = new GameBoard();
		board.init();
		board.start();
		// Two players, not three, because the second alice row repeats id 1.
		assertEquals(2, board.b.players.size());
		board.stop();
	}

	static int pixel(Game game, int x, int y) {
		// Paints into a fresh 400 x 400 image off screen and reads a single pixel, so the check
		// doesn't depend on a window being shown.
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		game.paintComponent(image.getGraphics());
		return image.getRGB(x, y);
	}
}
