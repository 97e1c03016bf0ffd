/*
 * Intent action strings for broadcasts exchanged between the status bar and the message center,
 * plus a search-entry action and an extra key name.
 */
package com.lanvenex.statusbarbase.server.control;

public class StatusBarConst {
	public static final String BROADCAST_RECEIVE_MSG = "com.lanvenex.message.center.RECEIVABLE_MSG";//消息中心发送消息广播
	public static final String BROADCAST_REJECT_MSG = "com.lanvenex.message.center.REJECTIVE_MSG";//状态栏发送拒收消息广播
	public static final String BROADCAST_REMOVE_MSG = "com.lanvenex.message.center.REMOVE_MESSAGE";//状态栏发送删除消息广播
	public static final String BROADCAST_MSG_CNT = "com.lanvenex.message.center.REFRESH_MSG_CNT";//消息中心发送更新消息数量广播
	public static final String BROADCAST_SHOW_MSG = "com.lanvenex.message.center.STATUS_BAR_MARQUEE_MSG";
    public static final String BROADCAST_ENTER_SEARCH = "com.lanvenex.statusbar.ENTER_SEARCH";
    /**
     * Key name for a package-name extra.
     */
    public static final String ENTER_SEARCH_PARAM_PKGNAME = "search_pkgname";
}
