/*
 * Drives the page menu with emulated key presses and checks hero stats, equipment and bag counts
 * afterwards. start() runs before each test, so every test begins from a new game with the first
 * hero in lin; count(row, id) is read as the units of an item in a bag row.
 */
package com.game;

import static com.game.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PageMenuTest {
	private Hero lin;

	@Before
	public void start() throws InterruptedException {
		newGame();
		lin = Game.heroes[0];
	}

	@Test
	public void equipmentPageWearsARingAndPutsTheOldOneBack() {
		// Defense is read first so the asserts check the change: ring 11 adds 2, and swapping to
		// ring 13 gives 4.
		int defense = lin.defense;
		press(LEFT_SOFT, RIGHT, FIRE, FIRE, FIRE, FIRE);
		assertEquals(11, lin.ringId);
		assertEquals(defense + 2, lin.defense);
		assertEquals(0, count(1, 11));
		press(FIRE, FIRE, FIRE);
		assertEquals(13, lin.ringId);
		assertEquals(defense + 4, lin.defense);
		assertEquals(1, count(1, 11));
		assertEquals(0, count(1, 13));
	}

	@Test
	public void equipmentAboveTheLevelIsRefused() {
		// Item 15 is refused, so no ring is worn and it stays in the bag.
		press(LEFT_SOFT, RIGHT, FIRE, FIRE, FIRE, DOWN, DOWN, FIRE);
		assertEquals(0, lin.ringId);
		assertEquals(1, count(1, 15));
		press(FIRE, FIRE, FIRE, DOWN, FIRE);
		assertEquals(13, lin.ringId);
	}

	@Test
	public void unequipPutsTheItemBackInTheBag() {
		int defense = lin.defense;
		// Unequipping clears gloveId and slot 1, returns the glove as a second unit of item 12 and
		// takes 3 off defense.
		press(LEFT_SOFT, RIGHT, FIRE, DOWN, FIRE, DOWN, FIRE);
		assertEquals(0, lin.gloveId);
		assertEquals(null, lin.equipped[1]);
		assertEquals(2, count(1, 12));
		assertEquals(defense - 3, lin.defense);
	}

	@Test
	public void aWeaponIsOfferedByTheHerosJob() {
		Hero su = Game.heroes[1];
		int attack = su.minAttack;
		press(LEFT_SOFT, RIGHT, FIRE, RIGHT, UP, FIRE, FIRE, FIRE);
		assertEquals(5, su.weaponId);
		// minAttack gains 22 and loses 9, a net 13.
		assertEquals(attack + 22 - 9, su.minAttack);
		assertEquals(1, count(1, 2));
	}

	@Test
	public void aMedicineHealsOneHeroUpToTheMaximum() {
		press(LEFT_SOFT, RIGHT, RIGHT, FIRE, FIRE, FIRE, FIRE, FIRE);
		// Integer arithmetic: 30 percent of maxHp goes on top of 300; the next use caps hp at
		// maxHp.
		assertEquals(300 + 30 * lin.maxHp / 100, lin.hp);
		assertEquals(2, count(0, 1));
		press(FIRE, FIRE, FIRE);
		assertEquals(lin.maxHp, lin.hp);
		assertEquals(1, count(0, 1));
	}

	@Test
	public void aPartyMedicineHealsEveryHeroWithoutChoosing() {
		press(LEFT_SOFT, RIGHT, RIGHT, FIRE, FIRE, RIGHT, FIRE, FIRE);
		assertEquals(400, lin.hp);
		assertEquals(350, Game.heroes[1].hp);
		assertEquals(300, Game.heroes[2].hp);
		assertEquals(1, count(0, 2));
	}

	@Test
	public void aStatItemShowsItsMessageAndTheNextKeyReturnsToTheMap() {
		int attack = lin.minAttack;
		press(LEFT_SOFT, RIGHT, RIGHT, FIRE, FIRE, RIGHT, RIGHT, RIGHT, RIGHT, FIRE, FIRE, FIRE);
		assertEquals(attack + 200, lin.minAttack);
		assertEquals(0, count(0, 5));
		// State 18 is the stat item's message; the next FIRE returns to the map.
		assertEquals(18, Game.menu.state);
		press(FIRE);
		assertEquals(1, GameUtil.menuMode);
		press(LEFT_SOFT, RIGHT, RIGHT, FIRE, FIRE, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE, FIRE, FIRE);
		assertEquals(4, lin.level);
		assertEquals(400, lin.maxExp);
		assertEquals(480 + 40, lin.maxHp);
	}

	@Test
	public void thePartyPageStartsOnTheFirstHeroAfterAStatItem() {
		press(LEFT_SOFT, RIGHT, RIGHT, FIRE, FIRE, RIGHT, RIGHT, RIGHT, RIGHT, FIRE, FIRE, FIRE, FIRE);
		// DOWN and FIRE only reach the second hero if the page reopened on the first.
		press('*', DOWN, FIRE);
		assertFalse(Game.heroes[1].inParty);
	}

	@Test
	public void alchemyTakesTheRecipesMaterialsAndAddsTheProduct() {
		press(LEFT_SOFT, LEFT, FIRE, FIRE, FIRE);
		assertEquals(2, count(2, 5));
		assertEquals(1, count(2, 1));
		assertEquals(1, count(2, 6));
		press(FIRE, DOWN, DOWN, FIRE, FIRE);
		assertEquals(1, count(2, 2));
		assertEquals(2, count(2, 5));
		assertEquals(0, count(2, 8));
	}

	@Test
	public void thePartyPageTakesOutAndAddsBackButKeepsJobOne() {
		press('*', DOWN, FIRE);
		assertFalse(Game.heroes[1].inParty);
		assertEquals(2, Game.activeParty.length);
		// Choosing the first hero leaves lin in, so the party stays at two.
		press(UP, FIRE);
		assertTrue(lin.inParty);
		assertEquals(2, Game.activeParty.length);
		press(DOWN, FIRE);
		assertEquals(3, Game.activeParty.length);
		press(RIGHT_SOFT, RIGHT_SOFT);
		assertEquals(1, GameUtil.menuMode);
	}

	@Test
	public void everyHerosPagesPaintOnceOneHasLeftTheParty() {
		// Passes when opening and leaving each hero's pages throws nothing with one hero out.
		press('*', DOWN, FIRE, RIGHT_SOFT, RIGHT_SOFT);
		press(LEFT_SOFT, FIRE, RIGHT, RIGHT, RIGHT_SOFT, RIGHT, FIRE, LEFT, RIGHT_SOFT, RIGHT, RIGHT,
				FIRE, DOWN, LEFT, RIGHT_SOFT, RIGHT_SOFT);
		assertEquals(2, Game.activeParty.length);
		assertEquals(1, GameUtil.menuMode);
	}
}
