/*
 * Extends SpecialMaterialBean with one extra String field, proposalPushTime, kept unparsed as
 * received.
 */
package cn.zalvito.shop.bean;

public class MyShopMaterialBean extends SpecialMaterialBean {
    private String proposalPushTime;

    public String getProposalPushTime() {
        return proposalPushTime;
    }

    public void setProposalPushTime(String proposalPushTime) {
        this.proposalPushTime = proposalPushTime;
    }
}
