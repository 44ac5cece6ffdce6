/*
 * Parses text, resolving it against a base URL when one is given, and builds an HttpUrl only for
 * http or https URIs that have a host.
 */
package z3;

import java.net.URI;

public class HttpUrlBuilder {
    public URI uri;

    public HttpUrlBuilder parse(HttpUrl base, String text) {
        uri = base == null ? URI.create(text) : URI.create(base.url).resolve(text);
        return this;
    }

    public HttpUrl build() {
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme) || uri.getHost() == null) {
            throw new IllegalArgumentException("unexpected url: " + uri);
        }
        HttpUrl url = new HttpUrl();
        url.host = uri.getHost();
        url.url = uri.toString();
        return url;
    }
}
