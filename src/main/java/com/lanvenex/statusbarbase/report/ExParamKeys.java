/*
 * Holds the key names under which CommonParams stores report fields; icon groups the item and
 * package keys with the message scope, type, id and count keys.
 */
package com.lanvenex.statusbarbase.report;

public final class ExParamKeys {
	public static final class icon {
		// 图标
		public static final String ICON_BTN = "btn";// 图标id
		public static final String ICON_PR = "pr";// 应用
		// msg
		public static final String MSG_SCOPE = "scope";// 消息范围
		public static final String MSG_TYPE = "type";// 消息类型
		public static final String MSG_ID = "msgid";// 消息id
		public static final String MSG_COUNT = "count";// 消息数量
	}
}
