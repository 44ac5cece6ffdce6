/*
 * Mutable client settings: dispatcher, proxy, selector, route cache and retry flag. The copying
 * constructor takes an existing ClientConfig's references, so its dispatcher object ends up shared
 * with that config.
 */
package z3;

import java.net.Proxy;
import java.net.ProxySelector;

public class ClientBuilder {
    public Dispatcher dispatcher = new Dispatcher();
    public Proxy proxy;
    public ProxySelector proxySelector;
    public Object routeCache;
    public boolean retryOnConnectionFailure;

    public ClientBuilder() {
    }

    public ClientBuilder(ClientConfig config) {
        dispatcher = config.dispatcher;
        proxy = config.proxy;
        proxySelector = config.proxySelector;
        routeCache = config.routeCache;
        retryOnConnectionFailure = config.retryOnConnectionFailure;
    }
}
