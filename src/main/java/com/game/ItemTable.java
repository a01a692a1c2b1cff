package com.game;

/**
 * An item table read from a data file with one item a line: id, name, type, subtype, icon, price,
 * requiredLevel, effectType, hpValue, mpValue, attack, defense, agility, luck, description. Ids
 * run from 1 in file order.
 */
public final class ItemTable {
	private final String path;
	private Item[] items;

	public ItemTable(String path) {
		this.path = path;
		reset();
	}

	public final Item get(int id) {
		return items[id];
	}

	// 按数据文件重新读入全部条目
	public final void reset() {
		String[][] rows = GameUtil.readTable(path);
		items = new Item[rows.length + 1];
		for (int i = 0; i < rows.length; i++) {
			String[] row = rows[i];
			int[] v = new int[14];
			for (int j = 2; j < 14; j++) {
				v[j] = Integer.parseInt(row[j]);
			}
			Item item = new Item();
			item.id = (byte) Integer.parseInt(row[0]);
			item.name = row[1];
			item.type = v[2];
			item.subtype = v[3];
			item.icon = v[4];
			item.price = v[5];
			item.requiredLevel = v[6];
			item.effectType = v[7];
			item.hpValue = v[8];
			item.mpValue = v[9];
			item.attack = v[10];
			item.defense = v[11];
			item.agility = v[12];
			item.luck = v[13];
			item.description = row[14];
			items[item.id] = item;
		}
	}
}
