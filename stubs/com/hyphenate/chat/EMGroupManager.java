/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): groups are kept in memory,
 * so there is nothing to load.
 */
package com.hyphenate.chat;

public class EMGroupManager {

	public void loadAllGroups() {
	}
}
