/*
 * Holds one coupon record as list-item data that can also travel between Android components in a
 * Parcel. The Parcel constructor and writeToParcel carry only the first eight strings and
 * position, in one fixed order, so the other fields come back at their defaults on the receiving
 * side. A few getters shape values for display: getId and getRemark substitute text for missing
 * values, isCanUse reads the checked flag, and getUseCoupon fills spec into a string resource
 * through the app instance.
 */
package cn.zalvito.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.utils.StringUtils;

public class HmCoinInfoBean extends BaseItemBean implements Parcelable {
    private String id;
    private String spec;
    private String specValid;
    private String checked;
    private String stsCd;
    private String bgnDtm;
    private String clDtm;
    private String ticketNm;
    private String ticketRange;
    private String remark;

    private String useBn;

    private String useTemplateId;

    private String useCatId;                    //分类ID

    private String setUseCatName;

    private String useGoodsid;

    private String useGoodsName;

    private String useType;

    private String instDtm;                    //券下单时间

    private String is_share;                    //能否转赠0-不可，1-可以

    private int position;                       //保存在列表中的位置

    public HmCoinInfoBean() {

    }

    public HmCoinInfoBean(String id) {
        this.id = id;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: eight strings, then the int
     * position. Reordering either side, or adding a field to only one of them, would shift every
     * later value onto the wrong field.
     */
    public HmCoinInfoBean(Parcel in) {
        id = in.readString();
        spec = in.readString();
        specValid = in.readString();
        checked = in.readString();
        stsCd = in.readString();
        bgnDtm = in.readString();
        clDtm = in.readString();
        ticketNm = in.readString();
        position = in.readInt();
    }

    /**
     * True only when checked holds exactly "1". A value that StringUtils.isBlank judges blank
     * gives false before the comparison runs, and any other text, such as "0" or " 1", also gives
     * false.
     */
    public boolean isCanUse() {
        return !StringUtils.isBlank(checked)
                && checked.equals("1");
    }

    /**
     * The platform uses this to rebuild instances from a Parcel through the Parcel constructor and
     * to allocate typed arrays of a given size.
     */
    public static final Creator<HmCoinInfoBean> CREATOR = new Creator<HmCoinInfoBean>() {
        @Override
        public HmCoinInfoBean createFromParcel(Parcel in) {
            return new HmCoinInfoBean(in);
        }

        @Override
        public HmCoinInfoBean[] newArray(int size) {
            return new HmCoinInfoBean[size];
        }
    };

    /**
     * Returns "" whenever StringUtils.isBlank judges id blank, otherwise the stored id unchanged.
     */
    public String getId() {
        return StringUtils.isBlank(id) ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getSpecValid() {
        return specValid;
    }

    public void setSpecValid(String specValid) {
        this.specValid = specValid;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getStsCd() {
        return stsCd;
    }

    public void setStsCd(String stsCd) {
        this.stsCd = stsCd;
    }

    public String getBgnDtm() {
        return bgnDtm;
    }

    public void setBgnDtm(String bgnDtm) {
        this.bgnDtm = bgnDtm;
    }

    public String getClDtm() {
        return clDtm;
    }

    public void setClDtm(String clDtm) {
        this.clDtm = clDtm;
    }

    public String getTicketNm() {
        return ticketNm;
    }

    public void setTicketNm(String ticketNm) {
        this.ticketNm = ticketNm;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * No file descriptors are written into the parcel, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same fields the Parcel constructor reads, in the same order; ticketRange, remark
     * and the use-limit fields are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(spec);
        dest.writeString(specValid);
        dest.writeString(checked);
        dest.writeString(stsCd);
        dest.writeString(bgnDtm);
        dest.writeString(clDtm);
        dest.writeString(ticketNm);
        dest.writeInt(position);
    }

    public String getTicketRange() {
        return ticketRange;
    }

    public void setTicketRange(String ticketRange) {
        this.ticketRange = ticketRange;
    }

    /**
     * Only null is replaced, by two spaces; an empty remark is returned as it is.
     */
    public String getRemark() {
        return remark == null ? "  " : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUseBn() {
        return useBn;
    }

    public void setUseBn(String useBn) {
        this.useBn = useBn;
    }

    public String getUseTemplateId() {
        return useTemplateId;
    }

    public void setUseTemplateId(String useTemplateId) {
        this.useTemplateId = useTemplateId;
    }

    public String getUseCatId() {
        return useCatId;
    }

    public void setUseCatId(String useCatId) {
        this.useCatId = useCatId;
    }

    public String getSetUseCatName() {
        return setUseCatName;
    }

    public void setSetUseCatName(String setUseCatName) {
        this.setUseCatName = setUseCatName;
    }

    public String getUseGoodsid() {
        return useGoodsid;
    }

    public void setUseGoodsid(String useGoodsid) {
        this.useGoodsid = useGoodsid;
    }

    public String getUseGoodsName() {
        return useGoodsName;
    }

    public void setUseGoodsName(String useGoodsName) {
        this.useGoodsName = useGoodsName;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    /**
     * Passes spec into String.format with the discount_money_dec resource fetched through the
     * HMApp instance, so the application object must already exist when this is called.
     */
    public String getUseCoupon(){
        return String.format(HMApp.getInstance().getString(R.string.discount_money_dec),getSpec());
    }

    public String getInstDtm() {
        return instDtm;
    }

    public void setInstDtm(String instDtm) {
        this.instDtm = instDtm;
    }

    public String getIs_share() {
        return is_share;
    }

    public void setIs_share(String is_share) {
        this.is_share = is_share;
    }
}
