/*
 * Wraps the text once, at construction, to the screen width minus 40, and paints it centred on
 * black; close empties the lines, leaving a blank screen.
 */
package com.game;

import javax.microedition.lcdui.Graphics;

// 全屏消息框
public final class MessageBox {
	private String[] lines;

	public MessageBox(String text) {
		lines = Draw.splitLines(text, Game.screenWidth - 40);
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		g.setColor(0xFFFFFF);
		int lineHeight = GameFont.getInstance().getHeight();
		for (int i = 0; i < lines.length; i++) {
			// The block is centred vertically: 3 lines of 16 px on a 320 px screen start at (320 -
			// 48) / 2 = 136.
			Draw.drawString(g, lines[i], Game.screenWidth / 2,
					(Game.screenHeight - lines.length * lineHeight) / 2 + i * lineHeight,
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	public final void close() {
		lines = new String[0];
	}
}
