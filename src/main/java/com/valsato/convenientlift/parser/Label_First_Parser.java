/*
 * Turns a JSON response text into a Label_Info holding category entries and label entries. The
 * code and message are copied first; only when code is 200 are the two arrays under info read,
 * with each element mapped field by field into a bean and collected in array order. Any
 * JSONException, from bad text or a missing key, makes parse return null rather than a partly
 * filled bean.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.Label_First;
import com.valsato.convenientlift.bean.Label_First_Info;
import com.valsato.convenientlift.bean.Label_Info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Label_First_Parser extends BaseParser {

	@Override
	public Label_Info parse(String json) {
		Label_Info label = new Label_Info();
		try {
			JSONObject jobj = new JSONObject(json);
			int code = jobj.getInt("code");
			// The integer code is stored as text, so 200 becomes "200".
			label.setCode(code+"");
			label.setMsg(jobj.getString("msg"));
			// For any other code the result keeps only code and msg, with both lists left unset.
			if (code==200) {
				JSONObject jb = jobj.getJSONObject("info");
				JSONArray jar = jb.getJSONArray("cates");
				List<Label_First> list = new ArrayList<Label_First>();
				for (int i = 0; i < jar.length(); i++) {
					// The cast assumes each element is an object; a non-object raises
					// ClassCastException, which the JSONException handler does not catch.
					JSONObject obj = (JSONObject) jar.get(i);
					Label_First lf = new Label_First();
					lf.setLabelcate_icon(obj.getString("labelcate_icon")); //封面地址地址
					lf.setLabelcate_id(obj.getString("labelcate_id")); //id
					lf.setLabelcate_parent_id(obj.getString("labelcate_parent_id")); //父类id
					lf.setLabelcate_name(obj.getString("labelcate_name")); //标签的名称
					lf.setLabelcate_sort(obj.getString("labelcate_sort")); //排序
					list.add(lf);
				}
				label.setList(list);
				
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
