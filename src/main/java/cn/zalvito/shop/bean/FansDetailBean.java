/*
 * Holds display data for one fan: nickname, registration time, a num value, a p_price value, a
 * jianyi text and an avatar relative path. The numeric-looking values are all kept as Strings, so
 * callers must parse them before doing any arithmetic. The class implements no interface and
 * extends no project class.
 */
package cn.zalvito.shop.bean;

public class FansDetailBean {
	private String nick_name;
	/**
	 * Stored as text. No date parsing happens here.
	 */
	private String regtime;
	private String num;
	/**
	 * Held as a String, so comparing or adding prices means converting first.
	 */
	private String p_price;
	private String jianyi;
	private String avatar_rel_path;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getP_price() {
		return p_price;
	}

	public void setP_price(String p_price) {
		this.p_price = p_price;
	}

	public String getJianyi() {
		return jianyi;
	}

	public void setJianyi(String jianyi) {
		this.jianyi = jianyi;
	}

	public String getAvatar_rel_path() {
		return avatar_rel_path;
	}

	public void setAvatar_rel_path(String avatar_rel_path) {
		this.avatar_rel_path = avatar_rel_path;
	}
}
