/*
 * Holds one player's id, date text, name, colour, position and velocity, filled in through the
 * setters. draw() paints the player at its position on any Graphics, and toString() gives the
 * one-line text that the tests compare.
 */
import java.awt.Color;
import java.awt.Graphics;

// One player on the board, as read from the game's server.
public class Player {
	int id;
	String lastdate;
	String name;
	Color color;
	double x, y, dx, dy;

	public Player(int id, String lastdate, String name) {
		this.id = id;
		this.lastdate = lastdate;
		this.name = name;
	}

	public void setColor(int red, int green, int blue) {
		color = new Color(red, green, blue);
	}

	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setVelocity(double dx, double dy) {
		this.dx = dx;
		this.dy = dy;
	}

	// a small dot in the player's colour, with its name beside it
	public void draw(Graphics g) {
		g.setColor(color);
		// The oval's 10-pixel box starts 5 left of and 5 above the truncated position, so a player
		// at (110.0, 120.0) covers 105..115 by 115..125, centred on its point.
		g.fillOval((int) x - 5, (int) y - 5, 10, 10);
		g.drawString(name, (int) x + 8, (int) y + 4);
	}

	public String toString() {
		return id + " " + name + " " + lastdate + " at (" + x + ", " + y + ") moving (" + dx + ", " + dy + ")";
	}
}
