/*
 * Exercises the system menu's save, load, sound and help entries, and the main menu reached from
 * it, by key presses and by reading the record store directly. start() deletes the store before
 * each new game, so every test begins with no save.
 */
package com.game;

import static com.game.Emulator.*;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.Test;

public class SystemMenuTest {
	@Before
	public void start() throws InterruptedException, RecordStoreException {
		try {
			RecordStore.deleteRecordStore(Game.recordStoreName);
		} catch (RecordStoreException e) {
			// 还没有存档
		}
		newGame();
	}

	/**
	 * Opens with create set, so a missing store counts as 0, and closes it again so later deletes
	 * can succeed.
	 */
	private static int records() throws RecordStoreException {
		RecordStore store = RecordStore.openRecordStore(Game.recordStoreName, true);
		int n = store.getNumRecords();
		store.closeRecordStore();
		return n;
	}

	@Test
	public void saveWritesTheMapAndThePlayers() throws RecordStoreException {
		press('0', '0', RIGHT_SOFT, FIRE, FIRE, RIGHT_SOFT);
		assertEquals(2, records());
		assertEquals(1, GameUtil.menuMode);
		RecordStore store = RecordStore.openRecordStore(Game.recordStoreName, false);
		assertEquals(2, store.getRecord(1)[3]);
		store.closeRecordStore();
	}

	@Test
	public void aWriteThatFailsIsNotShownAsSaved() throws Exception {
		RecordStore store = RecordStore.openRecordStore(Game.recordStoreName, true);
		// A record already in the store makes the save fail; the message field is read by
		// reflection before the next keys move on.
		store.addRecord(new byte[1], 0, 1);
		store.closeRecordStore();
		press(RIGHT_SOFT, FIRE);
		Field message = MainMenuScreen.class.getDeclaredField("message");
		message.setAccessible(true);
		Object shown = message.get(Game.menu);
		press(FIRE, RIGHT_SOFT);
		// The game's own store handle is still open after the failure and must be closed before
		// start() can delete the store next time.
		Game.recordStore.closeRecordStore();
		assertEquals("存档失败！", shown);
	}

	@Test
	public void aMapThatForbidsSavingWritesNothing() throws RecordStoreException {
		// One '0' instead of two leaves the game on a map where saving adds no records.
		press('0', RIGHT_SOFT, FIRE, FIRE, RIGHT_SOFT);
		assertEquals(0, records());
	}

	@Test
	public void loadPutsBackWhatWasSaved() {
		// Equips ring 11 and saves, then spends 50, drops a hero and changes equipment, so the
		// load below has something to undo.
		press(LEFT_SOFT, RIGHT, FIRE, FIRE, FIRE, FIRE, RIGHT_SOFT, RIGHT_SOFT);
		press(RIGHT_SOFT, FIRE, FIRE, RIGHT_SOFT);
		press('1', FIRE, FIRE, RIGHT, FIRE, FIRE, RIGHT_SOFT, '*', DOWN, FIRE, RIGHT_SOFT,
				RIGHT_SOFT, '0', LEFT_SOFT, RIGHT, FIRE, DOWN, FIRE, DOWN, FIRE);
		assertEquals(950, Game.heroes[0].money);
		assertEquals(2, Game.activeParty.length);
		press(RIGHT_SOFT, RIGHT_SOFT, RIGHT_SOFT, DOWN, FIRE);
		assertEquals(1000, Game.heroes[0].money);
		assertEquals(3, count(0, 1));
		assertEquals(3, Game.activeParty.length);
		assertEquals(0, Game.saveData.mapId);
		assertEquals(11, Game.heroes[0].ringId);
		assertEquals(12, Game.heroes[0].gloveId);
		assertEquals(Game.equipments.get(12), Game.heroes[0].equipped[1]);
		assertEquals(0, count(1, 11));
	}

	@Test
	public void loadGivesBackTheHpSavedWithTheEquipment() {
		Hero qin = Game.heroes[2];
		qin.hp = qin.maxHp;
		press(RIGHT_SOFT, FIRE, FIRE, RIGHT_SOFT);
		press(LEFT_SOFT, RIGHT, FIRE, RIGHT, RIGHT, DOWN, DOWN, FIRE, DOWN, FIRE);
		// 312 is the hp after the equipment change; loading brings back necklace 19 and the saved
		// 362.
		assertEquals(312, qin.hp);
		press(RIGHT_SOFT, RIGHT_SOFT, RIGHT_SOFT, DOWN, FIRE);
		assertEquals(19, qin.necklaceId);
		assertEquals(362, qin.hp);
	}

	@Test
	public void soundFlipsOnAndOff() {
		press(RIGHT_SOFT, DOWN, DOWN, FIRE, FIRE);
		assertEquals(0, Settings.sound);
		press(FIRE);
		assertEquals(1, Settings.sound);
		press(RIGHT_SOFT, RIGHT_SOFT);
		assertEquals(1, GameUtil.menuMode);
	}

	@Test
	public void helpKeepsTheArrowsUntilItIsClosed() {
		// Arrows pressed while help is open leave the index at 3; after closing, DOWN moves it to
		// 4.
		press(RIGHT_SOFT, UP, UP, FIRE, DOWN, DOWN, DOWN, UP);
		assertEquals(3, Game.menu.systemMenuIndex);
		press(RIGHT_SOFT, DOWN);
		assertEquals(4, Game.menu.systemMenuIndex);
	}

	@Test
	public void backToTheMainMenuThenContinueLoadsTheSave() {
		press(RIGHT_SOFT, FIRE, FIRE, RIGHT_SOFT, '1', FIRE, FIRE, RIGHT, FIRE, FIRE, RIGHT_SOFT);
		assertEquals(950, Game.heroes[0].money);
		press(RIGHT_SOFT, UP, FIRE, FIRE);
		assertEquals(8, GameUtil.gameState);
		press(DOWN, FIRE);
		assertEquals(1, GameUtil.gameState);
		assertEquals(1000, Game.heroes[0].money);
	}

	@Test
	public void continueWithNoSaveStaysOnTheMainMenu() {
		// Forced straight to the main menu state with no save, so Continue has nothing to load.
		GameUtil.gameState = 8;
		press(DOWN, FIRE);
		assertEquals(8, GameUtil.gameState);
		press(UP);
	}
}
