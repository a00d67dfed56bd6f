/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): a post to share, text with an
 * optional picture.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
}
