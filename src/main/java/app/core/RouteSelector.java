/*
 * Holds routing state for one address: the proxy list computed once in the constructor by a
 * ProxyResolver for the address URL, a cursor into that list, and routes that have failed. hasNext
 * stays true while untried proxies remain or any failed route is still held.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class RouteSelector {
    public final Address address;
    public final ArrayList failedRoutes;
    public Object nextProxy;
    public int nextProxyIndex;
    public List proxies;
    public final ComponentHolder routeDatabase;

    public RouteSelector(Address address, ComponentHolder componentHolder, HttpRequest httpRequest) {
        Intrinsics.checkNotNullParameter(componentHolder, "routeDatabase");
        this.address = address;
        this.routeDatabase = componentHolder;
        this.proxies = EmptyNotes.INSTANCE;
        this.nextProxy = EmptyNotes.INSTANCE;
        this.failedRoutes = new ArrayList();
        HttpUrl httpUrl = address.url;
        ProxyResolver proxyResolver = new ProxyResolver(this, httpUrl);
        Intrinsics.checkNotNullParameter(httpUrl, "url");
        // Replaces the empty placeholder list, so proxies is ready before hasNext can be called.
        this.proxies = proxyResolver.invoke();
        this.nextProxyIndex = 0;
    }

    public final boolean hasNext() {
        return this.nextProxyIndex < this.proxies.size() || !this.failedRoutes.isEmpty();
    }
}
