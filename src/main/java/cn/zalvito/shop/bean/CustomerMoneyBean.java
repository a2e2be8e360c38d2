/*
 * Pairs a total amount string, zongShouru, with a list of CustomerMoneyItemBean entries. It also
 * carries the item-type fields from BaseItemBean.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.io.Serializable;
import java.util.List;

public class CustomerMoneyBean extends BaseItemBean implements Serializable {
	private String zongShouru;
	/**
	 * The annotation records CustomerMoneyItemBean as the list's element class.
	 */
	@FieldClass(CustomerMoneyItemBean.class)
	private List<CustomerMoneyItemBean> list;

	public String getZongShouru() {
		return zongShouru;
	}

	public void setZongShouru(String zongShouru) {
		this.zongShouru = zongShouru;
	}

	public List<CustomerMoneyItemBean> getList() {
		return list;
	}

	public void setList(List<CustomerMoneyItemBean> list) {
		this.list = list;
	}
}
