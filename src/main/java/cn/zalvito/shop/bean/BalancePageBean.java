/*
 * Holds a balance summary page: the balance, an upcoming profit figure, two show-or-hide flags and
 * a list of profit orders. Because it extends BaseItemBean, it also carries an item type and a
 * line flag for list display.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.util.List;

public class BalancePageBean extends BaseItemBean {
	private String soonProfit;
	private String balance;
	/**
	 * Both show flags are Strings, not booleans. Whatever value turns a section on is decided by
	 * callers, not by this class.
	 */
	private String ifShowProfitList;
	private String ifShowProfitMore;
	/**
	 * The FieldClass annotation names OrderBean as the list's element class. A generic type alone
	 * does not keep that at runtime.
	 */
	@FieldClass(OrderBean.class)
	private List<OrderBean> profitOrderList;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getSoonProfit() {
		return soonProfit;
	}

	public void setSoonProfit(String soonProfit) {
		this.soonProfit = soonProfit;
	}

	public String getIfShowProfitList() {
		return ifShowProfitList;
	}

	public void setIfShowProfitList(String ifShowProfitList) {
		this.ifShowProfitList = ifShowProfitList;
	}

	public String getIfShowProfitMore() {
		return ifShowProfitMore;
	}

	public void setIfShowProfitMore(String ifShowProfitMore) {
		this.ifShowProfitMore = ifShowProfitMore;
	}

	/**
	 * Returns the stored list itself, or null if none was set.
	 */
	public List<OrderBean> getProfitOrderList() {
		return profitOrderList;
	}

	public void setProfitOrderList(List<OrderBean> profitOrderList) {
		this.profitOrderList = profitOrderList;
	}
}
