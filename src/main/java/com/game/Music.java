package com.game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Background music: loops the placeholder tune /music/bg.mid (a blank bar). Where the machine has
 * no sound device the player fails and the game goes on silent.
 */
public final class Music {
	private Player player;

	public final void play() {
		try {
			if (player == null) {
				player = Manager.createPlayer(Music.class.getResourceAsStream("/music/bg.mid"),
						"audio/midi");
				player.setLoopCount(-1);
			}
			player.start();
		} catch (Exception e) {
			player = null;
		}
	}

	public final void stop() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
			player = null;
		}
	}
}
