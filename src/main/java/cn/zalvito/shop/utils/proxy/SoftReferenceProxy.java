/*
 * Wraps a target behind a dynamic proxy for one interface, while a static registry holds the
 * target only through a SoftReference keyed by its toString(). createProxy registers the target
 * and builds the proxy. Each later interface call prunes collected entries, then forwards to the
 * target, or returns null once it is gone.
 */
package cn.zalvito.shop.utils.proxy;

import cn.zalvito.shop.utils.LogUtils;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;

public class SoftReferenceProxy {

    private static class ProxyRegistry {
        static HashMap<String, SoftReference<Object>> entries = new HashMap<>();
    }

    public static <T> T createProxy(Class<T> interfaceType, T t) {
        // Targets with equal toString() share one key, so a later registration replaces the
        // earlier entry.
        ProxyRegistry.entries.put(t.toString(), new SoftReference<>(t));
        ProxyHandler proxyHandler = new ProxyHandler(t.toString());
        return (T) Proxy.newProxyInstance(t.getClass().getClassLoader(), new Class[]{interfaceType}, proxyHandler);
    }

    private static class ProxyHandler implements Serializable, InvocationHandler {
        String key;

        ProxyHandler(String key) {
            LogUtils.log(null, "generator: ", key);
            this.key = key;
        }

        @Override
        public Object invoke(Object o, Method method, Object[] args) throws Throwable {
            // Object methods such as equals, hashCode and toString run on the handler itself, not
            // the target, and skip the pruning.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            // Drop entries whose targets have been collected
            for (Iterator<String> it = ProxyRegistry.entries.keySet().iterator(); it.hasNext();) {
                String k = it.next();
                LogUtils.log(null, "iterator for key ", k, "   value: ", ProxyRegistry.entries.get(k).get());
                if (ProxyRegistry.entries.get(k).get() == null) {
                    it.remove();
                }
            }
            SoftReference<Object> reference = ProxyRegistry.entries.get(key);
            // The proxy gives null rather than calling through once the target has been collected
            // or its entry removed.
            return (ProxyRegistry.entries.isEmpty() || reference == null || reference.get() == null)
                ? null
                : method.invoke(reference.get(), args);
        }
    }
}
