/*
 * Plain holder for one HTTP request: its target URL, method name and optional form body.
 */
package androidx.appcompat.widget;

import z3.FormBody;
import z3.HttpUrl;

public class Request {
    public HttpUrl url;
    public String method;
    public FormBody body;
}
