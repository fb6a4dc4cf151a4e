// Stand-in for the host SDK's bean registry: beans by their maker's tag.
package com.baidu.wallet.core.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BeanManager {
    private static final BeanManager INSTANCE = new BeanManager();
    private final Map<String, List<BaseBean>> beans = new HashMap<>();

    public static BeanManager getInstance() { return INSTANCE; }
    public void addBean(String tag, BaseBean bean) { beans.computeIfAbsent(tag, k -> new ArrayList<>()).add(bean); }
    public int getBeanCount(String tag) { return beans.getOrDefault(tag, new ArrayList<>()).size(); }
    public void removeAllBeans(String tag) { beans.remove(tag); }
}
