/*
 * Loads a tree of area records from JSON and turns parts of it into sorted lists. loadAreaMap uses
 * a JSON string saved in preferences under "UPDATE_ADDRESS" when there is one, and otherwise reads
 * the bundled "address_level.json" asset. It parses msg.data into a map of AreaJsonBean and
 * returns that map ordered by key. The other methods take such a map or a bean list and produce
 * sorted lists of one entry's children, using AreaJsonBean's natural ordering together with its
 * getChildren and getIds.
 */
package cn.zalvito.shop.utils;

import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.bean.AreaJsonBean;
import cn.zalvito.shop.utils.json.JsonListParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AreaDataUtils {

    /**
     * 装配地址
     */
    public static LinkedHashMap<String, AreaJsonBean> loadAreaMap() {
        // Any failure yields null instead of an exception. For example, when "msg" is absent,
        // optJSONObject returns null and the next call throws a NullPointerException, which the
        // catch below handles. Callers must check the result for null.
        LinkedHashMap<String, AreaJsonBean> areaLevelMap;
        try {
            String areaLevel;
            String updateAddress = SpUtils.getString(HMApp.getInstance(), "UPDATE_ADDRESS");
            // isBlank also treats whitespace and the literal text "null" as absent, so a stored
            // "null" falls back to the asset file.
            if (StringUtils.isBlank(updateAddress)) {
                areaLevel = CacheUtils.readAssetText(HMApp.getInstance(), "address_level.json");
            } else {
                areaLevel = updateAddress;
            }

            JSONObject areaJson = new JSONObject(areaLevel);

            JSONObject msgJson = areaJson.optJSONObject("msg");
            JSONObject dataJson = msgJson.optJSONObject("data");
            Map<String, AreaJsonBean> areaMap = JsonListParser.parseMap(AreaJsonBean.class, dataJson);
            Set<String> set = areaMap.keySet();
            Map<String, AreaJsonBean> areas = new HashMap<>();
            for (String dataByKey : set) {
                areas.put(dataByKey, areaMap.get(dataByKey));
            }
            // The entries are copied into a plain HashMap first, and that map is what
            // CommonUtils.sortByKey turns into the returned LinkedHashMap.
            areaLevelMap = CommonUtils.sortByKey(areas);

        } catch (Exception e) {
            e.printStackTrace();
            areaLevelMap = null;
        }
        return areaLevelMap;
    }

    /**
     * 排序返回新的集合
     */
    public static List<AreaJsonBean> sortAreas(Map<String, AreaJsonBean> areaMap) {
        // Values are collected in key-set order and then sorted by AreaJsonBean's natural order,
        // so the map's own ordering has no effect on the result. The input map is not modified.
        List<AreaJsonBean> areaList = new ArrayList<AreaJsonBean>();
        Set<String> set = areaMap.keySet();
        for (String dataByKey : set) {
            areaList.add(areaMap.get(dataByKey));
        }
        Collections.sort(areaList);
        return areaList;
    }


    /**
     *  排序返回新的集合
     */
    public static List<AreaJsonBean> getChildAreas(String pid, Map<String, AreaJsonBean> areaMap){
        // Every key is compared with pid. When nothing matches, the result is an empty list. When
        // a key matches, its children are added in their map's iteration order and then sorted.
        List<AreaJsonBean> areaList = new ArrayList<AreaJsonBean>();
        Set<String> set = areaMap.keySet();
        for (String dataByKey : set) {
            if(dataByKey.equals(pid)){
                Map<String, AreaJsonBean> children = areaMap.get(dataByKey).getChildren();
                Set<String> keys = children.keySet();
                for ( String key : keys){
                    areaList.add(children.get(key));
                }
            }
        }
        Collections.sort(areaList);
        return areaList;
    }

    /**
     * 替换List
     * @param id 被替换掉的ID
     * @param areaList 区域地址
     *
     */
    public static void replaceWithChildren(String id, List<AreaJsonBean> areaList) {
        // The list's contents are replaced in place by the children of the bean whose getIds
        // equals id. If several beans match, the last one wins, because the loop keeps overwriting
        // children.
        Map<String, AreaJsonBean> children = null;
        for (AreaJsonBean bean : areaList) {
            if(bean.getIds().equals(id)){
                children = bean.getChildren();
            }
        }
        // The list is cleared only after the search, because the search iterates over this same
        // list.
        areaList.clear();
        Set<String> keys = children.keySet();
        for (String key : keys){
            areaList.add(children.get(key));
        }
        Collections.sort(areaList);
    }
}
