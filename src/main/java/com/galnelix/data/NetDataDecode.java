/*
 * Wraps one response string in a CommonDataInfo and reads its "code" field once, in the
 * constructor, so the success flag is fixed at construction. Only the string "200" counts as
 * success. The getters then read the "info" entry from that same wrapper as a JSON array, a map, a
 * new wrapper around that map, or a list built by CommonDataInfo.doHttpStaff.
 */
package com.galnelix.data;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class NetDataDecode {

    //创建监听器接口
    public interface OnNetRequestListener {
        /**
         * Callback that receives this decoder together with a numeric result code and a text
         * message.
         */
        void onConectOver(NetDataDecode conectinfo, int resultCode, String resultinfo);
    }


    String result;
    //存放相关信息的map
    CommonDataInfo dataInfo;
    //请求的json数据信息meg
    String info = "没有数据";
    //是否请求成功
    boolean state = false;

    //作为监听器引用
    OnNetRequestListener listener;


    public void setOnNetRequestListener(OnNetRequestListener listener) {
        this.listener = listener;
    }

    /**
     * @param con 数据的封装
     */
    public NetDataDecode(String con) {
        dataInfo = new CommonDataInfo(con);
        code = dataInfo.getString("code");
        // With the literal on the left, a null code gives false instead of throwing, so the state
        // is false for any code other than exactly "200".
        if ("200".equals(code)) {
            state = true;
        } else {
            state = false;
        }
    }

    //消息的获取接口
    public String getMessage() {
        return info;
    }

    boolean isLoading = false;

    public boolean isLoading() {
        return isLoading;
    }

    public String getResultCode() {
        return result_code;
    }

    //获取info json数组
    public JSONArray getJsonArrayInfo() {
        // The local array shadows the info message field; only the "info" entry of the parsed
        // response is returned, or null.
        JSONArray info = null;
        if (dataInfo != null) {
            info = dataInfo.getJSONArray("info");
        }

        return info;
    }

    //获取info map对象
    public HashMap<String, Object> getMapInfo() {
        HashMap<String, Object> info = null;
        if (dataInfo != null) {
            info = dataInfo.getHashMapByKey("info");
        }
        return info;
    }

    /**
     * getMapInfo can return null, and the result is still wrapped in a new CommonDataInfo rather
     * than passed back as null.
     */
    public CommonDataInfo getDataInfo() {
        HashMap<String, Object> info = getMapInfo();
        return new CommonDataInfo(info);
    }

    //获取字符串
    public String getResult() {
        return result;
    }

    //返回码
    String result_code;
    private String code;


    //数据是否成功返回
    public boolean isLoadOk() {
        //返回网络数据是否加载成功
        return state;
    }

    public List<CommonDataInfo> getList() {
        JSONArray array = getJsonArrayInfo();
        // Returns null, not an empty list, when the response has no info array, so callers must
        // check for null before iterating.
        if (array == null) {
            return null;
        } else {
            return CommonDataInfo.doHttpStaff(array);
        }
    }


}
