package com.game;

// 设置
public final class Settings {
	public static int sound = 1; // 1：开，0：关
}
