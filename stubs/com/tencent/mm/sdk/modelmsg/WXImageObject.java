/*
 * Stand-in for the WeChat open SDK (not served by any registry): a shared picture, by its file path.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public String imagePath;
}
