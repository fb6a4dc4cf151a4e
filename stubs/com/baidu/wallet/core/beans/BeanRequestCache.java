// Stand-in for the host SDK's cache of bean requests, by key.
package com.baidu.wallet.core.beans;

import java.util.HashMap;
import java.util.Map;

public final class BeanRequestCache {
    private static final BeanRequestCache INSTANCE = new BeanRequestCache();
    private final Map<String, Object> requests = new HashMap<>();

    public static BeanRequestCache getInstance() { return INSTANCE; }
    public void addBeanRequestToCache(String key, Object request) { requests.put(key, request); }
    public Object getBeanRequestFromCache(String key) { return requests.get(key); }
}
