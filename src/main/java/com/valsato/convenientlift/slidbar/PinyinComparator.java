/*
 * Orders friend entries by their first-letter key, putting "@" keys first and "#" keys last, and
 * compares any other keys as plain strings.
 */
package com.valsato.convenientlift.slidbar;

import com.valsato.convenientlift.bean.MyFriendList;

import java.util.Comparator;

/**
 * 用来对好友列表按首字母进行排序
 */
public class PinyinComparator implements Comparator<MyFriendList> {

	public int compare(MyFriendList o1, MyFriendList o2) {

		if (o1.getFirst_charter().equals(o2.getFirst_charter())) {
			return 0;
		} else if (o1.getFirst_charter().equals("@") || o2.getFirst_charter().equals("#")) {
			return -1;
		} else if (o1.getFirst_charter().equals("#") || o2.getFirst_charter().equals("@")) {
			return 1;
		} else {
			return o1.getFirst_charter().compareTo(o2.getFirst_charter());
		}
	}
}
