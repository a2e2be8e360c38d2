/*
 * Holds three material counts, mine, collection and boutique, as strings exactly as received. It
 * implements no Serializable marker, so Java serialization rejects it.
 */
package cn.zalvito.shop.bean;

public class MaterialCountBean {
    private String mineNum;
    private String collectionNum;
    private String boutiqueNum;

    public String getMineNum() {
        return mineNum;
    }

    public void setMineNum(String mineNum) {
        this.mineNum = mineNum;
    }

    public String getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(String collectionNum) {
        this.collectionNum = collectionNum;
    }

    public String getBoutiqueNum() {
        return boutiqueNum;
    }

    public void setBoutiqueNum(String boutiqueNum) {
        this.boutiqueNum = boutiqueNum;
    }
}
