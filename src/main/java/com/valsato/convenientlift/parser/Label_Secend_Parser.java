/*
 * Parses a JSON response into a Label_Secend carrying one list of label entries. Code and msg are
 * copied first; for code 200 each object in info.list is mapped into a Label_First_Info and added
 * in order. A JSONException anywhere yields null.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.Label_First_Info;
import com.valsato.convenientlift.bean.Label_Secend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Label_Secend_Parser extends BaseParser {

	@Override
	public Label_Secend parse(String json) {
		Label_Secend label = new Label_Secend();
		try {
			JSONObject jobj = new JSONObject(json);
			int code = jobj.getInt("code");
			label.setCode(code+"");
			label.setMsg(jobj.getString("msg"));
			// A non-200 response returns the bean with only code and msg set.
			if (code==200) {
				JSONObject jb = jobj.getJSONObject("info");
				List<Label_First_Info> listInfo = new ArrayList<Label_First_Info>();
				JSONArray jarr = jb.getJSONArray("list");
				for (int j = 0; j < jarr.length(); j++) {
					JSONObject ob = (JSONObject) jarr.get(j);
					Label_First_Info lfi = new Label_First_Info();
					lfi.setLabel_id(ob.getString("label_id")); //标签id
					lfi.setLabel_name(ob.getString("label_name")); //标签名称
					lfi.setLabel_cate_id(ob.getString("label_cate_id")); //对应的上一级的id
					lfi.setLabel_type(ob.getString("label_type")); //标签类型
					lfi.setLabel_num(ob.getString("label_num")); //总量
					lfi.setLabel_status(ob.getString("label_status")); //状态
					lfi.setLabel_sort(ob.getString("label_sort")); //排序
					lfi.setLabel_weigth(ob.getString("label_weigth")); //权重
					// Every parsed label starts unchecked, so selection state begins cleared after
					// each parse.
					lfi.setCheck(false);
					listInfo.add(lfi);
				}
				label.setFirstInfo(listInfo);
				return label;
			}
			return label;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
