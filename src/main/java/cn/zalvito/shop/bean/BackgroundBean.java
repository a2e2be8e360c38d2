/*
 * Carries a set of string settings for a styled page, such as image references, style keys, icon
 * and bar image entries, and tab and bar captions. Every field is a plain String with a matching
 * getter and setter. Nothing is parsed, checked or defaulted, so unset values come back as null.
 * It implements Serializable, so every field goes along when the object is serialized. Callers
 * decide what each value means and how it is shown.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class BackgroundBean implements Serializable{
	/**
	 * The first group holds the image id, the style and six values whose names end in _bottom.
	 * They are kept exactly as given.
	 */
	private String image_id;
	private String style;
	private String top_bottom;
	private String banner_bottom;
	private String tab_bottom;
	private String icon1_bottom;
	private String bar_bottom;
	private String icon2_bottom;
	
	/**
	 * Holds four numbered icon URL strings, icon1 to icon4. Each one is read or written on its
	 * own.
	 */
	private String icon1_url;
	private String icon2_url;
	private String icon3_url;
	private String icon4_url;
	
	/**
	 * Holds five numbered bars, each with two icon values, icon1 and icon2, ten strings in all.
	 */
	private String bar1_icon1;
	private String bar1_icon2;
	private String bar2_icon1;
	private String bar2_icon2;
	private String bar3_icon1;
	private String bar3_icon2;
	private String bar4_icon1;
	private String bar4_icon2;
	private String bar5_icon1;
	private String bar5_icon2;

	/**
	 * Text fields for the tab, icon and bar captions follow. They are stored unchanged.
	 */
	private String tab_txt1;
	private String tab_txt2;
	private String icon_txt;
	
	private String bar_txt1;
	private String bar_txt2;
	
	/**
	 * Two single icon values, shop_icon and mini_icon, are kept apart from the numbered groups.
	 */
	private String shop_icon;
	private String mini_icon;
	public String getMini_icon() {
		return mini_icon;
	}

	public void setMini_icon(String mini_icon) {
		this.mini_icon = mini_icon;
	}

	public String getShop_icon() {
		return shop_icon;
	}

	public void setShop_icon(String shop_icon) {
		this.shop_icon = shop_icon;
	}

	/**
	 * The bar5 pair is accessed here, ahead of the other bars. It works the same way as bars 1 to
	 * 4.
	 */
	public String getBar5_icon1() {
		return bar5_icon1;
	}

	public void setBar5_icon1(String bar5_icon1) {
		this.bar5_icon1 = bar5_icon1;
	}

	public String getBar5_icon2() {
		return bar5_icon2;
	}

	public void setBar5_icon2(String bar5_icon2) {
		this.bar5_icon2 = bar5_icon2;
	}

	public String getImage_id() {
		return image_id;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public String getStyle() {
		return style;
	}
	/**
	 * Stores the style string unchanged. No list of allowed values is checked here.
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	public String getTop_bottom() {
		return top_bottom;
	}

	public void setTop_bottom(String top_bottom) {
		this.top_bottom = top_bottom;
	}

	public String getBanner_bottom() {
		return banner_bottom;
	}

	public void setBanner_bottom(String banner_bottom) {
		this.banner_bottom = banner_bottom;
	}

	public String getTab_bottom() {
		return tab_bottom;
	}

	public void setTab_bottom(String tab_bottom) {
		this.tab_bottom = tab_bottom;
	}

	public String getIcon1_bottom() {
		return icon1_bottom;
	}

	public void setIcon1_bottom(String icon1_bottom) {
		this.icon1_bottom = icon1_bottom;
	}

	public String getBar_bottom() {
		return bar_bottom;
	}

	public void setBar_bottom(String bar_bottom) {
		this.bar_bottom = bar_bottom;
	}

	public String getIcon2_bottom() {
		return icon2_bottom;
	}

	public void setIcon2_bottom(String icon2_bottom) {
		this.icon2_bottom = icon2_bottom;
	}

	public String getIcon1_url() {
		return icon1_url;
	}

	public void setIcon1_url(String icon1_url) {
		this.icon1_url = icon1_url;
	}

	public String getIcon2_url() {
		return icon2_url;
	}

	public void setIcon2_url(String icon2_url) {
		this.icon2_url = icon2_url;
	}

	public String getIcon3_url() {
		return icon3_url;
	}

	public void setIcon3_url(String icon3_url) {
		this.icon3_url = icon3_url;
	}

	public String getIcon4_url() {
		return icon4_url;
	}

	public void setIcon4_url(String icon4_url) {
		this.icon4_url = icon4_url;
	}

	public String getBar1_icon1() {
		return bar1_icon1;
	}

	public void setBar1_icon1(String bar1_icon1) {
		this.bar1_icon1 = bar1_icon1;
	}

	public String getBar1_icon2() {
		return bar1_icon2;
	}

	public void setBar1_icon2(String bar1_icon2) {
		this.bar1_icon2 = bar1_icon2;
	}

	public String getBar2_icon1() {
		return bar2_icon1;
	}

	public void setBar2_icon1(String bar2_icon1) {
		this.bar2_icon1 = bar2_icon1;
	}

	public String getBar2_icon2() {
		return bar2_icon2;
	}

	public void setBar2_icon2(String bar2_icon2) {
		this.bar2_icon2 = bar2_icon2;
	}

	public String getBar3_icon1() {
		return bar3_icon1;
	}

	public void setBar3_icon1(String bar3_icon1) {
		this.bar3_icon1 = bar3_icon1;
	}

	public String getBar3_icon2() {
		return bar3_icon2;
	}

	public void setBar3_icon2(String bar3_icon2) {
		this.bar3_icon2 = bar3_icon2;
	}

	public String getBar4_icon1() {
		return bar4_icon1;
	}

	public void setBar4_icon1(String bar4_icon1) {
		this.bar4_icon1 = bar4_icon1;
	}

	public String getBar4_icon2() {
		return bar4_icon2;
	}

	public void setBar4_icon2(String bar4_icon2) {
		this.bar4_icon2 = bar4_icon2;
	}

	public String getTab_txt1() {
		return tab_txt1;
	}

	public void setTab_txt1(String tab_txt1) {
		this.tab_txt1 = tab_txt1;
	}

	public String getTab_txt2() {
		return tab_txt2;
	}

	public void setTab_txt2(String tab_txt2) {
		this.tab_txt2 = tab_txt2;
	}

	public String getIcon_txt() {
		return icon_txt;
	}

	public void setIcon_txt(String icon_txt) {
		this.icon_txt = icon_txt;
	}

	public String getBar_txt1() {
		return bar_txt1;
	}

	public void setBar_txt1(String bar_txt1) {
		this.bar_txt1 = bar_txt1;
	}

	public String getBar_txt2() {
		return bar_txt2;
	}

	public void setBar_txt2(String bar_txt2) {
		this.bar_txt2 = bar_txt2;
	}
}
