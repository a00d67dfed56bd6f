package com.valsato.convenientlift.slidbar;

import com.hyphenate.util.HanziToPinyin;

/**
 * Spells a text in pinyin, for sorting names by letter: each Chinese character becomes its pinyin,
 * everything else stays as it is.
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/** The whole text spelled in pinyin, in lower case ("张三" gives "zhangsan"). */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(chs)) {
			buffer.append(token.target);
		}
		return buffer.toString().toLowerCase();
	}
}
