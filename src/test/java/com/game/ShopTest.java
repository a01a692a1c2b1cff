/*
 * Buys and sells in shops opened by digit keys and checks the first hero's bag and money, starting
 * each time from a new game with 1000 money.
 */
package com.game;

import static com.game.Emulator.*;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ShopTest {
	@Before
	public void start() throws InterruptedException {
		newGame();
	}

	@Test
	public void buyAddsTheCountToTheBagAndTakesTheMoney() {
		press('1', FIRE, FIRE, RIGHT, RIGHT, RIGHT, FIRE);
		assertEquals(6, count(0, 1));
		// Three more units, giving 6, at 50 each.
		assertEquals(1000 - 3 * 50, Game.heroes[0].money);
		press(FIRE, RIGHT_SOFT);
		assertEquals(1, GameUtil.screenMode);
	}

	@Test
	public void equipmentGoesToRowOneAndSkillsToRowTwo() {
		press('3', FIRE, RIGHT, FIRE, RIGHT, FIRE, FIRE, RIGHT_SOFT);
		assertEquals(1, count(1, 2));
		press('1', FIRE, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE, RIGHT, FIRE);
		assertEquals(3, count(2, 1));
		assertEquals(1000 - 200 - 300, Game.heroes[0].money);
	}

	@Test
	public void aTotalPastTheMoneyIsRefused() {
		// Six LEFTs then three RIGHTs pick a count whose total passes 1000, so nothing is bought;
		// after one more LEFT the total is exactly 1000, which is accepted and leaves 0.
		press('1', FIRE, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT, FIRE, RIGHT, RIGHT, RIGHT, FIRE);
		assertEquals(0, count(2, 4));
		assertEquals(1000, Game.heroes[0].money);
		press(LEFT, FIRE);
		assertEquals(1, count(2, 4));
		assertEquals(0, Game.heroes[0].money);
	}

	@Test
	public void aCountOfZeroBuysNothing() {
		press('1', FIRE, FIRE, FIRE);
		assertEquals(3, count(0, 1));
		assertEquals(1000, Game.heroes[0].money);
	}

	@Test
	public void sellTakesTheUnitsAndPaysHalfPrice() {
		press('1', DOWN, FIRE, FIRE, RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
		assertEquals(0, count(0, 1));
		// Half of 3 * 50 with integer division is 75.
		assertEquals(1000 + 3 * 50 / 2, Game.heroes[0].money);
		press(FIRE, RIGHT, FIRE);
		assertEquals(1, count(0, 2));
		assertEquals(1000 + 75 + 60, Game.heroes[0].money);
	}

	@Test
	public void confirmOnTheEmptiedSellGridSellsNothing() {
		Inventory bag = Game.heroes[0].inventory;
		// Only slot 0 of row 0 and nothing in row 1 remain, so after the first sale the grid is
		// empty and the second FIRE adds nothing beyond 75.
		Arrays.fill(bag.ids[0], 1, bag.ids[0].length, (byte) 0);
		Arrays.fill(bag.ids[1], (byte) 0);
		press('1', DOWN, FIRE, FIRE, RIGHT, RIGHT, RIGHT, FIRE, FIRE);
		assertEquals(1000 + 75, Game.heroes[0].money);
		press(RIGHT_SOFT);
		assertEquals(1, GameUtil.screenMode);
	}

	@Test
	public void leaveReturnsToTheMap() {
		press('9', DOWN, DOWN, FIRE);
		assertEquals(1, GameUtil.screenMode);
		assertEquals(0, GameUtil.subMode);
		press('7', RIGHT_SOFT);
		assertEquals(1, GameUtil.screenMode);
	}
}
