/*
 * Serializable description of one promotion attached to a product variant. It holds ids for the
 * activity, promotion, batch and info item, their names, a label colour and a description, all
 * stored as strings.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class ProductPromotionBean implements Serializable {

	/**
	 * Ids are stored as text and never parsed here, so their format is whatever the caller
	 * supplies.
	 */
	private String act_id;
	private String pro_id;
	private String bat_id;
	private String infoa_id;
	private String infoa_name;
	private String bat_name; // 促销批次
	private String act_name; // 标签名称
	private String act_color;// 标签颜色
	private String act_map; // 活动描述

	private String checked; // 加入购物车时的默认选择标识

	public String getAct_id() {
		return act_id;
	}

	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}

	public String getPro_id() {
		return pro_id;
	}

	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}

	public String getBat_id() {
		return bat_id;
	}

	public void setBat_id(String bat_id) {
		this.bat_id = bat_id;
	}

	public String getInfoa_id() {
		return infoa_id;
	}

	public void setInfoa_id(String infoa_id) {
		this.infoa_id = infoa_id;
	}

	public String getInfoa_name() {
		return infoa_name;
	}

	public void setInfoa_name(String infoa_name) {
		this.infoa_name = infoa_name;
	}

	public String getBat_name() {
		return bat_name;
	}

	public void setBat_name(String bat_name) {
		this.bat_name = bat_name;
	}

	public String getAct_name() {
		return act_name;
	}

	public void setAct_name(String act_name) {
		this.act_name = act_name;
	}

	public String getAct_color() {
		return act_color;
	}

	public void setAct_color(String act_color) {
		this.act_color = act_color;
	}

}
