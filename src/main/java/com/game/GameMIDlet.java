/*
 * The first startApp builds the Game canvas, shows it and starts its repaint thread; later calls
 * do nothing while game is set.
 */
package com.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// 程序入口
public final class GameMIDlet extends MIDlet {
	private Game game;

	protected final void startApp() {
		if (game == null) {
			game = new Game();
			Display.getDisplay(this).setCurrent(game);
			new Thread(game).start();
		}
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}
}
