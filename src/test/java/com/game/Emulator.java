/*
 * Test helper that starts the MIDlet once per JVM in MicroEmulator's headless host. It polls every
 * 100 ms, up to 100 times, until a Game is the current display. Tests then drive that canvas
 * through press, which paints after each key as the game loop would. They read hero 0's bag
 * through count and reach the map through newGame.
 */
package com.game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

/**
 * Boots the real MIDlet once in this JVM through MicroEmulator's headless host, then drives the
 * game's own canvas with its keyPressed and paint.
 */
final class Emulator {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
			RIGHT_SOFT = -7;
	static Game game;
	static int stateAtBoot;
	private static Image screen;

	static synchronized void boot() throws InterruptedException {
		if (game != null) {
			return;
		}
		org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader",
				"system", "--resizableDevice", "240", "320", "com.game.GameMIDlet" });
		// If no Game appears within the 100 tries, game stays null.
		for (int i = 0; i < 100 && game == null; i++) {
			Thread.sleep(100);
			if (MIDletBridge.getCurrentMIDlet() != null
					&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof Game) {
				game = (Game) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
			}
		}
		stateAtBoot = GameUtil.gameState;
		// The offscreen image matches the 240 by 320 device size given at boot.
		screen = Image.createImage(240, 320);
	}

	// 每个按键之后画一帧，像游戏循环那样
	static void press(int... keys) {
		for (int key : keys) {
			game.keyPressed(key);
			paint();
		}
	}

	static void paint() {
		game.paint(screen.getGraphics());
	}

	// 主角背包某一行里这种物品的数量
	static int count(int row, int id) {
		Inventory bag = Game.heroes[0].inventory;
		for (int i = 0; i < bag.ids[row].length; i++) {
			if (bag.ids[row][i] == id) {
				return bag.counts[row][i];
			}
		}
		return 0;
	}

	// 从主菜单选新游戏，回到地图
	static void newGame() throws InterruptedException {
		boot();
		// Forcing the title state lets this start from the title even after earlier tests left the
		// game running; FIRE then picks the entry under the title cursor, which Game.newGame
		// leaves at 0.
		GameUtil.gameState = 8;
		paint();
		press(FIRE);
	}
}
