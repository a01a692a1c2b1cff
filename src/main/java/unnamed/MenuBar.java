package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An animation of rectangles. Each rect is {action, frame, x, y, width, height, colour}, placed
 * relative to the position; paint draws the rects of the current action and frame, and update
 * steps to the next frame of the action.
 */
public final class MenuBar {
	private int[][] rects;
	private int action;
	private int frame;
	private int frameCount;
	private int x;
	private int y;

	public MenuBar(int[][] rects) {
		this.rects = rects;
	}

	public final void setAction(int action) {
		this.action = action;
		frame = 0;
		frameCount = 1;
		for (int i = 0; i < rects.length; i++) {
			if (rects[i][0] == action && rects[i][1] >= frameCount) {
				frameCount = rects[i][1] + 1;
			}
		}
	}

	public final int getAction() {
		return action;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final void paint(Graphics g) {
		for (int i = 0; i < rects.length; i++) {
			int[] r = rects[i];
			if (r[0] == action && r[1] == frame) {
				g.setColor(r[6]);
				g.fillRect(x + r[2], y + r[3], r[4], r[5]);
			}
		}
	}

	public final void update() {
		frame = (frame + 1) % frameCount;
	}
}
