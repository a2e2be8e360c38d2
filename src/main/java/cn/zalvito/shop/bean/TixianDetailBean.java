/*
 * Wraps a single TixianDetailHistoryBean in the txHistoryDetail field, so the detail record sits
 * one level below this object.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class TixianDetailBean implements Serializable {
    private TixianDetailHistoryBean txHistoryDetail;

    public TixianDetailHistoryBean getTxHistoryDetail() {
        return txHistoryDetail;
    }

    public void setTxHistoryDetail(TixianDetailHistoryBean txHistoryDetail) {
        this.txHistoryDetail = txHistoryDetail;
    }
}
