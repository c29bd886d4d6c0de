/*
 * Immutable pair of a DataSourceKey and a ServiceDescriptor; the constructor stores both as given,
 * null included.
 */
package app.core;

public final class ServicePair {
    public final DataSourceKey primary;
    public final ServiceDescriptor secondary;

    public ServicePair(DataSourceKey dataSourceKey, ServiceDescriptor serviceDescriptor) {
        this.primary = dataSourceKey;
        this.secondary = serviceDescriptor;
    }
}
