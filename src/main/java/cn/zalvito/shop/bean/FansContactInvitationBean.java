/*
 * Holds one invited member's contact data: member id, nickname, user name, a wx_ew_url string and
 * an avatar relative path. It is Serializable and has plain getters and setters with no checks.
 * Unset fields read as null.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class FansContactInvitationBean implements Serializable{
	private String member_id;
	private String nick_name;
	private String user_name;
	private String wx_ew_url;
	/**
	 * Stored as a relative path. Any base it is resolved against is up to callers.
	 */
	private String avatar_rel_path;
	public String getNick_name() {
		return nick_name;
	}

	public String getWx_ew_url() {
		return wx_ew_url;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setWx_ew_url(String wx_ew_url) {
		this.wx_ew_url = wx_ew_url;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getAvatar_rel_path() {
		return avatar_rel_path;
	}

	public void setAvatar_rel_path(String avatar_rel_path) {
		this.avatar_rel_path = avatar_rel_path;
	}
}
