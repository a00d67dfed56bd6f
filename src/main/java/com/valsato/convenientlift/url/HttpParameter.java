/*
 * Holds the server endpoint addresses as string constants, each formed by joining the HOST base
 * with a relative path. The paths fall into groups by their first segment, such as user, group,
 * content, label, post, route, userinfo and pay. Most of them end without a slash. Those that end
 * in a slash take any appended text as a further path segment. Some names hold exactly the same
 * string as another constant, so they reach one endpoint.
 */
package com.valsato.convenientlift.url;

public class HttpParameter {
	/**
	 * HOST is a final String set from a literal, so every HOST + "..." here is a compile-time
	 * constant. A class that reads these fields gets the joined string copied into it when it is
	 * compiled, so a changed HOST reaches that class only after it is recompiled.
	 */
	public static final String HOST = "http://api.carpool.example/";
	/**
	 * This is a second base, kept apart from HOST. No constant in this class is built on it, so
	 * changing it leaves every endpoint below unchanged.
	 */
	public static final String OFFICIAL_HOST = "http://www.carpool.example/";

	// 登录自动登录
	public static final String AUTO_LOGIN = HOST + "user/autologin";
	// 登录
	public static final String LOGIN = HOST + "user/login";
	// QQ登录
	public static final String LOGIN_BY_QQ = HOST + "user/qqlogin";
	// 微信登录
	public static final String LOGIN_BY_WEICHAT = HOST + "user/wxlogin";
	// 微博登录
	public static final String LOGIN_BY_SINA = HOST + "user/wblogin";
	// 用户 完善信息
	public static final String ADDINFOMATION = HOST + "user/save";
	// 获取level等级
	public static final String GET_LEVEL = HOST + "user/ginfo";
	// 腾讯登录
	public static final String QQLOGIN = HOST + "user/qqlogin";
	/**
	 * QQLOGIN above and these two repeat the paths of LOGIN_BY_QQ, LOGIN_BY_WEICHAT and
	 * LOGIN_BY_SINA. The strings are equal, so either name of a pair reaches the same address.
	 */
	public static final String WXLOGIN = HOST + "user/wxlogin";
	public static final String WBLOGIN = HOST + "user/wblogin";
	// 上传用户头像
	public static final String UPLOAD_USER_IMG = HOST + "user/avator";
	// 修改用户个人信息
	public static final String CHANGE_SELF_INFO = HOST + "user/update";
	// 用户注册
	public static final String REGISTER = HOST + "user/register";

	// 获取验证码
	public static final String VERIFICATIONCODE = HOST + "passcode/send";

	// 验证用户昵称
	public static final String CHECK_NICK_NAME = HOST + "user/check";
	// 首页
	public static final String HOME = HOST + "home/index";
	// 关注好友
	public static final String ATTENTION = HOST + "relation/f";
	// 取关好友
	public static final String DIS_ATTENTION = HOST + "relation/c";
	// 获取关注列表
	public static final String GETATTENTION = HOST + "my/follow";
	/**
	 * This path sits under img, which is a separate path from the user/avator upload address
	 * above.
	 */
	public static final String GETAVATATIMG = HOST + "img/avatar";
	// 获取粉丝
	public static final String GETFENSI = HOST + "my/followed";
	// 获取好友
	public static final String GETFRIEND = HOST + "my/friend";
	// user授权
	public static final String ADD_ID_AUTH = HOST + "identity/authenticate";
	// 版本更新
	public static final String VERSIONUPDATE = HOST + "version/updateversion";
	public static final String INTEREST_LIST = HOST + "user/recommend";
	// 推荐加入感兴趣的人
	public static final String ADD_INTEREST = HOST + "relation/bf";
	// 群组
	public static final String GROUP_LIST = HOST + "group/member";
	/**
	 * GET_PHOTO, DELETE_PIC and UPLOAD_PHOTO share the photo/ prefix and differ only in the last
	 * segment.
	 */
	public static final String GET_PHOTO = HOST + "photo/get";
	// 删除图片
	public static final String DELETE_PIC = HOST + "photo/delete";
	// 上传图片
	public static final String UPLOAD_PHOTO = HOST + "photo/upload";
	// 加入群组
	public static final String JOIN_GROUP = HOST + "group/join";
	public static final String SQUARE_LIST = HOST + "content/getList";
	/**
	 * This address is the same string as CONTENT_COMMEND further down.
	 */
	public static final String ADD_SQUAREINFO_COMMENT = HOST + "content/addComment";
	// 获取bannner点击跳转详细地址
	public static final String BANNER_DETAIL = HOST + "homepage/getBannerDetailById";
	// 获取广场bannner
	public static final String AD_IMG = HOST + "advert/getAdvert/";
	/**
	 * Contact search uses the user/ prefix, while group search has its own group/search address
	 * below.
	 */
	public static final String SERACH_CONTACTS = HOST + "user/search";
	// 同意进入群组
	public static final String RETURN_GROUP_INFO = HOST + "group/pass";
	// 获取群组
	public static final String GET_NEAR_GROUP = HOST + "group/get";
	// 创建群组
	public static final String UPLOAD_GROUPINFO = HOST + "group/create";
	// 搜索群组
	public static final String SERACH_GROUP = HOST + "group/search";
	// 退出群组
	public static final String OUT_GROUP = HOST + "group/out";
	// 解散群组
	public static final String DISMISS_GROUP = HOST + "group/dismiss";
	// 获取搜索的群的信息
	public static final String GET_GROUP_INFO = HOST + "group/info";
	// 上传组信息
	public static final String UPLOAD_GROUP_INFO = HOST + "group/update";
	// 解散群组
	public static final String UPLOAD_DISMISS_GROUP = HOST + "group/dismiss";
	public static final String GROUP_ADD_MEMBERS = HOST + "group/addmember";
	/**
	 * Replies use content/addReplay, next to content/addComment for top-level comments on the same
	 * content.
	 */
	public static final String REPLAY_SQUAREINFO_COMMENT = HOST + "content/addReplay";
	// 附近车主gps定位
	public static final String NEAR_OWNER_PASSENGER = HOST + "route/getuser";
	public static final String TOP100 = HOST + "user/getTopUsersList";
	public static final String DADA_LIVE = HOST + "user/allActivityUser";
	// 活动信息
	public static final String SEND_CONCACT = HOST + "Activite/index/";
	public static final String LABEL_SELECT = HOST + "label/select";
	/**
	 * The capital "Content" is kept exactly as written, as in REPLAY_COUNT. A server that matches
	 * paths case by case would treat it as separate from the lowercase content/ paths.
	 */
	public static final String LOOK_STATUS = HOST + "Content/changeLookStatus";
	public static final String DEL_COMMENT_ITEM = HOST + "content/deleteComment";
	// 返回动态回复数量
	public static final String REPLAY_COUNT = HOST + "Content/getUserComments";
	// 获取评论的列表
	public static final String GET_USER_COMMENT = HOST + "content/getcomment";
	public static final String SQUARE_COMMENT_DETAIL = HOST + "content/detail";
	/**
	 * This is the same string as ADD_SQUAREINFO_COMMENT, so both names post to one endpoint.
	 */
	public static final String CONTENT_COMMEND = HOST + "content/addComment";
	/**
	 * This path ends in a slash, so anything appended becomes one more path segment; e.g.
	 * appending 12 gives route_type/getRouteType/12 after the host.
	 */
	public static final String ROUTE_LIST = HOST + "route_type/getRouteType/";
	public static final String DADA_ROUTE = HOST + "route/answer/";
	public static final String DT_LIST = HOST + "homepage/getDynamicSectionUser";
	public static final String STAR_LIST = HOST + "homepage/you";
	public static final String GET_LABEL = HOST + "label/mylabel";
	public static final String LABEL_GET = HOST + "label/get";
	// 删除首页标签
	public static final String DELETE_HOMEPAGE_LABEL = HOST + "label/delindex";
	// 删除标签label/delete
	public static final String DELETE_LABEL = HOST + "label/delete";
	// 增加标签label/addmylabel
	public static final String ADD_LABEL = HOST + "label/addmylabel";
	// 查找与我相同兴趣的想用名单
	public static final String LABEL_SAME = HOST + "label/same";
	// 查找兴趣列表
	public static final String HP_GET_INTEREST = HOST + "home/you";
	// 设置首页标签
	public static final String ADD_LABELTO_HOMEPAGE = HOST + "label/setindex";
	public static final String COMMUNITY_PUB = HOST + "post/create";
	/**
	 * Post comments use the posts_comment/ prefix, while the posts themselves use post/.
	 */
	public static final String POST_COMMENT_CREATE = HOST + "posts_comment/create";
	// 获取评论列表
	public static final String GET_POST_COMMENT_LIST = HOST + "posts_comment/getList";
	// 发布动态
	public static final String ADD_DYN = HOST + "content/create";
	// 获取首页信息
	public static final String NEW_HOME_LIST = HOST + "newpage/gethomepagelist";
	// 送礼物
	public static final String SEND_GIFT_MEMBER = HOST + "present/sendPresent";
	// 获取礼物列表
	public static final String GIFT_LIST = HOST + "present/getList";
	public static final String SHARE_MODEL = HOST + "activity/share";
	public static final String SIGN_IN = HOST + "signin/d";
	public static final String GET_ROUTE_STATUS = HOST + "my/route";
	public static final String LOCATION_SAVE = HOST + "location/save";
	public static final String FAST_AND_FURIOUS_NUMBER = HOST + "user/getLastGameCount";
	public static final String FAST_AND = HOST + "user/getActivityUserForGameSpeed";
	public static final String FOUND_REFRESH = HOST + "post/getContentAndPostsCount";
	public static final String WHO_SEE_NUM = HOST + "post/getUserBrowserCount";
	/**
	 * This is the same string as ROAL_PAY below. The trailing slash lets an order value be added
	 * as the last segment.
	 */
	public static final String GET_WXORDER = HOST + "pay/wxOrder/";
	public static final String PAY_VISITE_SERVICE = HOST + "pay/getorder/";
	// 创建路线
	public static final String CREATE_ROUTE = HOST + "route/publish";
	/**
	 * Route publishing has two addresses under different prefixes: route/publish for CREATE_ROUTE
	 * and route_type/publish here.
	 */
	public static final String SEND_ROUTE_NEW = HOST + "route_type/publish";

	/**
	 * This path uses lowercase activite, while SEND_CONCACT above uses a capitalized Activite.
	 */
	public static final String ZC_CONCACT = HOST + "activite/haveYaoqingma";
	/**
	 * This points to a static HTML page under html/wap rather than to an action path.
	 */
	public static final String ASSOCIATO_RROLE = HOST + "html/wap/whatisvip.html";
	public static final String SEE_ME = HOST + "my/browser";
	/**
	 * The userinfo/ addresses from here to ROUTE_DELATE all end in a slash, so a further segment
	 * is added after them.
	 */
	public static final String DYNAMIC_PERSON = HOST + "userinfo/content/";
	public static final String ROUTE_DETAIL_PERSON = HOST + "userinfo/route/";
	public static final String PERSON_MATERIAL = HOST + "userinfo/dadainfo/";
	public static final String ROAL_PAY = HOST + "pay/wxOrder/";
	public static final String RELATION_PERSON = HOST + "userinfo/relation/";
	public static final String DYNAMIC_DELETE = HOST + "userinfo/delcontent/";
	public static final String ROUTE_DELATE = HOST + "userinfo/delroute/";
	/**
	 * This path and the three invite and VIP pay paths after it also end in a slash.
	 */
	public static final String RECOMMEND_USER = HOST + "route_type/recommend/";
	public static final String INVATE_NUM = HOST + "invite/getlist/";
	public static final String SUBMIT_INVATE_NUM = HOST + "invite/add/";
	public static final String INVATE_VIP = HOST + "invite/exchange/";
	public static final String VIP_PAGE = HOST + "pay/vipPage/";
	public static final String SHARE_JJZ = HOST + "my/share";
	public static final String GET_PLACARD_LIST = HOST + "post/getList";
	public static final String FORGET_PASSWORD = HOST + "user/forgetpassword";

	/**
	 * Each of the five guide-step paths here has a matching *_NOTIFICATION path below. It is the
	 * same path with "_finish" added; e.g. user_guide_route pairs with user_guide_route_finish.
	 */
	public static final String USER_GRIDE_ROOT_AUTH = HOST + "user/user_guide_identity_and_car";
	public static final String USER_GRIDE_ROOT_ROUTE = HOST + "user/user_guide_route";
	public static final String USER_GRIDE_ROOT_SQUARE = HOST + "user/user_guide_content";
	public static final String USER_GRIDE_ROOT_INFO = HOST + "user/user_guide_photo_upload";
	public static final String USER_GRIDE_ROOT_SHARE = HOST + "user/user_guide_share";
	/**
	 * The finish paths come in a different order from the step paths: auth, info, route, square,
	 * share.
	 */
	public static final String USER_GRIDE_ROOT_AUTH_NOTIFICATION = HOST + "user/user_guide_identity_and_car_finish";
	public static final String USER_GRIDE_ROOT_INFO_NOTIFICATION = HOST + "user/user_guide_photo_upload_finish";
	public static final String USER_GRIDE_ROOT_ROUTE_NOTIFICATION = HOST + "user/user_guide_route_finish";
	public static final String USER_GRIDE_ROOT_SQUARE_NOTIFICATION = HOST + "user/user_guide_content_finish";
	public static final String USER_GRIDE_ROOT_SHARE_NOTIFICATION = HOST + "user/user_guide_share_finish";
	/**
	 * Car authentication sits under car/, next to identity/authenticate used by ADD_ID_AUTH.
	 */
	public static final String ADD_CAR_AUTH = HOST + "car/authenticate";
	public static final String GET_IDAUTH_LIST = HOST + "identity/getList";
	public static final String GET_POST_INFO = HOST + "post/get";

	public static final String BANNER_CLICK = HOST + "activity/recordClickCount";

	public static final String GET_COMMUNITY_LIST = HOST + "placard/getList";

	public static final String LEVEL_DEFF = HOST + "/user/levelDiffer";

	public static final String CHAT_COMMENT = HOST + "comment/create";

	/**
	 * ZAN and CANCEL_ZAN are a pair under content/.
	 */
	public static final String ZAN = HOST + "content/zan";
	public static final String CANCEL_ZAN = HOST + "content/cancelZan";
	public static final String COMMUNITY_DEL_COMMEND = HOST + "posts_comment/delPostComment";
	/**
	 * The car/ group has three addresses: car/authenticate above, and car/getList and car/get
	 * here.
	 */
	public static final String GET_MYCAR_LIST = HOST + "car/getList";
	public static final String GET_USER_INFO = HOST + "user/get";
	public static final String GET_CAR_ALL = HOST + "car/get";
}
