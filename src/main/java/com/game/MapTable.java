/*
 * Builds one Scene per row of the map file, holding its name and save flag. Ids are row indexes
 * from 0, and size lets Scene.changeScene wrap.
 */
package com.game;

// 地图表：maps.txt 每行一张地图，名称和能否存档（1 能）
public final class MapTable {
	private Scene[] scenes;

	public MapTable(String path) {
		String[][] rows = GameUtil.readTable(path);
		scenes = new Scene[rows.length];
		for (int i = 0; i < rows.length; i++) {
			scenes[i] = new Scene();
			scenes[i].name = rows[i][0];
			scenes[i].saveable = Integer.parseInt(rows[i][1]);
		}
	}

	public final Scene get(int id) {
		return scenes[id];
	}

	public final int size() {
		return scenes.length;
	}
}
