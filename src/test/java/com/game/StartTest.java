/*
 * Checks the states a new game passes through and lands in: boot at 8, then the map with a
 * three-hero party and 1000 money.
 */
package com.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
	@Test
	public void theGameStartsOnTheMainMenuAndNewGameReachesTheMap() throws InterruptedException {
		Emulator.newGame();
		assertEquals(8, Emulator.stateAtBoot);
		assertEquals(1, GameUtil.gameState);
		assertEquals(1, GameUtil.screenMode);
		assertEquals(1, GameUtil.menuMode);
		assertEquals(3, Game.activeParty.length);
		assertEquals(1000, Game.heroes[0].money);
	}
}
