/*
 * Serializable record for one product variant: ids, up to four dimension values, a stock flag,
 * prices, a countdown value and its promotions. Derived getters interpret the strings. The stock
 * flag counts as in stock unless it is "N", and to_time is parsed into a non-negative count. Each
 * call to cutSecondDiscount rewrites to_time one unit lower, so a repeating caller can run a
 * countdown that getTo_time reads back.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import cn.zalvito.shop.utils.StringUtils;


import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品异形品类属性
 */
public class ProductKindBean implements Serializable {

	private String goods_id;
	private String product_id;
	private String iv_p_id;
	private String iv_g_id;//仓库编码
	private String dn_one;
	private String dn_two;
	private String dn_three;
	private String dn_four;

	private String selected;

	private String ywhflag;//有无货标识
	private String price;
	private String sprice;

	private String to_time;// 剩余时间
	private String goodsflag; //是否行销品ID
	@FieldClass(value = ProductPromotionBean.class) private ArrayList<ProductPromotionBean> listProActinfo;
	private String fc_price; //成本价

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getIv_p_id() {
		return iv_p_id;
	}

	public void setIv_p_id(String iv_p_id) {
		this.iv_p_id = iv_p_id;
	}

	public String getIv_g_id() {
		return iv_g_id;
	}

	public void setIv_g_id(String iv_g_id) {
		this.iv_g_id = iv_g_id;
	}

	public String getDn_one() {
		return dn_one;
	}

	public void setDn_one(String dn_one) {
		this.dn_one = dn_one;
	}

	public String getDn_two() {
		return dn_two;
	}

	public void setDn_two(String dn_two) {
		this.dn_two = dn_two;
	}

	public String getDn_three() {
		return dn_three;
	}

	public void setDn_three(String dn_three) {
		this.dn_three = dn_three;
	}

	public String getDn_four() {
		return dn_four;
	}

	public void setDn_four(String dn_four) {
		this.dn_four = dn_four;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	/**
	 * Any ywhflag other than "N" reads as in stock. ywhflag must already be set, because equals is
	 * called on it directly.
	 */
	public String getProductStatus() {
		return ywhflag.equals("N") ? "无货" : "有货";
	}

	public String getYwhflag() {
		return ywhflag;
	}

	/**
	 * Boolean form of the same rule: false only for "N". This is the reverse of
	 * ProductNorms.isYwhflag, which is true only for "Y".
	 */
	public boolean isYwhflag() {
		return ywhflag.equals("N") ? false : true;
	}

	public void setYwhflag(String ywhflag) {
		this.ywhflag = ywhflag;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSprice() {
		return sprice;
	}

	public void setSprice(String sprice) {
		this.sprice = sprice;
	}

	/**
	 * Blank text gives 0. Unparsable text logs the exception and leaves 0. Negatives are clamped,
	 * so "-5" gives 0 and "120" gives 120.
	 */
	public long getTo_time() {
		long time = 0;
		if (!StringUtils.isBlank(to_time)) {
			try {
				time = Long.parseLong(to_time);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (time < 0) time = 0;
		}
		return time;
	}

	/**
	 * Lowers the stored text by one, so "60" becomes "59". It does not clamp: "0" becomes "-1",
	 * which getTo_time then reports as 0. Unparsable or null text is left unchanged.
	 */
	public void cutSecondDiscount() {
		try {
			setTo_time(String.valueOf(Long.parseLong(to_time) - 1));
		} catch (NumberFormatException e){
			e.printStackTrace();
		}
	}

	public void setTo_time(String to_time) {
		this.to_time = to_time;
	}

	/**
	 * True only for exactly "1"; blank or any other value gives false.
	 */
	public boolean getGoodsflag() {
		return StringUtils.isBlank(goodsflag) ? false : ("1".equals(goodsflag) ? true : false);
	}

	public void setGoodsflag(String goodsflag) {
		this.goodsflag = goodsflag;
	}

	public ArrayList<ProductPromotionBean> getListProActinfo() {
		return listProActinfo;
	}

	public void setListProActinfo(ArrayList<ProductPromotionBean> listProActinfo) {
		this.listProActinfo = listProActinfo;
	}

	public String getFc_price() {
		return fc_price;
	}

	public void setFc_price(String fc_price) {
		this.fc_price = fc_price;
	}
}
