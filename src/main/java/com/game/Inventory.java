/*
 * Holds three rows of fifteen slots, each an item id and a count, with id 0 marking an empty slot.
 * Each row resolves its ids through its own ItemTable, so an id only has meaning within its row.
 */
package com.game;

// 背包：第 0 行药品/道具，第 1 行装备，第 2 行材料
public final class Inventory {
	public byte[][] ids = new byte[3][15];
	public byte[][] counts = new byte[3][15];

	private static ItemTable table(int row) {
		return row == 0 ? Game.medicines : row == 1 ? Game.equipments : Game.materials;
	}

	public final String getName(int row, int slot) {
		// An empty slot gives a null name.
		return ids[row][slot] == 0 ? null : table(row).get(ids[row][slot]).name;
	}

	public final int getIcon(int row, int slot) {
		return table(row).get(ids[row][slot]).icon;
	}

	// 加一个：先叠到同种物品上，否则放进第一个空格
	final void add(int row, int id) {
		// Stacks onto the first slot holding id, otherwise fills the first empty slot. If the row
		// is full and id is absent, nothing is added. Counts are bytes, so a count past 127 wraps
		// negative.
		int empty = -1;
		for (int i = 0; i < ids[row].length; i++) {
			if (ids[row][i] == id) {
				counts[row][i]++;
				return;
			}
			if (empty < 0 && ids[row][i] == 0) {
				empty = i;
			}
		}
		if (empty >= 0) {
			ids[row][empty] = (byte) id;
			counts[row][empty] = 1;
		}
	}

	// 减一个，数量为 0 时清空该格
	private void remove(int row, int id) {
		for (int i = 0; i < ids[row].length; i++) {
			if (ids[row][i] == id) {
				// The slot empties when its count drops to 0 or below; removing an absent id does
				// nothing.
				if (--counts[row][i] <= 0) {
					ids[row][i] = 0;
					counts[row][i] = 0;
				}
				return;
			}
		}
	}

	public final void addGoods(int id) {
		add(0, id);
	}

	public final void removeMedicine(int id) {
		remove(0, id);
	}

	public final void addEquipment(int id) {
		add(1, id);
	}

	public final void removeEquipment(int id) {
		remove(1, id);
	}

	public final void addMaterial(int id) {
		add(2, id);
	}

	public final void removeMaterial(int id) {
		remove(2, id);
	}
}
