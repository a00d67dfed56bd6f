/*
 * Base for the JSON parsers. The two-argument parse returns null unless a subclass overrides it.
 */
package com.valsato.convenientlift.parser;

public abstract class BaseParser {

	public abstract Object parse(String json);
	public Object parse(String json,String id)
	{
		return null;
	}
	
}
