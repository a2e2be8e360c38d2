/*
 * Keeps one shared registry of RxJava Disposables so that requests can be cancelled later by
 * caller key and tag. addDisposable files each Disposable under a key and a tag in keyedRequests,
 * or under the tag alone in untaggedRequests when the key is null. The dispose methods walk the
 * matching lists, dispose each entry that is still reachable and not yet disposed, then drop those
 * entries. Entries are held through WeakReferences, so one that has been garbage collected is
 * skipped. Both maps are plain HashMaps with no locking around them.
 */
package cn.zalvito.shop.net;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.zalvito.shop.utils.LogUtils;


import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RequestManagerImpl implements RequestManager2<Integer> {

    private static RequestManagerImpl instance;
    /**
     * Maps each caller key to an inner map from tag to the Disposables registered under that pair.
     */
    private HashMap<Integer, HashMap<String, List<WeakReference<Disposable>>>> keyedRequests = new HashMap<>();
    /**
     * Holds every registration made with a null key, grouped by tag; only disposeByTag with a null
     * key and disposeAll remove entries from it.
     */
    private HashMap<String, List<WeakReference<Disposable>>> untaggedRequests = new HashMap<>();

    /**
     * Creates the single instance on the first call using double-checked locking; later calls
     * return the same object.
     */
    public static RequestManagerImpl getInstance() {
        if (instance == null) {
            synchronized (RequestManagerImpl.class) {
                if (instance == null) {
                    instance = new RequestManagerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private RequestManagerImpl() {
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void addDisposable(@Nullable Integer key, @NonNull String tag, @NonNull Disposable disposable) {
        HashMap<String, List<WeakReference<Disposable>>> map = null;
        // A null key routes to untaggedRequests; otherwise the inner map for the key is created on
        // first use.
        if (key == null) {
            map = untaggedRequests;
        } else if (keyedRequests.get(key) == null) {
            map = new HashMap<>();
            keyedRequests.put(key, map);
        } else map = keyedRequests.get(key);

        if (map != null) {
            // Arrays.asList returns a fixed-size list, so it is wrapped in an ArrayList to let
            // later calls append to it.
            if (map.get(tag) == null)
                map.put(tag, new ArrayList<>(Arrays.asList(new WeakReference<>(disposable))));
            else {
                List<WeakReference<Disposable>> disposables = map.get(tag);

                if (disposables != null) {
                    // Registering the same Disposable twice under one key and tag adds a second
                    // entry; the isDisposed check later skips the second one.
                    disposables.add(new WeakReference<>(disposable));
                    map.put(tag, disposables);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void disposeByTag(@Nullable Integer key, @NonNull String tag) {
        HashMap<String, List<WeakReference<Disposable>>> hashMap = null;
        if (key == null) {
            // Returns without doing anything when the key or tag has no registrations.
            if (untaggedRequests.isEmpty() || untaggedRequests.get(tag) == null) return;
            else hashMap = untaggedRequests;
        } else {
            if (keyedRequests.isEmpty() || keyedRequests.get(key) == null) return;
            else hashMap = keyedRequests.get(key);
        }

        if (hashMap == null || hashMap.isEmpty()) return;
        List<WeakReference<Disposable>> list = hashMap.get(tag);

        if (list == null || list.isEmpty()) return;

        for (WeakReference<Disposable> disposable : list) {
            // 已被回收的引用直接跳过
            if (disposable == null || disposable.get() == null) {
                continue;
            }
            if (!disposable.get().isDisposed()) {
                disposable.get().dispose();
            }
        }


        // The whole tag list is dropped, including entries whose references were already
        // collected.
        hashMap.remove(tag);
        // For a null key, hashMap is untaggedRequests and removing null from keyedRequests changes
        // nothing, because addDisposable never stores a null key there.
        if (hashMap.isEmpty()) {
            keyedRequests.remove(key);
        }

    }

    @Override
    public void disposeByKey(@NonNull Integer key) {

        // An unknown key is only logged; registrations under a null key in untaggedRequests are
        // never touched by this method.
        if (keyedRequests.isEmpty() || keyedRequests.get(key) == null) {
            LogUtils.log("RequestManagerImp：", "hashCode 没有对应的请求");
            return;
        }

        HashMap<String, List<WeakReference<Disposable>>> map = keyedRequests.get(key);
        if (map == null || map.isEmpty()) return;

        // A null list for a tag throws inside the loop; the catch prints the trace and moves on to
        // the next tag.
        for (String tag : map.keySet()) {
            try {
                List<WeakReference<Disposable>> weakReferences = map.get(tag);

                for (WeakReference<Disposable> disposable : weakReferences) {
                    if (disposable != null && disposable.get() != null) {
                        if (!disposable.get().isDisposed()) {
                            disposable.get().dispose();
                        }

                    } else continue;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        keyedRequests.remove(key);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void disposeAll() {
        if (!keyedRequests.isEmpty()) {
            for (Integer key : keyedRequests.keySet()) {
                HashMap<String, List<WeakReference<Disposable>>> map = keyedRequests.get(key);
                if (map == null || map.isEmpty()) continue;
                for (String tag : map.keySet()) {
                    try {
                        List<WeakReference<Disposable>> weakReferences = map.get(tag);

                        for (WeakReference<Disposable> disposable : weakReferences) {
                            if (disposable != null && disposable.get() != null && !(disposable.get().isDisposed())) {
                                disposable.get().dispose();
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Cleared once after the loop, because removing entries while iterating keySet would
            // throw ConcurrentModificationException.
            keyedRequests.clear();
        }

        // untaggedRequests is handled even when keyedRequests was empty, since the check above
        // only skips the keyed loop.
        if (untaggedRequests == null || untaggedRequests.isEmpty()) return;
        for (String tag : untaggedRequests.keySet()) {
            try {
                List<WeakReference<Disposable>> disposables = untaggedRequests.get(tag);
                for (WeakReference<Disposable> disposable : disposables) {
                    if (disposable != null && disposable.get() != null) {
                        if (!disposable.get().isDisposed()) {
                            disposable.get().dispose();
                        }
                    } else continue;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        untaggedRequests.clear();

    }
}
