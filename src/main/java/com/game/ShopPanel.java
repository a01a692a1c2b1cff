/*
 * Runs an in-game shop screen as a small state machine. open loads the menu animations and fills
 * items with the stock for the shop type. paint draws whichever screen state selects, and
 * handleKey moves the cursor, changes state and applies purchases and sales to the first hero's
 * inventory and money. State 0 is a three-entry tab menu, state 1 a buy grid, and state 2 a sell
 * grid that loadItems builds from the inventory. paint and handleKey share cursor, selectedIndex
 * and notEnough, and key handling reads values paint last computed, so paint must run between key
 * presses and open before the first paint.
 */
package com.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import unnamed.MenuBar;

public final class ShopPanel {
	private MenuBar menuFrame;
	private MenuBar menuBg;
	/**
	 * Selected entry of the state-0 menu: 0 opens buying, 1 opens selling, 2 leaves; the up and
	 * down keys wrap it within 0..2.
	 */
	private int tabIndex;
	private byte state; // 0: 显示三种功能菜单，1:买，2：卖
	private int mode;// 要打开商店的类型
	private Item[] items;
	/**
	 * Grid cell under the highlight, 0 to 14 in a five-column layout; it wraps at both ends
	 * however many items exist.
	 */
	private int cursor;
	/**
	 * True while the purchase quantity dialog is open.
	 */
	private boolean buying = false;
	/**
	 * Units chosen in the purchase dialog, kept between 0 and 99 by handleKey.
	 */
	private int buyCount;
	private int itemKind; // 商品类型 0：其他 1：type 为 1~4 2：type 为 5
	private boolean closing = false;
	/**
	 * True while the sale quantity dialog is open.
	 */
	private boolean selling = false;
	/**
	 * Set once a purchase goes through, so the dialog shows the success message until the next
	 * confirm key.
	 */
	private boolean bought = false;
	/**
	 * offsetX, offsetY and the margins are folded into every grid coordinate; with these defaults
	 * they cancel the literal 32 and 56, e.g. 69 - 18 - 32 + 32 = 51 for the first column.
	 */
	private int offsetX = 32;
	private int offsetY = 56;
	/**
	 * Animation counter for the quantity arrows; each dialog paint steps it through 0, 1, 2, 3, 4
	 * and back to 0.
	 */
	private int blinkTick = 0;
	private int leftMargin = 18;
	private int topMargin = 22;
	/**
	 * Written by paint from the current cost against the hero's money and read by handleKey to
	 * block further increments.
	 */
	private boolean notEnough;
	/**
	 * Index into items of the entry drawn under the cursor in the last paint; confirm keys open a
	 * dialog only when it equals cursor, which needs an item to have been drawn in that cell.
	 */
	private int selectedIndex;
	/**
	 * Units chosen in the sale dialog, from 0 up to the selected stack's count.
	 */
	private int sellCount;

	public ShopPanel() {

	}

	public final void open(int shopType, int subType) {
		// Both animations come from the same resource: menuFrame is the tab menu whose action
		// follows tabIndex, menuBg the grid background fixed at action 5.
		menuFrame = Draw.loadAnimation("/sp/menu", (byte) 5);
		menuBg = Draw.loadAnimation("/sp/menu", (byte) 4);
		menuBg.setAction(5);
		this.mode = shopType;
		switch (mode) {
		// General shop: slots 0-5 take medicines with ids 1 to 6, slots 6-9 take skills with ids 1
		// to 4 (i - 5), and the skill prices are then overwritten.
		case 0:
			items = new Item[10];
			for (int i = 0; i < 6; i++) {
				items[i] = Game.medicines.get(i + 1);
			}
			for (int i = 6; i < items.length; i++) {
				items[i] = Game.skills.get(i - 5);
			}
			items[6].price = 300;
			items[7].price = 300;
			items[8].price = 300;
			items[9].price = 1000;
			state = 0;
			break;
		case 1:
			switch (subType) {
			// Each sub-type takes a consecutive id range from the equipment table: 1-10, 11-18 and
			// 19-30; any other sub-type leaves items as it was.
			case 1:
				items = new Item[10];
				for (int i = 0; i < items.length; i++) {
					items[i] = Game.equipments.get(i + 1);
				}
				break;
			case 2:
				items = new Item[8];
				for (int i = 0; i < items.length; i++) {
					items[i] = Game.equipments.get(i + 11);
				}
				break;
			case 3:
				items = new Item[12];
				for (int i = 0; i < items.length; i++) {
					items[i] = Game.equipments.get(i + 19);
				}
				break;
			default:
				break;
			}
			// 显示初始菜单界面
			state = 0;
			break;
		default:
			break;
		}
	}

	public final void paint(Graphics g) {
		switch (state) {
		case 0: // 显示三种功能菜单
			// The frame's action index mirrors tabIndex and is only set when the selection differs
			// from it.
			if (menuFrame.getAction() != tabIndex) {
				menuFrame.setAction(tabIndex);
			}
			menuFrame.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
			menuFrame.paint(g);
			menuFrame.update();
			break;

		case 1: // 购买图标
			menuBg.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
			menuBg.paint(g);
			menuBg.update();

			Draw.drawNumber(g, Game.heroes[0].money, 110, 248, GameUtil.digitImages[0], 6, 7, 20);
			int m = 0;
			switch (mode) {
			case 0:
				// Cells go five per row at a 31-pixel pitch; with the default offsets item m lands
				// at x = 51 + (m % 5) * 31, y = 101 + (m / 5) * 31, so m = 7 is drawn at (113,
				// 132). Skill icons come from a separate image array and sit two pixels higher.
				for (int i = 0; i < items.length; i++) {
					if (i < 6) {
						g.drawImage(GameUtil.res.goodsIcons[items[i].icon],
								69 - leftMargin - 32 + offsetX + m % 5 * 31,
								79 + topMargin - 56 + offsetY + m / 5 * 31, 0);
					} else {
						g.drawImage(GameUtil.res.skillIcons[items[i].icon],
								69 - leftMargin - 32 + offsetX + m % 5 * 31,
								77 + topMargin - 56 + offsetY + m / 5 * 31, 0);
					}
					// m counts every drawn item, so it equals i here and items[cursor] is the same
					// entry as items[i]; the description box appears only when the cursor lies on
					// an existing item.
					if (m == cursor) {
						selectedIndex = i;
						Draw.drawTextBox(
								g,
								new StringBuffer(String
										.valueOf(items[cursor].name)).append(":")
										.append(items[cursor].description).toString(),
								8 + offsetX, 146 + offsetY, 168, 36, 16049801);
					}
					m++;
				}
				break;

			case 1:
				for (int i = 0; i < items.length; i++) {
					// Type 1 uses the equipment icon set; every other type uses the extra icon
					// set.
					if (items[i].type == 1) {
						g.drawImage(GameUtil.res.equipIcons[items[i].icon],
								70 - leftMargin - 32 + offsetX + m % 5 * 31,
								78 + topMargin - 56 + offsetY + m / 5 * 31, 0);
					} else {
						g.drawImage(GameUtil.res.extraIcons[items[i].icon],
								70 - leftMargin - 32 + offsetX + m % 5 * 31,
								78 + topMargin - 56 + offsetY + m / 5 * 31, 0);
					}
					if (m == cursor) {
						selectedIndex = i;
						Draw.drawTextBox(
								g,
								new StringBuffer(String
										.valueOf(items[cursor].name)).append(":")
										.append(items[cursor].description).toString(),
								8 + offsetX, 146 + offsetY, 168, 36, 16049801);
					}
					m++;
				}
				break;
			}
			break;
		case 2: // 出售图标
			paintSell(g);
			break;
		} // end outter switch

		// The cursor frame is drawn after the grid so it overlays the icons; with the default
		// offsets cell 0 puts it at (64, 111).
		if (state == 1) {
			g.drawImage(GameUtil.res.uiImages[2], 32 + offsetX + cursor % 5 * 31,
					55 + offsetY + cursor / 5 * 31, 0);
		}
		if (state == 1 && buying) {
			// The dialog is one image drawn right-anchored at the screen centre and then mirrored
			// (transform 2) left-anchored, so the two halves meet in the middle.
			g.drawImage(GameUtil.res.uiImages[4], Game.screenWidth / 2, Game.screenHeight >> 1, 10);// 窗体
			g.drawRegion(GameUtil.res.uiImages[4], 0, 0, GameUtil.res.uiImages[4].getWidth(),
					GameUtil.res.uiImages[4].getHeight(), 2, Game.screenWidth / 2,
					Game.screenHeight >> 1, 6);

			if (!bought) {// 尚未购买
				// Cost is rechecked every frame. In the expressions below, - and + bind tighter
				// than >>, so text is centred at (screenWidth - width) / 2 and rows sit at (k +
				// screenHeight - 60) / 2, e.g. 135 for k = 10 on a 320-pixel-high screen.
				if (buyCount * items[selectedIndex].price > Game.heroes[0].money) {
					notEnough = true;
					g.setColor(0);
					Draw.drawString(g, "您的金钱", Game.screenWidth
							- GameFont.getInstance().stringWidth("您的金钱") >> 1,
							10 + (Game.screenHeight - 60) >> 1, 20);
					Draw.drawString(g, "不足！",
							Game.screenWidth - GameFont.getInstance().stringWidth("不足！") >> 1,
							40 + (Game.screenHeight - 60) >> 1, 20);
				} else {
					notEnough = false;
					g.setColor(255);
					Draw.drawString(g, items[selectedIndex].name, Game.screenWidth
							- GameFont.getInstance().stringWidth(items[selectedIndex].name) >> 1,
							11 + (Game.screenHeight - 60) >> 1, 20);

					// The widths of fixed sample strings, not of the actual values, place the cost
					// and quantity rows, so they stay put as the numbers change.
					Draw.drawString(g, new StringBuffer("花费：").append(
							buyCount * items[selectedIndex].price).toString(), Game.screenWidth
							- GameFont.getInstance().stringWidth("花费：200") >> 1,
							39 + (Game.screenHeight - 60) >> 1, 0);

					Draw.drawString(g, "数量：", Game.screenWidth
							- GameFont.getInstance().stringWidth("数量：200") >> 1,
							69 + (Game.screenHeight - 60) >> 1, 0);

					if (blinkTick > 3) {
						blinkTick = 0;
					} else {
						blinkTick++;
					}
					// The two arrow images flank the count drawn at +49: one at +60, or +67 for a
					// two-digit count, moves left with blinkTick, and its mirror at +35 moves
					// right, so both pulse toward the number.
					if (buyCount > 9) {
						g.drawImage(GameUtil.res.uiImages[5],
								(Game.screenWidth - GameFont.getInstance().stringWidth("数量：200") >> 1) + 67 - blinkTick,
								69 + (Game.screenHeight - 60) >> 1, 0);// left
					} else {
						g.drawImage(GameUtil.res.uiImages[5],
								(Game.screenWidth - GameFont.getInstance().stringWidth("数量：200") >> 1) + 60 - blinkTick,
								69 + (Game.screenHeight - 60) >> 1, 0);// left
					}
					g.drawRegion(GameUtil.res.uiImages[5], 0, 0,
							GameUtil.res.uiImages[5].getWidth(),
							GameUtil.res.uiImages[5].getHeight(), 2,
							(Game.screenWidth - GameFont.getInstance().stringWidth("数量：200") >> 1) + 35 + blinkTick,
							69 + (Game.screenHeight - 60) >> 1, 0);// right
					Draw.drawString(g, new StringBuffer().append(buyCount).toString(),
							(Game.screenWidth - GameFont.getInstance().stringWidth("数量：200") >> 1) + 49,
							69 + (Game.screenHeight - 60) >> 1, 0);
				}
			}
			if (bought) {
				g.setColor(0);
				Draw.drawString(g, "购买成功！", Game.screenWidth
						- GameFont.getInstance().stringWidth("购买成功！") >> 1,
						offsetY + 80, 20);
			}
		}

	}

	/**
	 * Draws the sell grid from the first itemCount entries built by loadItems, with each stack's
	 * count beside its icon, then the cursor frame and, while selling, the sale dialog.
	 */
	private void paintSell(Graphics g) {
		menuBg.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
		menuBg.paint(g);
		menuBg.update();

		Draw.drawNumber(g, Game.heroes[0].money, 110, 248, GameUtil.digitImages[0], 6, 7, 20);
		int m = 0;
		for (int i = 0; i < itemCount; i++) {
			// 剪切区域
			g.setClip(15 + offsetX, 34 + offsetY, 147, 98);
			// Type 0 uses goods icons, type 1 equipment icons, and any other type the extra icons.
			if (items[i].type == 0) {
				g.drawImage(GameUtil.res.goodsIcons[items[i].icon],
						69 - leftMargin - 32 + offsetX + m % 5 * 31,
						80 + topMargin - 56 + offsetY + m / 5 * 31, 0);
			} else if (items[i].type == 1) {
				g.drawImage(GameUtil.res.equipIcons[items[i].icon],
						69 - leftMargin - 32 + offsetX + m % 5 * 31,
						80 + topMargin - 56 + offsetY + m / 5 * 31, 0);
			} else {
				g.drawImage(GameUtil.res.extraIcons[items[i].icon],
						70 - leftMargin - 32 + offsetX + m % 5 * 31,
						80 + topMargin - 56 + offsetY + m / 5 * 31, 0);
			}

			Draw.drawNumber(g, items[i].count, 88 - leftMargin - 32 + offsetX + m % 5
					* 31, 91 + topMargin - 56 + offsetY + m / 5 * 31,
					GameUtil.digitImages[0], 6, 7, 40);
			if (m == cursor) {
				selectedIndex = i;
				Draw.drawTextBox(
						g,
						new StringBuffer(String
								.valueOf(items[cursor].name)).append(":").append(
										items[cursor].description).toString(),
						8 + offsetX, 146 + offsetY, 168, 36, 16049801);
			}
			m++;
		}

		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		g.drawImage(GameUtil.res.uiImages[2], 35 + offsetX + cursor % 5 * 31,
				59 + offsetY + cursor / 5 * 31, 0);
		if (selling) {
			g.drawImage(GameUtil.res.uiImages[4], Game.screenWidth / 2, Game.screenHeight >> 1, 10);// 窗体
			g.drawRegion(GameUtil.res.uiImages[4], 0, 0, GameUtil.res.uiImages[4].getWidth(),
					GameUtil.res.uiImages[4].getHeight(), 2, Game.screenWidth / 2,
					Game.screenHeight >> 1, 6);

			g.setColor(255);
			Draw.drawString(g, items[selectedIndex].name, Game.screenWidth
					- GameFont.getInstance().stringWidth(items[selectedIndex].name) >> 1,
					11 + (Game.screenHeight - 60) >> 1, 20);

			// Items sell for half price, divided after multiplying: 3 units at 25 give 75 / 2 =
			// 37.
			Draw.drawString(g, new StringBuffer("卖得：").append(
					sellCount * (items[selectedIndex].price) / 2).toString(), Game.screenWidth
					- GameFont.getInstance().stringWidth("花费：200") >> 1, 39 + (Game.screenHeight - 60) >> 1, 0);

			Draw.drawString(g, "数量：", Game.screenWidth
					- GameFont.getInstance().stringWidth("数量：200") >> 1, 69 + (Game.screenHeight - 60) >> 1,
					0);

			if (blinkTick > 3) {
				blinkTick = 0;
			} else {
				blinkTick++;
			}
			if (sellCount > 9) {
				g.drawImage(GameUtil.res.uiImages[5],
						(Game.screenWidth - GameFont.getInstance().stringWidth("数量：200") >> 1) + 67 - blinkTick,
						69 + (Game.screenHeight - 60) >> 1, 0);// left
			} else {
				g.drawImage(GameUtil.res.uiImages[5],
						(Game.screenWidth - GameFont.getInstance().stringWidth("数量：200") >> 1) + 60 - blinkTick,
						69 + (Game.screenHeight - 60) >> 1, 0);// left
			}
			g.drawRegion(GameUtil.res.uiImages[5], 0, 0, GameUtil.res.uiImages[5].getWidth(),
					GameUtil.res.uiImages[5].getHeight(), 2,
					(Game.screenWidth - GameFont.getInstance().stringWidth("数量：200") >> 1) + 35 + blinkTick,
					69 + (Game.screenHeight - 60) >> 1, 0);// right
			Draw.drawString(g, new StringBuffer().append(sellCount).toString(),
					(Game.screenWidth - GameFont.getInstance().stringWidth("数量：200") >> 1) + 49,
					69 + (Game.screenHeight - 60) >> 1, 0);

		}
	}

	/**
	 * Dispatches a key code by state; negative codes are handled alongside the keypad numbers, and
	 * -7 backs out of the current screen.
	 */
	public final void handleKey(int key) {
		switch (state) {
		case 0: // 显示三种功能菜单
			switch (key) {

			// tabIndex cycles through 0 to 2.
			case -1:
			case Canvas.KEY_NUM2:
				if (tabIndex > 0) {
					tabIndex--;
				} else {
					tabIndex = 2;
				}
				break;

			case -2:
			case Canvas.KEY_NUM8:
				if (tabIndex < 2) {
					tabIndex++;
				} else {
					tabIndex = 0;
				}
				break;

			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				// Entering the sell grid rebuilds items from the inventory, replacing the stock
				// that open loaded.
				if (tabIndex == 0) {
					state = 1; // 打开购买图标
				} else if (tabIndex == 1) {
					state = 2; // 打开出售图标
					loadItems(); // 载入背包中的道具和装备
				} else {
					// Leaving from tab 2 resets tabIndex and sets the same screen modes as the -7
					// key.
					tabIndex = 0;
					GameUtil.subMode = 0;
					GameUtil.screenMode = 1;
				}
				break;

			case -7:
				tabIndex = 0;
				state = 0;
				GameUtil.subMode = 0;
				GameUtil.screenMode = 1;
				break;

			}
			break;

		case 1: // 购买图标
			if (!buying) { // 浏览图标
				switch (key) {

				case -4:
				case Canvas.KEY_NUM6:
					cursor++;
					// The cursor wraps over all 15 cells even when fewer items exist; an empty
					// cell shows no description and cannot be confirmed.
					if (cursor > 14) {
						cursor = 0;
					}
					break;

				case -3:
				case Canvas.KEY_NUM4:
					cursor--;
					if (cursor < 0) {
						cursor = 14;
					}
					break;
				case Canvas.KEY_NUM5:
				case -5:
				case -6:
					// selectedIndex is only refreshed by paint, so this compares against the cell
					// drawn in the last frame.
					if (selectedIndex == cursor) {
						buying = true;
					}
					break;
				case -7:
					buyCount = 0;
					cursor = 0;
					buying = false;
					closing = false;
					// Mode 4 changes the scene instead of releasing the items and resetting the
					// screen modes.
					if (mode == 4) {
						Scene.changeScene(); // 切换场景
					} else { // 退出到游戏
						releaseItems();// 释放
						GameUtil.subMode = 0;
						GameUtil.screenMode = 1;
					}
					break;
				}
			} else { // 买的时候输入数量
				if (!bought) {
					switch (key) {
					case -4:
					case Canvas.KEY_NUM6:
						// notEnough comes from the previous paint, so the count can rise one step
						// past what the money covers; the confirm branch rechecks the cost.
						if (!notEnough) { // 不缺钱
							if (buyCount < 99) {
								buyCount++;
							}
						}
						break;
					case -3:
					case Canvas.KEY_NUM4:
						if (buyCount > 0) {
							buyCount--;
						} else {
							buyCount = 0;
						}
						break;
					case Canvas.KEY_NUM5:
					case -5:
					case -6:
						// A purchase needs at least one unit and a total cost no greater than the
						// hero's money.
						if ((buyCount * items[selectedIndex].price) <= Game.heroes[0].money
								&& buyCount > 0) { // 不缺钱
							if (buyCount > 0) {
								// Types 1-4 go to equipment, type 5 to materials, and anything
								// else, 0 included, to goods; each unit is added by a separate
								// call.
								if (items[selectedIndex].type != 5) {
									if ((items[selectedIndex].type > 0)
											&& (items[selectedIndex].type < 5)) {
										itemKind = 1;

									} else {
										itemKind = 0;
									}

								} else if (items[selectedIndex].type == 5) {
									itemKind = 2;
								}

								switch (itemKind) {
								case 0:
									for (int i = 0; i < buyCount; i++) {
										Game.heroes[0].inventory
												.addGoods(items[selectedIndex].id);
									}

									break;
								case 1:
									for (int i = 0; i < buyCount; i++) {
										Game.heroes[0].inventory
												.addEquipment(items[selectedIndex].id);
									}

									break;
								case 2:
									for (int i = 0; i < buyCount; i++) {
										Game.heroes[0].inventory
												.addMaterial((items[selectedIndex]).id);
									}

									break;
								}
								// Money is deducted once for the whole batch after all units are
								// added, and buyCount is cleared so the next dialog starts at 0.
								Game.heroes[0].money -= buyCount
										* (items[selectedIndex]).price; // 减钱
								bought = true;
								buyCount = 0;
							}
						}
						break;
					case -7:
						buying = false;
						buyCount = 0;
						break;
					}

				} else { // 已经购买完毕
					// In mode 5 the success message stays up and every key is ignored.
					if (mode == 5) {
						return;
					}
					switch (key) {
					case Canvas.KEY_NUM5:
					case -5:
					case -6:
						buying = false;
						buyCount = 0;
						bought = false;
						break;
					}
				}
				break;

			}
			break;
		case 2: // 出售图标
			if (!selling) { // 浏览图标
				switch (key) {

				case -4:
				case Canvas.KEY_NUM6:
					cursor++;
					if (cursor > 14) {
						cursor = 0;
					}
					break;

				case -3:
				case Canvas.KEY_NUM4:
					cursor--;
					if (cursor < 0) {
						cursor = 14;
					}
					break;
				case Canvas.KEY_NUM5:
				case -5:
				case -6:
					if (selectedIndex == cursor) {
						selling = true;
					}
					break;
				case -7:
					cursor = 0;
					buyCount = 0;
					selling = false;
					closing = false;
					if (mode == 4) {
						Scene.changeScene(); // 切换场景
					} else { // 退出到游戏
						releaseItems();// 释放
						GameUtil.subMode = 0;
						GameUtil.screenMode = 1;
					}
					break;
				}
			} else { // 卖的时候输入数量
				switch (key) {
				case Canvas.KEY_NUM5:
				case -5:
				case -6:
					// Uses the same type-to-kind mapping as buying but indexes items by cursor,
					// removing sellCount units one call at a time.
					if (items[cursor].type != 5) {
						if ((items[cursor].type > 0) && (items[cursor].type < 5)) {
							itemKind = 1;

						} else {
							itemKind = 0;
						}

					} else if (items[cursor].type == 5) {
						itemKind = 2;
					}

					switch (itemKind) {
					case 0:
						for (int i = 0; i < sellCount; i++) {
							Game.heroes[0].inventory.removeMedicine(items[cursor].id);
						}
						break;
					case 1:
						for (int i = 0; i < sellCount; i++) {
							Game.heroes[0].inventory.removeEquipment(items[cursor].id);
						}
						break;
					case 2:
						for (int i = 0; i < sellCount; i++) {
							Game.heroes[0].inventory.removeMaterial(items[cursor].id);
						}
						break;
					}
					// Credits half the price with integer division, e.g. 3 units at 25 add 37; a
					// count of 0 removes nothing and adds nothing.
					Game.heroes[0].money += items[cursor].price * sellCount / 2; // 加钱
					selling = false;
					sellCount = 0;
					cursor = 0;
					// Rebuilding the list drops stacks that reached zero and refreshes the counts,
					// while the cursor returns to the first cell.
					loadItems();
					break;
				case -7:
					selling = false;
					sellCount = 0;
					break;
				case -4:
				case Canvas.KEY_NUM6:
					// The sale count is capped by the stack count that loadItems stored.
					if (sellCount < items[cursor].count) {
						sellCount++;
					}
					break;
				case -3:
				case Canvas.KEY_NUM4:
					if (sellCount > 0) {
						sellCount--;
					} else {
						sellCount = 0;
					}
					break;
				}
			}
			break;
		}
	}

	/**
	 * Number of filled entries at the start of items after loadItems; paintSell draws only these.
	 */
	private int itemCount;

	/**
	 * Scans the first three inventory rows and copies each slot with a non-zero id and count into
	 * the 50-entry items array, in row then slot order. Only row 0 (medicines) and row 1
	 * (equipment) produce entries. selectedIndex becomes -1, so no confirm matches until paint
	 * finds an item under the cursor.
	 */
	private void loadItems() {
		itemCount = 0;
		selectedIndex = -1;
		items = new Item[50];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < Game.heroes[0].inventory.ids[i].length; j++) {
				if (Game.heroes[0].inventory.ids[i][j] != 0) {
					if (Game.heroes[0].inventory.counts[i][j] != 0) { // 有数量
						switch (i) {
						// 0：道具 1：装备
						case 0:
							items[itemCount] = Game.medicines
									.get(Game.heroes[0].inventory.ids[i][j]);
							// The inventory count is written onto the item fetched from the table,
							// which is what paintSell shows and the sale limit reads.
							items[itemCount].count = Game.heroes[0].inventory.counts[i][j];
							itemCount++;
							break;
						case 1:
							items[itemCount] = Game.equipments
									.get(Game.heroes[0].inventory.ids[i][j]);
							items[itemCount].count = Game.heroes[0].inventory.counts[i][j];
							itemCount++;
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Drops the references to both animations and the item list, so open must run again before the
	 * next paint.
	 */
	private void releaseItems() {
		menuBg = null;
		menuFrame = null;
		for (int i = 0; i < items.length; i++) {
			items[i] = null;
		}
		items = null;
	}
}
