/*
 * A Scene instance only carries a map's name and save flag from MapTable. The static methods draw
 * the map named by Game.saveData.mapId with the party's sprites, and turn map keys into menus,
 * shops and map changes. The party cursor lives here too; Game routes keys to movePartyCursor and
 * paints paintParty while the page menu is in state 24.
 */
package com.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the missing map scenes: it paints the map's name and the active party, and its
 * keys open the menus and shops that the map's people would. It also shows the party list while
 * the party page has the keys, as the inn's keeper would.
 */
public final class Scene {
	public String name;
	public int saveable; // 1：可以存档

	private static int partyCursor;

	// 进入下一张地图
	public static void changeScene() {
		// Wraps to map 0 after the last one: with 3 maps, id 2 goes to 0.
		Game.saveData.mapId = (Game.saveData.mapId + 1) % Game.maps.size();
	}

	static void paint(Graphics g) {
		g.setColor(0x305030);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		g.setColor(0xFFFFFF);
		Draw.drawString(g, Game.maps.get(Game.saveData.mapId).name, Game.screenWidth / 2, 8,
				Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < Game.activeParty.length; i++) {
			Hero hero = Game.activeParty[i];
			hero.mapSprite.paint(g);
			// Painting also steps each sprite's frame, so the animation speed follows the repaint
			// rate.
			hero.mapSprite.update();
			g.setColor(0xFFFFFF);
			Draw.drawString(g, hero.name, hero.mapSprite.getX(), hero.mapSprite.getY() + 20,
					Graphics.TOP | Graphics.HCENTER);
		}
		Draw.drawString(g, "左软键菜单 右软键系统 1/3/7/9商店 0换图 *编队", Game.screenWidth / 2,
				Game.screenHeight - 4, Graphics.BOTTOM | Graphics.HCENTER);
	}

	static void handleKey(int key) {
		switch (key) {
		case -6:
			Game.openPageMenu();
			break;
		case -7:
			// Positions are recorded before the system menu opens, just as openPageMenu does for
			// the page menu.
			Game.recordPositions();
			Game.menu.tabBar = Draw.loadAnimation("/sp/system", (byte) 0);
			GameUtil.menuMode = 3;
			break;
		case Canvas.KEY_NUM1:
			openShop(0, 0);
			break;
		case Canvas.KEY_NUM3:
			openShop(1, 1);
			break;
		case Canvas.KEY_NUM7:
			openShop(1, 2);
			break;
		case Canvas.KEY_NUM9:
			openShop(1, 3);
			break;
		case Canvas.KEY_NUM0:
			changeScene();
			break;
		case Canvas.KEY_STAR: // 编队
			Game.openPageMenu();
			// openPageMenu runs first so that the page bar and menu sprites exist; state 24 then
			// opens the party page with the cursor on the first hero.
			partyCursor = 0;
			Game.menu.state = 24;
			Game.menu.open = true;
			break;
		}
	}

	private static void openShop(int shopType, int subType) {
		Game.shop.open(shopType, subType);
		GameUtil.screenMode = 2;
	}

	// 编队页的游标跟着上下键走，与菜单里的游标同步
	static void movePartyCursor(int key) {
		if (key == -2 || key == Canvas.KEY_NUM8) {
			partyCursor = (partyCursor + 1) % Game.heroes.length;
		} else if (key == -1 || key == Canvas.KEY_NUM2) {
			// Adding the length before subtracting keeps the result non-negative: from 0 with 3
			// heroes, (0 + 3 - 1) % 3 = 2.
			partyCursor = (partyCursor + Game.heroes.length - 1) % Game.heroes.length;
		}
	}

	static void paintParty(Graphics g) {
		// drawPanel makes the panel 12 px larger than 128 by 20 per hero, so rows starting at x 56
		// and y 96 sit 6 px inside its edge.
		Draw.drawPanel(g, 50, 90, 128, 20 * Game.heroes.length, 1, 0x7E4005, GameUtil.panelImages[0]);
		for (int i = 0; i < Game.heroes.length; i++) {
			g.setColor(i == partyCursor ? 0x00CBDB : 0x7E4005);
			g.fillRect(56, 96 + i * 20, 128, 20);
			g.setColor(0);
			Draw.drawString(g, Game.heroes[i].name + (Game.heroes[i].inParty ? "  队中" : "  休息"),
					60, 98 + i * 20, Graphics.TOP | Graphics.LEFT);
		}
	}
}
