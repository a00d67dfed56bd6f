/*
 * Holds string constants: a QQ and a WeChat app id, keys and a value for an action and its result
 * code and message, and in ShowMsgActivity the keys for a thumbnail, a message and a title.
 */
package com.galnelix.data;

public class QQConstants {
    public static final String APP_ID = "YOUR_QQ_APP_ID";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_ACTION = "action";
    public static final String WX_ACTION_INVITE = "invite";
    public static final String WX_RESULT = "result";
    public static final String WX_RESULT_CODE = "ret";
    public static final String WX_RESULT_MSG = "msg";

    public static class ShowMsgActivity {
        public static final String BAThumbData = "showmsg_thumb_data";
        public static final String SMessage = "showmsg_message";
        public static final String STitle = "showmsg_title";
    }
}
