/*
 * Carries one request's identity, cache settings and parsed outcome. The caller sets tag, md5Tag
 * and cacheModle, and the response handling fills flag, error, the raw json and either a single
 * data object or a datas list plus page info. Flag "1" marks success in the handling code, and
 * isLoadCache records whether the current contents came from the cache rather than the network.
 */
package cn.zalvito.shop.net;

import cn.zalvito.shop.net.cache.CacheModle;

import java.io.Serializable;
import java.util.List;

public class BaseResult<T> implements Serializable {
    /**0：系统异常
     1：业务数据
     -2：网络加载异常**/
    private String flag;
    private String error;
    private T data;
    private List<T> datas;
    private String json; //保存未封装json串

    private String desc; //pload file path

    private long sizeDesc;


    // 自带的缓存用于编写缓存通用规则
    private String md5Tag;
    private String tag;
    /**
     * Caching stays off unless a caller picks another mode.
     */
    private CacheModle cacheModle = CacheModle.NO_USE;
    /**
     * True while the contents were parsed from a cached response string rather than a network one.
     */
    private boolean isLoadCache;

    public BaseResult(){}

    public BaseResult(String tag){
        this.tag = tag;
    }
    public BaseResult(String tag, String resultFlag) {
        this.flag = resultFlag;
        this.tag = tag;
    }
    /**
     * Returns this so calls can chain, as in setFlag("-2").setError(msg).
     */
    public BaseResult setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    /**
     * Every result starts with page info built from "1"; paged responses overwrite its flag and
     * extra.
     */
    private PageInfo pageInfo = new PageInfo("1");

    public String getFlag() {
        return flag;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    /**
     * Appends to the existing list, so datas must already be non-null or this throws
     * NullPointerException.
     */
    public void addDatas(List<T> datas){
        this.datas.addAll(datas);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getJson() {
        return this.json;
    }
    public void setJson(String json) {
        this.json = json;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getSizeDesc() {
        return sizeDesc;
    }

    public void setSizeDesc(long sizeDesc) {
        this.sizeDesc = sizeDesc;
    }

    /**
     * @return String
     * 请求的md5 tag，用作缓存的key
     */
    public String getMd5Tag() {
        return this.md5Tag;
    }

    public void setMd5Tag(String md5Tag) {
        this.md5Tag = md5Tag;
    }

    public boolean isLoadCache() {
        return isLoadCache;
    }

    public void setLoadCache(boolean loadCache) {
        isLoadCache = loadCache;
    }

    public CacheModle getCacheModle() {
        return this.cacheModle;
    }

    public void setCacheModle(CacheModle cacheModle) {
        this.cacheModle = cacheModle;
    }
}
