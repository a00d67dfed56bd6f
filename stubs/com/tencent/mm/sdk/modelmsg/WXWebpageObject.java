/*
 * Stand-in for the WeChat open SDK (not served by any registry): a shared link.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
