/*
 * Runs the whole game on one canvas. GameMIDlet starts it as a thread whose loop repaints,
 * sleeping 50 ms after each frame. paint and keyPressed choose a screen from GameUtil.gameState,
 * then screenMode, then menuMode, in that order of precedence. The static fields hold the shared
 * state: heroes, the party, the item and map tables, the save data, and the menu and shop screens.
 * newGame rebuilds these from data rows cached at construction. The continue path also calls
 * newGame first and then overwrites the heroes from the record store.
 */
package com.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import unnamed.SaveData;

/**
 * The one canvas: it repaints in a loop and hands paint and keys to the screen the state fields
 * name: the main menu, the map, the page menu, the system menu over the map, or the shop.
 */
public final class Game extends Canvas implements Runnable {
	/**
	 * These are defaults only; each paint overwrites both with the canvas size, which Draw and
	 * MessageBox read for clipping and layout.
	 */
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static Hero[] heroes;
	public static Hero[] activeParty; // 在队中的角色，按 heroes 顺序
	public static ItemTable medicines;
	public static ItemTable equipments;
	public static ItemTable materials;
	public static ItemTable skills;
	public static MapTable maps;
	public static SaveData saveData;
	public static RecordStore recordStore;
	public static String recordStoreName = "save";
	/**
	 * These are indexed like heroes and sized by newGame; recordPositions and SaveData.load fill
	 * them.
	 */
	public static int[] savedX;
	public static int[] savedY;
	public static int[] savedActions;
	public static MainMenuScreen menu;
	public static ShopPanel shop;

	/**
	 * Read once in the constructor so that every newGame rebuilds the heroes and the bag from the
	 * same rows.
	 */
	private static String[][] heroRows;
	private static String[][] bagRows;
	private static int titleCursor;

	/**
	 * The item tables load before any Hero is built, because Hero's constructor looks up equipment
	 * in Game.equipments.
	 */
	public Game() {
		setFullScreenMode(true);
		GameUtil.loadImages();
		medicines = new ItemTable("/data/medicines.txt");
		equipments = new ItemTable("/data/equipments.txt");
		materials = new ItemTable("/data/materials.txt");
		skills = new ItemTable("/data/skills.txt");
		maps = new MapTable("/data/maps.txt");
		heroRows = GameUtil.readTable("/data/heroes.txt");
		bagRows = GameUtil.readTable("/data/bag.txt");
		GameUtil.playMusic();
	}

	/**
	 * The loop ends only when the thread is interrupted.
	 */
	public final void run() {
		while (true) {
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	// 新游戏：角色、背包和地图都回到数据文件的初始状态
	static void newGame() {
		heroes = new Hero[heroRows.length];
		savedX = new int[heroes.length];
		savedY = new int[heroes.length];
		savedActions = new int[heroes.length];
		for (int i = 0; i < heroes.length; i++) {
			heroes[i] = new Hero(heroRows[i]);
			// The start action is job minus one, so jobs 1 to 3 pick actions 0 to 2.
			heroes[i].mapSprite = Draw.loadAnimation("/sp/hero", (byte) (heroes[i].job - 1));
			// Heroes stand 60 px apart starting at x 60, so hero 2 stands at x 180.
			heroes[i].mapSprite.setPosition(60 + i * 60, 180);
		}
		heroes[0].inventory = new Inventory();
		// Each bag row is row, id, count. The item is added count times so that Inventory.add
		// stacks it; for example, 1,5,3 gives three of equipment 5 in one slot.
		for (int i = 0; i < bagRows.length; i++) {
			for (int n = Integer.parseInt(bagRows[i][2]); n > 0; n--) {
				heroes[0].inventory.add(Integer.parseInt(bagRows[i][0]), Integer.parseInt(bagRows[i][1]));
			}
		}
		buildParty();
		saveData = new SaveData();
		menu = new MainMenuScreen();
		shop = new ShopPanel();
		GameUtil.screenMode = 1;
		GameUtil.menuMode = 1;
		titleCursor = 0;
	}

	/**
	 * The first pass counts members to size the array, and the second fills it in heroes order.
	 */
	static void buildParty() {
		int count = 0;
		for (int i = 0; i < heroes.length; i++) {
			if (heroes[i].inParty) {
				count++;
			}
		}
		activeParty = new Hero[count];
		count = 0;
		for (int i = 0; i < heroes.length; i++) {
			if (heroes[i].inParty) {
				activeParty[count++] = heroes[i];
			}
		}
	}

	// 记下队伍在地图上的位置，菜单关闭时放回
	static void recordPositions() {
		for (int i = 0; i < heroes.length; i++) {
			savedX[i] = heroes[i].mapSprite.getX();
			savedY[i] = heroes[i].mapSprite.getY();
			savedActions[i] = heroes[i].mapSprite.getAction();
		}
	}

	// 页签菜单关闭时丢掉的东西在这里重建
	static void openPageMenu() {
		recordPositions();
		menu.pageBar = Draw.loadAnimation("/sp/page", (byte) 0);
		for (int i = 0; i < heroes.length; i++) {
			heroes[i].menuSprite = Draw.loadAnimation("/sp/hero", (byte) (heroes[i].job - 1));
		}
		GameUtil.menuMode = 2;
	}

	protected final void paint(Graphics g) {
		screenWidth = getWidth();
		screenHeight = getHeight();
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// The title screen wins over every other mode, because gameState 8 is checked first here
		// and in keyPressed.
		if (GameUtil.gameState == 8) {
			String[] items = { "新游戏", "继续游戏" };
			for (int i = 0; i < items.length; i++) {
				g.setColor(i == titleCursor ? 0xFFFF00 : 0xFFFFFF);
				Draw.drawString(g, items[i], screenWidth / 2, screenHeight / 2 + i * 30,
						Graphics.TOP | Graphics.HCENTER);
			}
		} else if (GameUtil.screenMode == 2) {
			shop.paint(g);
		} else {
			Scene.paint(g);
			if (GameUtil.menuMode == 2) {
				menu.paint(g);
				// On the party page, the party list is drawn over the page menu.
				if (menu.state == 24 && menu.open) {
					Scene.paintParty(g);
				}
			} else if (GameUtil.menuMode == 3) {
				menu.paintOverlay(g);
			}
		}
	}

	protected final void keyPressed(int key) {
		if (GameUtil.gameState == 8) {
			// Up or down toggles between the two entries, since 1 - 0 = 1 and 1 - 1 = 0.
			if (key == -1 || key == -2 || key == KEY_NUM2 || key == KEY_NUM8) {
				titleCursor = 1 - titleCursor;
			} else if (key == -5 || key == -6 || key == KEY_NUM5) {
				if (titleCursor == 0) {
					newGame();
					GameUtil.gameState = 1;
				} else if (MainMenuScreen.hasSave(recordStore, recordStoreName)) {
					newGame();
					// loaded is cleared first so that the game only starts when loadGame leaves it
					// at 1.
					GameUtil.loaded = 0;
					MainMenuScreen.loadGame(recordStore, recordStoreName, saveData);
					if (GameUtil.loaded == 1) {
						GameUtil.gameState = 1;
					}
				}
			}
		} else if (GameUtil.screenMode == 2) {
			shop.handleKey(key);
		} else if (GameUtil.menuMode == 2) {
			// On the party page, the party cursor moves before the menu handles the same key.
			if (menu.state == 24 && menu.open) {
				Scene.movePartyCursor(key);
			}
			menu.handleGameKey(key);
		} else if (GameUtil.menuMode == 3) {
			menu.handleMenuKey(key);
		} else {
			Scene.handleKey(key);
		}
	}
}
