// Stands in for the applet host: it runs GameBoard as a host runs an applet, in a window of the
// applet's size, calling init() then start(), and stop() when the window closes.
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The listener runs before the frame's EXIT_ON_CLOSE action ends the JVM, so the applet's stop()
 * still gets called when the window closes.
 */
public class AppletHost {

	public static void main(String[] args) {
		final GameBoard applet = new GameBoard();
		JFrame frame = new JFrame("GameBoard");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
			}
		});
		frame.add(applet);
		frame.setSize(412, 425);
		// init() and then start() run on the main thread before the frame is shown, the order an
		// applet host uses.
		applet.init();
		applet.start();
		frame.setVisible(true);
	}
}
