/*
 * Client settings copied field by field from a ClientBuilder. Later builder changes don't reach
 * it, though it shares the builder's dispatcher object.
 */
package z3;

import java.net.Proxy;
import java.net.ProxySelector;

public class ClientConfig {
    public Dispatcher dispatcher;
    public Proxy proxy;
    public ProxySelector proxySelector;
    public Object routeCache;
    public boolean retryOnConnectionFailure;

    public ClientConfig(ClientBuilder builder) {
        dispatcher = builder.dispatcher;
        proxy = builder.proxy;
        proxySelector = builder.proxySelector;
        routeCache = builder.routeCache;
        retryOnConnectionFailure = builder.retryOnConnectionFailure;
    }
}
