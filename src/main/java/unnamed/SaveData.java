/*
 * Holds the map id and each hero's map position and action for one save record, and turns them
 * into bytes and back. The layout is mapId, the hero count n, then n triples of x, y and action,
 * all 4-byte ints, so n heroes take 8 + 12n bytes. capture must run before toBytes, because only
 * capture creates the arrays.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.game.Game;

// 存档记录 1：所在地图和队伍在地图上的位置
public final class SaveData {
	public int mapId;
	private int[] x;
	private int[] y;
	private int[] actions;

	// 记下每个角色在地图上的位置和动作
	public final void capture() {
		int n = Game.heroes.length;
		x = new int[n];
		y = new int[n];
		actions = new int[n];
		for (int i = 0; i < n; i++) {
			x[i] = Game.heroes[i].mapSprite.getX();
			y[i] = Game.heroes[i].mapSprite.getY();
			actions[i] = Game.heroes[i].mapSprite.getAction();
		}
	}

	public final byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(mapId);
		out.writeInt(x.length);
		for (int i = 0; i < x.length; i++) {
			out.writeInt(x[i]);
			out.writeInt(y[i]);
			out.writeInt(actions[i]);
		}
		return bytes.toByteArray();
	}

	// 读回地图和位置，放回各角色的地图精灵
	public final void load(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		mapId = in.readInt();
		// The stored count is used as read; Game.savedX, savedY, savedActions and heroes must hold
		// at least n entries, as newGame sizes them.
		int n = in.readInt();
		x = new int[n];
		y = new int[n];
		actions = new int[n];
		for (int i = 0; i < n; i++) {
			x[i] = in.readInt();
			y[i] = in.readInt();
			actions[i] = in.readInt();
			// Game's recorded positions are set too, so they match the loaded places rather than
			// those newGame set.
			Game.savedX[i] = x[i];
			Game.savedY[i] = y[i];
			Game.savedActions[i] = actions[i];
			Game.heroes[i].mapSprite.setPosition(x[i], y[i]);
			Game.heroes[i].mapSprite.setAction(actions[i]);
		}
	}
}
