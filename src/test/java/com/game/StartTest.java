package com.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
	@Test
	public void newGameFromTheMainMenuReachesTheMap() throws InterruptedException {
		Emulator.boot();
		assertEquals(8, GameUtil.gameState);
		Emulator.paint();
		Emulator.press(Emulator.FIRE);
		assertEquals(1, GameUtil.gameState);
		assertEquals(1, GameUtil.screenMode);
		assertEquals(1, GameUtil.menuMode);
		assertEquals(3, Game.activeParty.length);
		assertEquals(1000, Game.heroes[0].money);
	}
}
