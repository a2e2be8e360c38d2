package cn.zalvito.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds a product's choice data: its goods id, price, head image URL, optional goods count, and
 * option groups mapped to their ChoiceItemBean lists. The LinkedHashMap keeps the groups in the
 * order they were inserted.
 */
public class ChoiceConditionBean implements Serializable{
	private String price;
	private String goodsId;
	private String headUrl;
	/**
	 * Each key maps to the options in that group. The map is stored by reference, so changes by
	 * the caller show up here.
	 */
	private LinkedHashMap<String, ArrayList<ChoiceItemBean>> dataMap;
	private int goodsCount;
	
	public ChoiceConditionBean() {
		
	}

	/**
	 * The parameter order is id, headUrl, price, map. goodsCount stays 0 with this constructor.
	 */
	public ChoiceConditionBean(String productId,String headUrl, String price, LinkedHashMap<String, ArrayList<ChoiceItemBean>> dataMap) {
		this.headUrl = headUrl;
		this.price = price;
		this.goodsId = productId;
		this.dataMap = dataMap;
	}
	
	/**
	 * Here the order is id, price, count, headUrl, map. Swapping the two String arguments compiles
	 * but mixes up price and URL.
	 */
	public ChoiceConditionBean(String productId, String price, int goods_count, String headUrl, LinkedHashMap<String, ArrayList<ChoiceItemBean>> dataMap) {
		this.goodsId = productId;
		this.price = price;
		this.goodsCount = goods_count;
		this.headUrl = headUrl;
		this.dataMap = dataMap;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String productId) {
		this.goodsId = productId;
	}
	
	public LinkedHashMap<String, ArrayList<ChoiceItemBean>> getDataMap() {
		return dataMap;
	}

	public void setDataMap(LinkedHashMap<String, ArrayList<ChoiceItemBean>> dataMap) {
		this.dataMap = dataMap;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goods_count) {
		this.goodsCount = goods_count;
	}
	
}
