/*
 * Value type for one connection route: an address, a proxy and a resolved socket address. Two
 * routes are equal only when all three fields are equal, and hashCode mixes the same three fields,
 * so it agrees with equals. toString shows only the socket address.
 */
package app.core;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class Route {
    public final RouteAddress address;
    public final Proxy proxy;
    public final InetSocketAddress socketAddress;

    public Route(RouteAddress address, Proxy proxy, InetSocketAddress inetSocketAddress) {
        Intrinsics.checkNotNullParameter(inetSocketAddress, "socketAddress");
        this.address = address;
        this.proxy = proxy;
        this.socketAddress = inetSocketAddress;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof Route) {
            Route route = (Route) obj;
            if (Intrinsics.areEqual(route.address, this.address) && Intrinsics.areEqual(route.proxy, this.proxy) && Intrinsics.areEqual(route.socketAddress, this.socketAddress)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Starts from 527 (17 * 31) and folds in each field with a factor of 31, address first.
        return ((((this.address.hashCode() + 527) * 31) + this.proxy.hashCode()) * 31) + this.socketAddress.hashCode();
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Route{");
        sb.append(this.socketAddress);
        sb.append("}");
        return sb.toString();
    }
}
