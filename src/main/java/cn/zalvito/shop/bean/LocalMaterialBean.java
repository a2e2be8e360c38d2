/*
 * Holds a material post drafted on the device: the linked goods, text content, a server material
 * id and a list of picture or video resources. Each instance gets a random local id and a creation
 * time when it is constructed, and neither has a setter. The three URL getters walk imageList in
 * order and take one path from every ResourceBean, so each list they return has the same length as
 * imageList. ResourceBean records one attached picture or video and, once set, the server's
 * MediaUploadBean.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LocalMaterialBean extends BaseItemBean implements Serializable {
    /**
     * Field initializers run only on construction. Java deserialization of this Serializable class
     * restores the saved localId and createTime instead of generating new ones, so a stored draft
     * keeps its identity.
     */
    private String localId = UUID.randomUUID().toString();
    private long createTime = System.currentTimeMillis();
    private String status;
    private String goods_id;
    private String goods_bn;
    private String goods_name;
    private String goods_price;
    private String goods_url;
    private String content;
    private String material_id;
    /**
     * Despite its name, the list holds both pictures and videos as ResourceBean items; it is null
     * until setImageList is called.
     */
    private List<ResourceBean> imageList;

    public String getLocalId() {
        return localId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public List<ResourceBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ResourceBean> imageList) {
        this.imageList = imageList;
    }

    /**
     * Collects the picturePath of every resource in list order. A null path adds a null entry, so
     * positions still match imageList, and a null or empty imageList gives an empty list rather
     * than null.
     */
    public List<String> getResUrl() {
        List<String> result = new ArrayList<>();
        if (imageList!=null&&imageList.size()>0){
            for (ResourceBean item : imageList) {
                result.add(item.picturePath);
            }
        }
        return result;
    }

    /**
     * Walks imageList the same way as getResUrl but takes resourcePath, so items without one
     * contribute null entries.
     */
    public List<String> getVideoUrl() {
        List<String> result = new ArrayList<>();
        if (imageList!=null&&imageList.size()>0){
            for (ResourceBean item : imageList) {
                result.add(item.resourcePath);
            }
        }
        return result;
    }

    /**
     * Calls getUrl on each item's MediaUploadBean, so every item must have one set before this is
     * called.
     */
    public List<String> getUpdateUrl(){
        List<String> result = new ArrayList<>();
        if (imageList!=null&&imageList.size()>0){
            for (ResourceBean item : imageList) {
                result.add(item.mediaUploadBean.getUrl());
            }
        }
        return result;
    }

    /**
     * Prints imageList through ResourceBean.toString and appends the superclass toString at the
     * end.
     */
    @Override
    public String toString() {
        return "LocalMaterialBean{" +
                "localId='" + localId + '\'' +
                ", createTime=" + createTime +
                ", status='" + status + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_bn='" + goods_bn + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", goods_url='" + goods_url + '\'' +
                ", content='" + content + '\'' +
                ", material_id='" + material_id + '\'' +
                ", imageList=" + imageList +
                "} " + super.toString();
    }

    /**
     * fullImage is fixed in the only constructor and has no setter, so an item cannot later switch
     * between picture and video.
     */
    public static class ResourceBean implements Serializable {
        //视频封面或者图片
        private String picturePath;
        //视频地址（视频的时候有值）
        private String resourcePath;
        //图片-》true 视频-》false
        private boolean fullImage;
        private boolean copy;
        //类型（自定义）video-》视频  item-》商品
        private String type;
        //服务器返回数据
        private MediaUploadBean mediaUploadBean;

        public ResourceBean(boolean fullImage) {
            this.fullImage = fullImage;
        }

        public String getPicturePath() {
            return picturePath;
        }

        public void setPicturePath(String picturePath) {
            this.picturePath = picturePath;
        }

        public String getResourcePath() {
            return resourcePath;
        }

        public void setResourcePath(String resourcePath) {
            this.resourcePath = resourcePath;
        }

        public boolean isFullImage() {
            return fullImage;
        }

        public boolean isCopy() {
            return copy;
        }

        public void setCopy(boolean copy) {
            this.copy = copy;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public MediaUploadBean getMediaUploadBean() {
            return mediaUploadBean;
        }

        public void setMediaUploadBean(MediaUploadBean mediaUploadBean) {
            this.mediaUploadBean = mediaUploadBean;
        }

        @Override
        public String toString() {
            return "ResourceBean{" +
                    "picturePath='" + picturePath + '\'' +
                    ", resourcePath='" + resourcePath + '\'' +
                    ", fullImage=" + fullImage +
                    ", copy=" + copy +
                    ", type='" + type + '\'' +
                    ", mediaUploadBean=" + mediaUploadBean +
                    '}';
        }
    }
}
