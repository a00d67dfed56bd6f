/*
 * Loads the home screen data and further label pages from the server and turns the JSON into a
 * HomePojo and label rows for a NewHomeFragment. getHomeInfo and getMoreLabels set
 * currentOperation before their request. Every response, whether from the network or from
 * DadaHomeCache, goes through the private resultHandler, which uses that field to pick the parser.
 * handleHomeInfoData builds the fixed blocks itself, then has handleBanner and handleLabel fill
 * the HomePojo before giving it to the fragment. handleMoreLabels only rebuilds label rows on the
 * HomePojo the fragment already holds.
 */
package com.talbetor.model;

import android.content.Context;
import android.app.Fragment;

import com.talbetor.cache.DadaHomeCache;
import com.talbetor.pojo.DadaLabel;
import com.talbetor.pojo.FixBlockPojo;
import com.talbetor.pojo.HomePojo;
import com.umeng.socialize.utils.Log;
import com.valsato.convenientlift.fragment.NewHomeFragment;
import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DadaHomeModel extends DadaCoreModel {

	private DadaHomeCache homeCache;
	private List<DadaLabel> innerLabels;

	/**
	 * Holds the page last passed to getMoreLabels and starts at 1. getHomeInfo never resets it, so
	 * after getMoreLabels(3) a later network home response fails the page <= 1 test and is not
	 * cached.
	 */
	private int page = 1;
	private Fragment fragment;

	private String currentOperation;
	private HomePojo home;

	public DadaHomeModel(Context dadaContext, Fragment fragment) {
		super(dadaContext);
		this.fragment = fragment;
		this.homeCache = new DadaHomeCache(dadaContext);
	}

	private void resultHandler(Object result, String from) {
		// Only responses with from equal to "" are cached, so replayed cache data marked "cache"
		// is not written back. A getMoreLabels response with page 0 or 1 also passes this test and
		// lands in the same cache.
		if (this.page <= 1 && from.equals("")) {
			this.homeCache.saveHomeData((String) result);
		}
		switch (currentOperation) {
		case "getMoreLabels":
			this.handleMoreLabels(result);
			break;
		case "getHomeInfo":
			this.handleHomeInfoData(result);
			break;
		default:
			break;
		}
	}

	@Override
	public void resultHandler(Object result) {
		super.resultHandler(result);
		this.resultHandler(result, "");
	}

	private void handleMoreLabels(Object result) {
		if (result != null) {
			try {

				JSONObject json = new JSONObject((String) result);

				// fragment must be a NewHomeFragment. A JSON error drops the response without
				// updating anything.
				NewHomeFragment homefragment = (NewHomeFragment) this.fragment;
				this.handleLabel(json.getJSONArray("dynamicSection"),
						homefragment);

			} catch (JSONException e) {

			}
		}

	}

	/**
	 * Entries are grouped in pairs, so 4 entries give rows [0,1] and [2,3]. With an odd count the
	 * last, unpaired entry is left out.
	 */
	private void handleLabel(JSONArray labelArr, NewHomeFragment homefragement) {

		try {
			ArrayList<ArrayList<DadaLabel>> labels = new ArrayList<ArrayList<DadaLabel>>();

			// optString and optInt turn a missing id, name or sort into "" or 0, so a bad entry
			// still yields a label, and no 10-entry cap applies here.
			for (int i = 0; i + 1 < labelArr.length();) {

				JSONObject temp = (JSONObject) labelArr.get(i);

				ArrayList<DadaLabel> tmpList = new ArrayList<DadaLabel>();

				DadaLabel con = new DadaLabel(temp.optString("id"),
						temp.optString("name"), temp.optInt("sort"), 0);
				tmpList.add(con);
				JSONObject temp1 = (JSONObject) labelArr.get(i + 1);

				DadaLabel con1 = new DadaLabel(temp1.optString("id"),
						temp1.optString("name"), temp1.optInt("sort"), 0);

				tmpList.add(con1);
				i = i + 2;
				labels.add(tmpList);

			}
			// The rows go onto the HomePojo the fragment already holds, then sendMessageForui1 is
			// called on it.
			homefragement.getHomePojo().setLabelList(labels);

			homefragement.sendMessageForui1();

		} catch (JSONException e) {

		}

	}

	private void handleHomeInfoData(Object result) {

		if (result != null) {
			try {

				JSONObject json = new JSONObject((String) result);

				// A missing key read with getJSONObject or getString here sends the whole parse to
				// the catch, so the fragment gets no HomePojo and sendMessageForui is not called.
				JSONObject b = json.getJSONObject("firstImg");


					home = new HomePojo();
					home.setFirstImg(b.getString("img_url"));
					home.setDesc(b.getString("describe"));
					NewHomeFragment homefragment = (NewHomeFragment) this.fragment;
					JSONArray arr = json.getJSONArray("fixSection");
					ArrayList<FixBlockPojo> list = new ArrayList<FixBlockPojo>();
					for (int i = 0; i < arr.length(); i++) {

						JSONObject info = (JSONObject) arr.get(i);

						FixBlockPojo block = new FixBlockPojo();

						block.setDesc(info.getString("describe"));
						block.setImgUrl(info.getString("img_url"));
						block.setType(info.getString("type"));
						block.setName(info.getString("name"));
						list.add(block);

					}
					home.setFixList(list);

					// Both helpers catch their own JSON errors, so a bad banner or label section
					// only leaves that list unset while the fragment still gets the HomePojo.
					this.handleBanner(json.getJSONArray("banner"), home);
					this.handleLabel(json.getJSONArray("dynamicSection"), home);

					homefragment.setHomePojo(home);

					homefragment.sendMessageForui();

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	public void getMoreLabels(int page) {

		this.page = page;
		this.currentOperation = "getMoreLabels";

		// Page 0 is sent as 1: getMoreLabels(0) posts page=1 while this.page stays 0.
		int i = page != 0 ? page : 1;


		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(i));

		String url = "newpage/gethomepagelist";

		this.httpClient.post(url, params, this).start();

	}

	private void handleBanner(JSONArray bannerArr, HomePojo home) {
		ArrayList<CommonDataInfo> bannerList = new ArrayList<CommonDataInfo>();

		try {
			for (int i = 0; i < bannerArr.length(); i++) {
				JSONObject temp = (JSONObject) bannerArr.get(i);
				// All five keys are required. One missing key skips setBannerList for the whole
				// array, entries already read included.
				String img_url = (String) temp.get("img_url");
				String name = (String) temp.get("name");
				String url = (String) temp.get("url");
				String banner_id = (String) temp.get("banner_id");
				String id = (String) temp.get("id");

				CommonDataInfo con = new CommonDataInfo();

				con.put("img_url", img_url);
				con.put("name", name);
				con.put("url", url);
				con.put("banner_id", banner_id);
				con.put("id", id);

				bannerList.add(con);

			}
			home.setBannerList(bannerList);
		} catch (JSONException e) {

		}
	}

	/**
	 * Reads at most the first 10 entries as pairs; an unpaired last entry is left out. With any
	 * missing id, name or sort, the label list stays unset.
	 */
	private void handleLabel(JSONArray labelArr, HomePojo home) {
		Log.i("LABEL", "1111111111");
		try {
			ArrayList<ArrayList<DadaLabel>> labels = new ArrayList<ArrayList<DadaLabel>>();

			// i takes 0, 2, 4, 6, 8, so 7 entries give rows [0,1], [2,3], [4,5], and 12 entries
			// stop after five rows.
			for (int i = 0; i < 10 && i + 1 < labelArr.length();) {
				JSONObject temp = (JSONObject) labelArr.get(i);

				ArrayList<DadaLabel> tmpList = new ArrayList<DadaLabel>();

				DadaLabel con = new DadaLabel(temp.getString("id"),
						temp.getString("name"), temp.getInt("sort"), 0);
				tmpList.add(con);
				JSONObject temp1 = (JSONObject) labelArr.get(i + 1);

				DadaLabel con1 = new DadaLabel(temp1.getString("id"),
						temp1.getString("name"), temp1.getInt("sort"), 0);

				tmpList.add(con1);
				i = i + 2;
				labels.add(tmpList);

			}
			home.setLabelList(labels);

		} catch (JSONException e) {

		}

	}

	public void getHomeInfo() {

		this.currentOperation = "getHomeInfo";

		String url = "newpage/gethomepagelist";
		// When checkIs returns true, the data comes over the network. Otherwise the cached string
		// is replayed at once through the private resultHandler, skipping the base handler, with
		// "cache" so it is not saved again.
		if (this.homeCache.checkIs()) {
			this.httpClient.get(url, null, this).start();
		} else {
			String homeData = this.homeCache.getHomeData();
			Log.i("TAG", homeData);
			this.resultHandler(homeData, "cache");
		}

	}
}
