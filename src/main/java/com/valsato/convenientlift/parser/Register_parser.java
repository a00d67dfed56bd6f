/*
 * Converts a registration JSON response into a RegisterBean: code and msg at the top level and,
 * when code is 200, the account fields from the info object. A JSONException makes the method
 * return null.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.RegisterBean;

import org.json.JSONException;
import org.json.JSONObject;

public class Register_parser extends BaseParser
{

    @Override
    public Object parse(String json)
    {
        RegisterBean rg = new RegisterBean();
        try
        {
            JSONObject obj = new JSONObject(json);
            rg.setCode(obj.getInt("code")+"");
            rg.setMsg(obj.getString("msg"));
            // Any other code returns the bean with only code and msg, the code kept as text such
            // as "401".
            if (200 == obj.getInt("code"))
            {
            	JSONObject jb = obj.getJSONObject("info");
                // The bean's id is filled from the user_id key.
                rg.setId(jb.getString("user_id"));
                rg.setDada_no(jb.getString("dada_no"));
                rg.setPhone_number(jb.getString("phone_number"));
                rg.setPassword(jb.getString("password"));
                rg.setToken(jb.getString("token"));
                rg.setSource(jb.getString("source"));
                rg.setIs_valid(jb.getString("is_valid"));
                rg.setDate_recorded(jb.getString("date_recorded"));
                rg.setLast_login(jb.getString("last_login"));
                rg.setIs_group(jb.getString("is_group"));
                rg.setStep(jb.getString("step"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        return rg;
    }

}
