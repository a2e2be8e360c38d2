/*
 * Wraps the list of ChoiceBankItemsBean entries that arrives under the msg field. It gives plain
 * access to that list.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.io.Serializable;
import java.util.List;

public class ChoiceBankBean implements Serializable{
	/**
	 * The annotation records the element class of msg.
	 */
	@FieldClass(ChoiceBankItemsBean.class)
	List<ChoiceBankItemsBean> msg;

	public List<ChoiceBankItemsBean> getMsg() {
		return msg;
	}

	public void setMsg(List<ChoiceBankItemsBean> msg) {
		this.msg = msg;
	}
	
}
