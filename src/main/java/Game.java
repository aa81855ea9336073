/*
 * Fetches player records over HTTP and draws them on a Swing panel. getStatus reads a status
 * listing and adds a Player for each id not already held; getMove reads a move listing and updates
 * position and velocity of players already in the list. start runs both once, then a one-second
 * Swing timer runs getMove on a background thread followed by repaint, and paintComponent draws
 * from the same players list. getStatus has to run before getMove, because moves only update
 * players that are already present.
 */
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.Timer;

public class Game extends JPanel {

	/**
	 * Filled only by getStatus; getMove and paintComponent read the players it holds.
	 */
	ArrayList<Player> players;
	private Timer myTimer;

	public Game() {
		players = new ArrayList<Player>();
	}

	public void showPlayers() {
		for (Player p : players)
			System.out.println(p);
	}

	public void getStatus() {
		String sURL = "http://www.gameboard.example/python/db/gameboard.py?action=status";
		URL u;
		String s;
		try {
			// open connection
			u = new URL(sURL);
			BufferedReader fin = new BufferedReader(new InputStreamReader(
					u.openStream()));
			// Only lines opening with a double quote are used: a quoted username in fixed columns,
			// a quoted date, then whitespace-separated id, red, green, blue, x, y, dx, dy and a
			// quoted name.
			while ((s = fin.readLine()) != null) {
				if (!s.startsWith("\""))
					continue;
				// look for double quotes

				// first item
				String username = s.substring(1, 20);
				// next item
				String rest = s.substring(21);
				// i is the date's opening quote in rest, and j is the closing quote's offset after
				// it; for rest = ` "d1" 7 ...`, i=1, j=2, lastdate = substring(2,4) = "d1" and b
				// starts at index 5.
				int i = rest.indexOf('"');
				int j = rest.substring(i + 1).indexOf('"');
				String lastdate = rest.substring(i + 1, i + j + 1);
				String b = rest.substring(i + j + 2);
				StringTokenizer st = new StringTokenizer(b);
				int id = Integer.parseInt(st.nextToken());
				int red = Integer.parseInt(st.nextToken());
				int grn = Integer.parseInt(st.nextToken());
				int blu = Integer.parseInt(st.nextToken());
				double x = (Double.valueOf(st.nextToken())).doubleValue();
				double y = (Double.valueOf(st.nextToken())).doubleValue();
				double dx = (Double.valueOf(st.nextToken())).doubleValue();
				double dy = (Double.valueOf(st.nextToken())).doubleValue();
				String last = st.nextToken();
				// remove the double quotes
				String player_name = last.substring(1, last.length() - 1);
				// add player if not in list
				boolean isfound = false;
				// A repeated id is skipped, so colour, date and name come from the first line seen
				// for that id.
				for( Player p : players )
					if( p.id == id )
						isfound = true;
				if( isfound )
					continue;
				Player p = new Player(id, lastdate, player_name);
				p.setColor(red, grn, blu);
				p.setPosition(x, y);
				p.setVelocity(dx, dy);
				players.add(p);

			}
			fin.close();
		} catch (MalformedURLException mue) {
			System.out.println(mue);
		} catch (IOException ioe) {
			System.out.println(ioe);
		}
	}

	public void getMove() {
		String sURL = "http://www.gameboard.example/python/db/gameboard.py?action=move";
		URL u;
		String s;
		try {
			// open connection
			u = new URL(sURL);
			BufferedReader fin = new BufferedReader(new InputStreamReader(
					u.openStream()));
			while ((s = fin.readLine()) != null) {
				// The first token is the "id" label, which the next lines skip before reading id,
				// x, y, dx and dy.
				if( ! s.startsWith("id") )
					continue;
				StringTokenizer st = new StringTokenizer(s);
				st.nextToken();
				int id = Integer.parseInt(st.nextToken());
				double x = (Double.valueOf(st.nextToken())).doubleValue();
				double y = (Double.valueOf(st.nextToken())).doubleValue();
				double dx = (Double.valueOf(st.nextToken())).doubleValue();
				double dy = (Double.valueOf(st.nextToken())).doubleValue();
				// Only the first player with a matching id is updated; an id getStatus never added
				// is dropped.
				for (Player p : players) {
					if (p.id != id)
						continue;
					p.setPosition(x, y);
					p.setVelocity(dx, dy);
					break;
				}
			}
			fin.close();
		} catch (MalformedURLException mue) {
			System.out.println(mue);
		} catch (IOException ioe) {
			System.out.println(ioe);
		}
	}

	/**
	 * Console run: one status and one move fetch, then each player is printed through its
	 * toString.
	 */
	public static void main(String args[]) {
		Game db = new Game();
		db.getStatus();
		db.getMove();
		db.showPlayers();
	}

	public void start() {
		// Status is read once here, before the timer starts; each timer tick only refreshes moves and
		// repaints.
		this.getStatus();
		this.getMove();
		// Fires every 1000 ms on the event thread.
		myTimer = new Timer(1000, new TimerHandler());
		myTimer.start();
	}

	public void stop() {
		// Needs start to have run first, since myTimer is assigned only there.
		myTimer.stop();
	}

	private class TimerHandler implements ActionListener {
		/**
		 * The most recently started read, checked so that reads never overlap.
		 */
		private Thread reader;

		public void actionPerformed(ActionEvent e) {
			// Moves are read off the event thread; a tick is skipped while the last read runs.
			if (reader != null && reader.isAlive())
				return;
			reader = new Thread() {
				public void run() {
					getMove();
					repaint();
				}
			};
			reader.start();
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		// Clears the background before each player draws itself.
		super.paintComponent(g);
		for (Player p : players) {
			p.draw(g);
		}
	}

}
