/*
 * Holds the mode flags that Game's paint and keyPressed switch on, the shared images and music,
 * and helpers that read data tables and turn hero state into bytes and back. loadImages must run
 * after the display is up and before any screen draws. readTable feeds every table class.
 * savePlayers and loadPlayers share one byte layout that must change in step. loadPlayers expects
 * Game.newGame to have built the heroes and hero 0's inventory first. showMessage swaps in a
 * MessageBox and opens the page menu's message state.
 */
package com.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// 游戏状态、公共图片与存取工具
public final class GameUtil {
	public static int gameState = 8; // 8：主菜单，1：游戏中
	public static int screenMode = 1; // 1：地图，2：商店
	public static int subMode;
	public static int menuMode = 1; // 1：无菜单，2：页签菜单，3：系统菜单
	public static int loaded; // 读档找到记录后为 1

	public static Image[] digitImages; // 数字条，每条十个数字
	public static Image[] slashImages;
	public static Image[] panelImages;
	public static Resources res;
	public static MessageBox messageBox;
	public static Music music = new Music();

	/**
	 * Icon sheets and menu images the shop draws with.
	 */
	public static final class Resources {
		/**
		 * Loads /ui/mu0.png through /ui/mu12.png.
		 */
		public Image[] uiImages = loadImages("/ui/mu", 13);
		public Image[] goodsIcons = slice(Draw.loadImage("/ui/tb1.png"), 2);
		public Image[] skillIcons = slice(Draw.loadImage("/ui/tb2.png"), 9);
		public Image[] equipIcons = slice(Draw.loadImage("/ui/tb3.png"), 3);
		public Image[] extraIcons = slice(Draw.loadImage("/ui/tb0.png"), 4);

		// 一行等宽图标切成 count 个
		private static Image[] slice(Image sheet, int count) {
			Image[] icons = new Image[count];
			// Width comes from integer division, so a 100 px sheet cut into 3 gives 33 px icons
			// and the last pixel column is dropped.
			int w = sheet.getWidth() / count;
			for (int i = 0; i < count; i++) {
				icons[i] = Image.createImage(sheet, i * w, 0, w, sheet.getHeight(), 0);
			}
			return icons;
		}
	}

	/**
	 * Loads the shared images; the display must already be up. Only digit strips 0, 1 and 4 are
	 * drawn.
	 */
	public static void loadImages() {
		digitImages = new Image[] { Draw.loadImage("/ui/num0.png"), Draw.loadImage("/ui/num1.png"),
				null, null, Draw.loadImage("/ui/num4.png") };
		slashImages = loadImages("/ui/slash", 2);
		panelImages = loadImages("/ui/panel", 2);
		res = new Resources();
	}

	/**
	 * Builds names as prefix + index + ".png", for example /ui/slash0.png; an image that fails to
	 * load is left null by Draw.loadImage.
	 */
	private static Image[] loadImages(String prefix, int count) {
		Image[] images = new Image[count];
		for (int i = 0; i < count; i++) {
			images[i] = Draw.loadImage(prefix + i + ".png");
		}
		return images;
	}

	public static void playMusic() {
		// Music only starts when the sound setting is on.
		if (Settings.sound == 1) {
			music.play();
		}
	}

	/**
	 * Shows the text full screen in the page menu (state 18); its next key closes it. The flag is
	 * not read: every message waits for a key.
	 */
	public static void showMessage(String text, boolean flag) {
		messageBox = new MessageBox(text);
		// State 18 with open set makes the page menu show messageBox until its next key.
		Game.menu.state = 18;
		Game.menu.open = true;
	}

	// 每个角色的等级、经验、生命、法力、加成、装备、技能和是否在队中，以及主角的金钱和背包
	public static byte[] savePlayers(Hero[] heroes) throws IOException {
		// Each hero takes 45 bytes: nine 4-byte ints, four equipment ids, four skill ids and one
		// boolean. After them come hero 0's money (4 bytes) and three rows of 15 ids plus 15
		// counts (90 bytes), so n heroes give 45n + 94 bytes.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < heroes.length; i++) {
			Hero h = heroes[i];
			int[] values = { h.level, h.exp, h.hp, h.mp, h.cookingBonus, h.appetiteBonus,
					h.bigAppetiteBonus, h.spiceBonus, h.levelBonus };
			for (int j = 0; j < values.length; j++) {
				out.writeInt(values[j]);
			}
			out.write(new byte[] { h.weaponId, h.gloveId, h.ringId, h.necklaceId });
			out.write(h.skillIds);
			out.writeBoolean(h.inParty);
		}
		// Only hero 0 carries money and the bag.
		out.writeInt(heroes[0].money);
		for (int row = 0; row < 3; row++) {
			out.write(heroes[0].inventory.ids[row]);
			out.write(heroes[0].inventory.counts[row]);
		}
		return bytes.toByteArray();
	}

	// 读回 savePlayers 写下的数据，再重建队伍和装备
	public static void loadPlayers(byte[] data) throws IOException {
		// Fields must be read in exactly the order savePlayers writes them, and Game.heroes must
		// be the same length as when saved.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		for (int i = 0; i < Game.heroes.length; i++) {
			Hero h = Game.heroes[i];
			h.level = in.readInt();
			h.exp = in.readInt();
			h.hp = in.readInt();
			h.mp = in.readInt();
			h.cookingBonus = in.readInt();
			h.appetiteBonus = in.readInt();
			h.bigAppetiteBonus = in.readInt();
			h.spiceBonus = in.readInt();
			h.levelBonus = in.readInt();
			h.weaponId = in.readByte();
			h.gloveId = in.readByte();
			h.ringId = in.readByte();
			h.necklaceId = in.readByte();
			in.readFully(h.skillIds);
			h.inParty = in.readBoolean();
		}
		Game.heroes[0].money = in.readInt();
		for (int row = 0; row < 3; row++) {
			in.readFully(Game.heroes[0].inventory.ids[row]);
			in.readFully(Game.heroes[0].inventory.counts[row]);
		}
		// Derived stats are not stored, so equipment items, maxExp and max hp/mp are recomputed
		// from the loaded ids and level.
		for (int i = 0; i < Game.heroes.length; i++) {
			Game.heroes[i].updateEquipment();
			Game.heroes[i].updateLevel();
		}
		// The party is rebuilt because inParty was just overwritten.
		Game.buildParty();
	}

	/**
	 * Reads a UTF-8 data file: one row a line, fields split by commas, empty lines skipped.
	 */
	public static String[][] readTable(String path) {
		// Rows are parsed only after the whole file is read, so an IOException leaves the table
		// empty.
		Vector rows = new Vector();
		try {
			InputStream in = GameUtil.class.getResourceAsStream(path);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				bytes.write(b);
			}
			in.close();
			String text = new String(bytes.toByteArray(), "UTF-8");
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				// trim drops a trailing carriage return, so files with CRLF line ends parse the
				// same; spaces inside fields are kept.
				String line = text.substring(start, end).trim();
				if (line.length() > 0) {
					Vector fields = new Vector();
					int from = 0;
					int comma;
					// Splitting keeps empty fields, so "3,7,,2" gives "3", "7", "" and "2", and a
					// trailing comma adds an empty last field.
					while ((comma = line.indexOf(',', from)) >= 0) {
						fields.addElement(line.substring(from, comma));
						from = comma + 1;
					}
					fields.addElement(line.substring(from));
					String[] row = new String[fields.size()];
					fields.copyInto(row);
					rows.addElement(row);
				}
				start = end + 1;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		String[][] table = new String[rows.size()][];
		rows.copyInto(table);
		return table;
	}
}
