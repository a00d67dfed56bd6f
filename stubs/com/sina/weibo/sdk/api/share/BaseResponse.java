/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): Weibo's answer to a share
 * (errCode: WBConstants.ErrorCode).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public String transaction;
	public int errCode;
	public String errMsg;
}
