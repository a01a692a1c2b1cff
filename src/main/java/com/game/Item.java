/*
 * Data record filled by ItemTable from one file row; Hero.recalculate adds hpValue through luck to
 * an equipped hero's stats.
 */
package com.game;

// 物品：药品、装备、材料或技能
public final class Item {
	public byte id;
	public String name;
	public String description;
	public int icon;
	public int type; // 0：道具，1~4：装备，5：特殊（材料）
	public int subtype;
	public int price;
	public int count;
	public int requiredLevel;
	public int effectType;
	public int hpValue;
	public int mpValue;
	// 装备加到角色属性上的值
	public int attack;
	public int defense;
	public int agility;
	public int luck;
}
