/*
 * Stand-in for the Cocos2d-x engine's local storage (outside code: the engine's key-value store for its scripts).
 * The engine's scenes are not here, so it holds nothing; its teardown lands in Cocos2dxEngine's record.
 */
package org.cocos2dx.lib;

public class Cocos2dxLocalStorage {
	public static void destory() {
		Cocos2dxEngine.receive("localStorageDestory", "");
	}
}
