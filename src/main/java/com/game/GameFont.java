/*
 * Lazily creates one shared holder for the small plain system font; Draw sets it on the Graphics
 * and measures text with it for wrapping and centring.
 */
package com.game;

import javax.microedition.lcdui.Font;

// 游戏字体，用系统小号字
public final class GameFont {
	private static GameFont instance;
	final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static GameFont getInstance() {
		if (instance == null) {
			instance = new GameFont();
		}
		return instance;
	}

	public final int stringWidth(String s) {
		return font.stringWidth(s);
	}

	public final int getHeight() {
		return font.getHeight();
	}
}
