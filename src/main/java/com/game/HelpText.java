package com.game;

// 帮助文本（至多三页）
public final class HelpText {
	public static String text = "方向键：移动\n确认键：选择\n左软键：菜单\n右软键：系统菜单、返回\n"
			+ "地图上：1 道具店，3、7、9 装备店，0 下一张地图，* 编队\n"
			+ "菜单：角色、装备、背包、技能、炼化五页，左右键切换\n"
			+ "系统：存档、读档、声音、帮助、返回主菜单";
}
