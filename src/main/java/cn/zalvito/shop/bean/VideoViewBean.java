/*
 * Bundles videos for playback: a map from video names to paths or URLs, a preview URL and a
 * playback position. A LinkedHashMap keeps insertion order, so the names returned by getVideoName
 * come out in the order the entries were added. isLocatonVideo scans the values to tell whether
 * any entry is not a web address.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class VideoViewBean implements Serializable {
    private LinkedHashMap<String, String> map;
    private String previewUrl;
    private long currentPosition;

    public VideoViewBean(LinkedHashMap<String, String> map, String previewUrl, long currentPosition) {
        this.map = map;
        this.previewUrl = previewUrl;
        this.currentPosition = currentPosition;
    }

    /**
     * Leaves previewUrl null and currentPosition at 0, so playback info beyond the map must be set
     * afterwards.
     */
    public VideoViewBean(LinkedHashMap<String, String> map) {
        this.map = map;
    }

    public LinkedHashMap<String, String> getMap() {
        return map;
    }

    public void setMap(LinkedHashMap<String, String> map) {
        this.map = map;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Returns null, not an empty list, when the map is null or empty, so callers must check for
     * null. Otherwise it gives a new list that a caller may change without affecting the map.
     */
    public List<String> getVideoName() {
        if (map == null || map.isEmpty()) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (String name : map.keySet()) {
            list.add(name);
        }
        return list;
    }

    /**
     * Returns true at the first value lacking "http". For example, with one entry holding a web
     * URL and a second holding a file path, the second gives true; when every value contains
     * "http" it returns false.
     */
    public boolean isLocatonVideo() {
        for (String name : map.keySet()) {
            String url = map.get(name);
            if (url.contains("http") || url.contains("https")) {
            } else {
                return true;
            }
        }
        return false;
    }
}
