/*
 * Reads /data/recipes.txt once, when the object is built, into four parallel arrays indexed by
 * product 0 to 7. The file needs at least eight rows of four integer fields, and the two material
 * ids are narrowed to byte.
 */
package com.game;

// 炼化配方：第 i 种产物（材料 6 + i）所需的两种材料和数量
public final class AlchemyRecipe {
	public byte[] firstMaterial = new byte[8];
	public int[] firstCount = new int[8];
	public byte[] secondMaterial = new byte[8];
	public int[] secondCount = new int[8];

	public AlchemyRecipe() {
		String[][] rows = GameUtil.readTable("/data/recipes.txt");
		for (int i = 0; i < 8; i++) {
			firstMaterial[i] = (byte) Integer.parseInt(rows[i][0]);
			firstCount[i] = Integer.parseInt(rows[i][1]);
			secondMaterial[i] = (byte) Integer.parseInt(rows[i][2]);
			secondCount[i] = Integer.parseInt(rows[i][3]);
		}
	}
}
