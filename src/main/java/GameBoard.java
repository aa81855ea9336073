/*
 * Hosts a Game panel either as an applet, whose start and stop drive the Game's timer, or as a
 * standalone 412x425 window through main.
 */
import java.awt.EventQueue;

import javax.swing.JApplet;
import javax.swing.JFrame;

public class GameBoard extends JApplet {
	Game b;

	public void init() {
		try {
			// invokeAndWait blocks init until the panel is built and added on the event thread, so
			// b is set before start uses it.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					b = new Game();
					add(b);
				}
			});
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public void start() {
		b.start();
	}

	public void stop() {
		b.stop();
	}

	public static void main(String[] args) {
		Game db = new Game();
		// Fetching begins before the frame is shown, and closing the window exits the JVM.
		db.start();
		JFrame frame = new JFrame("GameBoard");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(db);
		frame.setSize(412, 425);
		frame.setVisible(true);
	}
}
