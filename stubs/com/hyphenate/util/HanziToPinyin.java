/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): splits a text into tokens
 * and spells each Chinese character in pinyin (through ICU's Han-Latin transliteration).
 */
package com.hyphenate.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

public class HanziToPinyin {

	private static HanziToPinyin instance;
	private Transliterator transliterator;

	public static class Token {
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
		}
		return instance;
	}

	/** Latin letters and digits stay as they are (one token per run); a Chinese character becomes its pinyin in capitals. */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				latin.append(c);
				continue;
			}
			if (latin.length() > 0) {
				tokens.add(new Token(latin.toString()));
				latin.setLength(0);
			}
			if (Character.isWhitespace(c)) {
				continue;
			}
			String source = String.valueOf(c);
			String pinyin = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN ? spell(source) : "";
			tokens.add(new Token(pinyin.length() > 0 ? pinyin : source));
		}
		if (latin.length() > 0) {
			tokens.add(new Token(latin.toString()));
		}
		return tokens;
	}

	private synchronized String spell(String han) {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return transliterator.transliterate(han).trim().toUpperCase(Locale.US);
	}
}
