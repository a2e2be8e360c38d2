/*
 * Models one coupon for list display. It extends BaseItemBean and implements Android Parcelable so
 * it can pass between components. The CREATOR rebuilds an instance through the Parcel constructor,
 * and writeToParcel writes the values in the same order that constructor reads them. Only eight
 * strings and position travel this way. ticketRange and the BaseItemBean fields come back at their
 * defaults. isCanUse and getId read checked and id through StringUtils.isBlank.
 */
package cn.zalvito.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zalvito.shop.utils.StringUtils;

public class CouponInfoBean extends BaseItemBean implements Parcelable {
    private String id;
    private String spec;
    private String specValid;
    private String checked;
    private String stsCd;
    private String bgnDtm;
    private String clDtm;
    private String ticketNm;
    private String ticketRange;
    private int position;
	/**
	 * Android uses this to recreate instances. createFromParcel delegates to the Parcel
	 * constructor, and newArray only sizes an empty array.
	 */
	public static final Creator<CouponInfoBean> CREATOR = new Creator<CouponInfoBean>() {
        @Override
        public CouponInfoBean createFromParcel(Parcel source) {
            
            return new CouponInfoBean(source);
        }

        @Override
        public CouponInfoBean[] newArray(int size) {
            
            return new CouponInfoBean[size];
        }
    };

    public CouponInfoBean() {
        
    }

    /**
     * Reads id, spec, specValid, checked, stsCd, bgnDtm, clDtm, ticketNm and then position as an
     * int. This order must match writeToParcel exactly, or values land in the wrong fields.
     */
    public CouponInfoBean(Parcel parcel) {
        id = parcel.readString();
        spec = parcel.readString();
        specValid = parcel.readString();
        checked = parcel.readString();
        stsCd = parcel.readString();
        bgnDtm = parcel.readString();
        clDtm = parcel.readString();
        ticketNm = parcel.readString();
        position = parcel.readInt();
    }

    public boolean isCanUse() {
    	// Returns true only when checked is exactly "1". For example, "1" gives true, while "0",
    	// null or a blank value gives false.
    	return (!StringUtils.isBlank(checked)&&checked.equals("1"))?true:false;
	}

	public String getId() {
        // Gives an empty string in place of an id that StringUtils.isBlank reports as blank, so
        // callers don't get null from this getter.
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

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and an int, with no special contents to
        // flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order the Parcel constructor reads them. Adding a field means
        // adding it at the same spot in both places.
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
}
