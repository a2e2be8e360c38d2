/*
 * Holds a contact record for one member: id, nickname, a dp_log_url string, a wx_ew_url string and
 * a mobile number. All fields are Strings with plain accessors. Nothing is checked or defaulted,
 * so unset values read as null.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class FansContactMasterBean implements Serializable{
	private String member_id;
	private String nick_name;
	private String dp_log_url;
	private String wx_ew_url;
	/**
	 * The number is kept as a String exactly as received. No format is checked.
	 */
	private String mobile;
	public String getNick_name() {
		return nick_name;
	}
	public String getDp_log_url() {
		return dp_log_url;
	}
	public String getWx_ew_url() {
		return wx_ew_url;
	}
	public String getMobile() {
		return mobile;
	}
	public String getMember_id() {
		return member_id;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public void setDp_log_url(String dp_log_url) {
		this.dp_log_url = dp_log_url;
	}
	public void setWx_ew_url(String wx_ew_url) {
		this.wx_ew_url = wx_ew_url;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
}
