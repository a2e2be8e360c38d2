/*
 * Serializable record of one search entry: the keyword plus member, session, type, time, source,
 * sort and flag fields, each with a plain getter and setter. Nothing is parsed or validated, so
 * every value, createtime and sort included, stays exactly the string it was given.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class SearchBean implements Serializable {

	
	/**
	 * Eleven String fields with no defaults, so any field never set reads as null.
	 */
	private String id;
	private String member_id;
	private String session_use_id;
	private String keyword;
	private String res_type;
	private String createtime;
	private String source;
	/**
	 * Held as text rather than a boolean; nothing in this class interprets its value.
	 */
	private String disabled;
	private String bizuntcd;
	private String sort;
	private String is_mr;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getSession_use_id() {
		return session_use_id;
	}
	public void setSession_use_id(String session_use_id) {
		this.session_use_id = session_use_id;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getRes_type() {
		return res_type;
	}
	public void setRes_type(String res_type) {
		this.res_type = res_type;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getDisabled() {
		return disabled;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	public String getBizuntcd() {
		return bizuntcd;
	}
	public void setBizuntcd(String bizuntcd) {
		this.bizuntcd = bizuntcd;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getIs_mr() {
		return is_mr;
	}
	public void setIs_mr(String is_mr) {
		this.is_mr = is_mr;
	}
}
