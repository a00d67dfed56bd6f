/*
 * Mutable holder for home screen data: banner entries, grouped labels, a single label, a first
 * image, a description and fixed blocks. Setters store the given references and getters return the
 * same references, so each field stays null until its setter is called.
 */
package com.talbetor.pojo;

import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;

public class HomePojo {
	
	/**
	 * A list of DadaLabel lists; how labels are grouped into the inner lists is decided by whoever
	 * calls setLabelList.
	 */
	private ArrayList<ArrayList<DadaLabel>> labelList;
	private DadaLabel dadaLabel;
	private String firstImg;
	private String desc;
	private ArrayList<CommonDataInfo> bannerList;

	/**
	 * Filled only through setFixList; no other member of this class touches it.
	 */
	private ArrayList<FixBlockPojo> fixList;
	

	

	/**
	 * @param bannerList the bannerList to set
	 */
	public void setBannerList(ArrayList<CommonDataInfo> bannerList) {
		this.bannerList = bannerList;
	}
	/**
	 * @return the bannerList
	 */
	public ArrayList<CommonDataInfo> getBannerList() {
		return bannerList;
	}
	public void setLabelList(ArrayList<ArrayList<DadaLabel>> mLabels) {
		this.labelList = mLabels;
	}
	public ArrayList<ArrayList<DadaLabel>> getLabelList() {
		return labelList;
	}
	public void setDesc(String mDesc) {
		this.desc = mDesc;
	}
	public String getDesc() {
		return desc;
	}
	
	
	public void setDadaLabel(DadaLabel dadaLabel) {
		this.dadaLabel = dadaLabel;
	}
	public DadaLabel getDadaLabel() {
		return dadaLabel;
	}
	
	
	
	public void setFirstImg(String firstImg) {
		this.firstImg = firstImg;
	}
	public String getFirstImg() {
		return firstImg;
	}
	/**
	 * @param fixList the fixList to set
	 */
	public void setFixList(ArrayList<FixBlockPojo> fixList) {
		this.fixList = fixList;
	}
	/**
	 * @return the fixList
	 */
	public ArrayList<FixBlockPojo> getFixList() {
		return fixList;
	}
	
	

	
}
