/*
 * Describes one material post tied to a goods item: the author, counters and yes/no flags as
 * strings, plus a list of media resources held as MaterialResourcesBean entries. The many-argument
 * constructor fills localId, status, list and imageType, fields that setSpecialMaterialBean never
 * copies, so merging a second instance into an existing one keeps them. getResUrl and
 * getResLargeUrl derive plain URL lists from materialResources, which must be set before either is
 * called.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialMaterialBean extends BaseItemBean implements Serializable {

    /**
     * localId and status are set only through the constructor or their setters, never by
     * setSpecialMaterialBean.
     */
    private String localId;
    private String status;
    /**
     * Exposed through getId and setId; no accessor uses its own name.
     */
    private String material_id;
    private String goods_id;
    private String content;
    private String approve_state;
    /**
     * Like, download and share counts are kept as text, not parsed anywhere in this class.
     */
    private String like_count;
    private String down_load_count;
    private String share_count;
    private String member_id;
    private String user_name;
    private String user_photo;
    private String is_myself;
    private String create_time;
    private String is_attention;
    private String is_collection;
    private String is_report;
    private String is_like;
    private String goods_bn;
    private String goods_name;
    private String goods_price;
    private String goods_url;
    private String goods_flag;
    private String goods_sprice;
    private String first_image;
    /**
     * imageType and first_image are likewise left alone by setSpecialMaterialBean.
     */
    private String imageType;

    /**
     * Filled by the constructor or by setList, and overwritten by every getResUrl call.
     */
    private List<String> list;

    /**
     * Leaves every field null, including materialResources, so getResUrl and getResLargeUrl throw
     * NullPointerException until setMaterialResources or setSpecialMaterialBean provides the list.
     */
    public SpecialMaterialBean() {

    }

    /**
     * Passes itemType to the BaseItemBean constructor. Fields outside the parameter list stay
     * null, among them material_id and materialResources.
     */
    public SpecialMaterialBean(int itemType, String localId, String status, String goods_id, String goods_name, String goods_price, String goods_url, String content, String user_name, String user_photo, List<String> list, String imageType, String goods_bn) {
        super(itemType);
        this.localId = localId;
        this.status = status;
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_price = goods_price;
        this.goods_url = goods_url;
        this.content = content;
        this.user_name = user_name;
        this.user_photo = user_photo;
        this.list = list;
        this.imageType = imageType;
        this.goods_bn = goods_bn;
    }

    /**
     * Copies field by field from another instance, sharing references rather than duplicating
     * them, so both objects then hold the same materialResources list. localId, status, list,
     * imageType and first_image keep their current values. A null argument throws
     * NullPointerException on the first field read.
     */
    public void setSpecialMaterialBean(SpecialMaterialBean specialMaterialBean) {
        this.material_id = specialMaterialBean.material_id;
        this.goods_id = specialMaterialBean.goods_id;
        this.content = specialMaterialBean.content;
        this.approve_state = specialMaterialBean.approve_state;
        this.like_count = specialMaterialBean.like_count;
        this.down_load_count = specialMaterialBean.down_load_count;
        this.share_count = specialMaterialBean.share_count;
        this.member_id = specialMaterialBean.member_id;
        this.user_name = specialMaterialBean.user_name;
        this.user_photo = specialMaterialBean.user_photo;
        this.is_myself = specialMaterialBean.is_myself;
        this.create_time = specialMaterialBean.create_time;
        this.is_attention = specialMaterialBean.is_attention;
        this.is_collection = specialMaterialBean.is_collection;
        this.is_report = specialMaterialBean.is_report;
        this.is_like = specialMaterialBean.is_like;
        this.goods_bn = specialMaterialBean.goods_bn;
        this.goods_name = specialMaterialBean.goods_name;
        this.goods_price = specialMaterialBean.goods_price;
        this.goods_url = specialMaterialBean.goods_url;
        this.goods_flag = specialMaterialBean.goods_flag;
        this.goods_sprice = specialMaterialBean.goods_sprice;
        this.materialResources = specialMaterialBean.materialResources;
    }

    public String getGoods_flag() {
        return goods_flag;
    }

    public void setGoods_flag(String goods_flag) {
        this.goods_flag = goods_flag;
    }

    public String getGoods_sprice() {
        return goods_sprice;
    }

    public void setGoods_sprice(String goods_sprice) {
        this.goods_sprice = goods_sprice;
    }

    public String getFirst_image() {
        return first_image;
    }

    public void setFirst_image(String first_image) {
        this.first_image = first_image;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns material_id; setId writes the same field.
     */
    public String getId() {
        return material_id;
    }

    public void setId(String id) {
        this.material_id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getApprove_state() {
        return approve_state;
    }

    public void setApprove_state(String approve_state) {
        this.approve_state = approve_state;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getDown_load_count() {
        return down_load_count;
    }

    public void setDown_load_count(String down_load_count) {
        this.down_load_count = down_load_count;
    }

    public String getShare_count() {
        return share_count;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public String getIs_myself() {
        return is_myself;
    }

    public void setIs_myself(String is_myself) {
        this.is_myself = is_myself;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }

    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }

    public String getIs_report() {
        return is_report;
    }

    public void setIs_report(String is_report) {
        this.is_report = is_report;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getGoods_bn() {
        return goods_bn;
    }

    public void setGoods_bn(String goods_bn) {
        this.goods_bn = goods_bn;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }

    public List<MaterialResourcesBean> getMaterialResources() {
        return materialResources;
    }

    public void setMaterialResources(List<MaterialResourcesBean> materialResources) {
        this.materialResources = materialResources;
    }

    @FieldClass(value = MaterialResourcesBean.class)
    private List<MaterialResourcesBean> materialResources;
    /**
     * One media resource of a material: a plain url with large, middle and small variants, a type,
     * a transcoding state and a first-frame image, all kept as strings. It is a static nested
     * class, so instances carry no reference to an enclosing SpecialMaterialBean and can be
     * serialized alone.
     */
    public static class MaterialResourcesBean implements Serializable {
        private String id;
        private String material_id;
        private String type;
        private String url;
        private String large_url;
        private String middle_url;
        private String small_url;
        private String transcoding_state;
        private String first_frame_img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMaterial_id() {
            return material_id;
        }

        public void setMaterial_id(String material_id) {
            this.material_id = material_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLarge_url() {
            return large_url;
        }

        public void setLarge_url(String large_url) {
            this.large_url = large_url;
        }

        public String getMiddle_url() {
            return middle_url;
        }

        public void setMiddle_url(String middle_url) {
            this.middle_url = middle_url;
        }

        public String getSmall_url() {
            return small_url;
        }

        public void setSmall_url(String small_url) {
            this.small_url = small_url;
        }

        public String getTranscoding_state() {
            return transcoding_state;
        }

        public void setTranscoding_state(String transcoding_state) {
            this.transcoding_state = transcoding_state;
        }

        public String getFirst_frame_img() {
            return first_frame_img;
        }

        public void setFirst_frame_img(String first_frame_img) {
            this.first_frame_img = first_frame_img;
        }
    }

    /**
     * Builds a new list of each resource's url in order and also stores it in the list field,
     * replacing whatever the constructor or setList put there. Resources with urls "u1" and "u2"
     * give ["u1", "u2"], and null urls are kept as null entries.
     */
    public List<String> getResUrl() {
        list = new ArrayList<>();
        for (MaterialResourcesBean re : getMaterialResources()) {
            list.add(re.getUrl());
        }
        return list;
    }

    /**
     * The local variable shadows the list field, so unlike getResUrl this leaves the field
     * untouched and only returns the large_url values in resource order.
     */
    public List<String> getResLargeUrl() {
        List<String> list = new ArrayList<>();
        for (MaterialResourcesBean re : getMaterialResources()) {
            list.add(re.getLarge_url());
        }
        return list;
    }
}
