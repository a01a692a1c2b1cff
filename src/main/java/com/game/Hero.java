package com.game;

import unnamed.MenuBar;

/**
 * A hero. Each stat is its level 1 base grown by a tenth a level, plus the bonuses the stat items
 * gave and what the equipment adds.
 */
public final class Hero {
	public String name;
	public int job; // 1~3
	public boolean inParty = true;
	public int level;
	public int exp;
	public int maxExp;
	public int hp;
	public int maxHp;
	public int mp;
	public int maxMp;
	public int minAttack;
	public int maxAttack;
	public int defense;
	public int agility;
	public int luck;
	public byte[] skillIds = new byte[4];
	public byte weaponId;
	public byte gloveId;
	public byte ringId;
	public byte necklaceId;
	public Item[] equipped = new Item[4]; // 0：武器，1：手套，2：戒指，3：项链
	public int cookingBonus; // 攻击 +200
	public int appetiteBonus; // 生命上限 +1000
	public int bigAppetiteBonus; // 生命上限 +3000
	public int spiceBonus; // 法力上限 +1000
	public int levelBonus;
	public int money;
	public Inventory inventory;
	public MenuBar menuSprite;
	public MenuBar mapSprite;
	private int[] base = new int[7]; // 1 级：生命、法力、最小攻击、最大攻击、防御、敏捷、幸运

	/**
	 * One line of heroes.txt: name, job, level, hp, mp, money, the seven base stats, weapon,
	 * glove, ring and necklace ids, and four skill ids.
	 */
	public Hero(String[] row) {
		int[] v = new int[row.length];
		for (int i = 1; i < row.length; i++) {
			v[i] = Integer.parseInt(row[i]);
		}
		name = row[0];
		job = v[1];
		level = v[2];
		hp = v[3];
		mp = v[4];
		money = v[5];
		System.arraycopy(v, 6, base, 0, 7);
		weaponId = (byte) v[13];
		gloveId = (byte) v[14];
		ringId = (byte) v[15];
		necklaceId = (byte) v[16];
		for (int i = 0; i < 4; i++) {
			skillIds[i] = (byte) v[17 + i];
		}
		updateLevel();
		updateEquipment();
	}

	private int grow(int stat) {
		return base[stat] + base[stat] * (level - 1) / 10;
	}

	private static Item equipment(byte id) {
		return id == 0 ? null : Game.equipments.get(id);
	}

	// 按装备 id 填 equipped，再重算属性
	public final void updateEquipment() {
		equipped[0] = equipment(weaponId);
		equipped[1] = equipment(gloveId);
		equipped[2] = equipment(ringId);
		equipped[3] = equipment(necklaceId);
		recalculate();
	}

	public final void recalculate() {
		maxHp = grow(0) + appetiteBonus * 1000 + bigAppetiteBonus * 3000;
		maxMp = grow(1) + spiceBonus * 1000;
		minAttack = grow(2) + cookingBonus * 200;
		maxAttack = grow(3) + cookingBonus * 200;
		defense = grow(4);
		agility = grow(5);
		luck = grow(6);
		for (int i = 0; i < equipped.length; i++) {
			Item e = equipped[i];
			if (e != null) {
				maxHp += e.hpValue;
				maxMp += e.mpValue;
				minAttack += e.attack;
				maxAttack += e.attack;
				defense += e.defense;
				agility += e.agility;
				luck += e.luck;
			}
		}
		if (hp > maxHp) {
			hp = maxHp;
		}
		if (mp > maxMp) {
			mp = maxMp;
		}
	}

	// 等级变化后重算经验上限和属性
	public final void updateLevel() {
		maxExp = level * 100;
		recalculate();
	}
}
