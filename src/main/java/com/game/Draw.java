package com.game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.MenuBar;

// 绘图工具
public final class Draw {
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * An animation file has one rectangle a line: action, frame, x, y, width, height and a hex
	 * colour, placed relative to the animation's position. The animation starts on the given
	 * action.
	 */
	public static MenuBar loadAnimation(String path, byte action) {
		String[][] rows = GameUtil.readTable(path);
		int[][] rects = new int[rows.length][7];
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < 7; j++) {
				rects[i][j] = Integer.parseInt(rows[i][j], j == 6 ? 16 : 10);
			}
		}
		MenuBar bar = new MenuBar(rects);
		bar.setAction(action);
		return bar;
	}

	/**
	 * Draws in the game font. A VCENTER anchor, which drawString does not take, centres the
	 * text's height on y.
	 */
	public static void drawString(Graphics g, String text, int x, int y, int anchor) {
		g.setFont(GameFont.getInstance().font);
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= GameFont.getInstance().getHeight() / 2;
			anchor = anchor - Graphics.VCENTER + Graphics.TOP;
		}
		g.drawString(text, x, y, anchor);
	}

	public static void drawLabel(Graphics g, String text, int x, int y, int anchor) {
		drawString(g, text, x, y, anchor);
	}

	// 用数字条绘制数值，锚点作用于整串数字
	public static void drawNumber(Graphics g, int value, int x, int y, Image strip, int digitW,
			int digitH, int anchor) {
		String digits = String.valueOf(value);
		int width = digits.length() * digitW;
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= digitH / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= digitH;
		}
		for (int i = 0; i < digits.length(); i++) {
			g.drawRegion(strip, (digits.charAt(i) - '0') * digitW, 0, digitW, digitH, 0,
					x + i * digitW, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	// 在 w x h 的框内按行绘制文字
	public static void drawTextBox(Graphics g, String text, int x, int y, int w, int h, int color) {
		g.setColor(color);
		drawLines(g, text, x, y, w, h, 0);
	}

	public static void drawDescription(Graphics g, String text, int lineGap, int x, int y, int w,
			int h) {
		drawLines(g, text, x, y, w, h, lineGap);
	}

	private static void drawLines(Graphics g, String text, int x, int y, int w, int h, int lineGap) {
		String[] lines = splitLines(text, w);
		g.setClip(x, y, w, h);
		for (int i = 0; i < lines.length; i++) {
			drawString(g, lines[i], x, y + i * (GameFont.getInstance().getHeight() + lineGap),
					Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}

	/**
	 * Fills a panel 12 px wider and higher than w x h, edged by border lines, with the corner
	 * image in each corner.
	 */
	public static void drawPanel(Graphics g, int x, int y, int w, int h, int border, int color,
			Image corner) {
		g.setColor(color);
		g.fillRect(x, y, w + 12, h + 12);
		g.setColor(0xFFFFFF);
		for (int i = 0; i < border; i++) {
			g.drawRect(x + i, y + i, w + 11 - 2 * i, h + 11 - 2 * i);
		}
		g.drawImage(corner, x, y, Graphics.TOP | Graphics.LEFT);
		g.drawImage(corner, x + w + 12, y, Graphics.TOP | Graphics.RIGHT);
		g.drawImage(corner, x, y + h + 12, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(corner, x + w + 12, y + h + 12, Graphics.BOTTOM | Graphics.RIGHT);
	}

	// 按宽度和换行符把文字分行
	public static String[] splitLines(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else if (i > start
					&& GameFont.getInstance().stringWidth(text.substring(start, i + 1)) > width) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		lines.addElement(text.substring(start));
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
