/*
 * Builds a MyIdAuthBean from a JSON response: code, msg and result_code always, and the fields of
 * the info object only when code reads as the text "200".
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.MyIdAuthBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIdParser extends BaseParser
{

    @Override
    public Object parse(String json)
    {
        MyIdAuthBean bean =null;
        try
        {
            JSONObject obj = new JSONObject(json);
            bean = new MyIdAuthBean();
            bean.setCode(obj.getString("code"));
            bean.setMsg(obj.getString("msg"));
            bean.setResult_code(obj.getString("result_code"));
            // The comparison is on strings, so code must read as exactly "200".
            if(obj.getString("code").equals("200")) {
            	JSONObject j = obj.getJSONObject("info");
            	bean.setId(j.getString("id"));
            	bean.setUser_id(j.getString("user_id"));
            	bean.setImg(j.getString("img"));
            	bean.setStatus(j.getString("status"));
            	bean.setReason(j.getString("operator"));
            	bean.setUpdated_time(j.getString("updated_time"));
            	bean.setDate_recorded(j.getString("date_recorded"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Resetting to null discards any fields already set, so callers get either a fully
            // parsed bean or null.
            bean = null;
        }
        return bean;
    }

}
