/*
 * Collects URL, method and form body into a Request. method defaults to GET, and url is assigned
 * directly because it has no setter.
 */
package z3;

import androidx.appcompat.widget.Request;

public class RequestBuilder {
    public HttpUrl url;
    public String method = "GET";
    public FormBody body;

    public RequestBuilder method(String method, FormBody body) {
        this.method = method;
        this.body = body;
        return this;
    }

    public Request build() {
        Request request = new Request();
        request.url = url;
        request.method = method;
        request.body = body;
        return request;
    }
}
