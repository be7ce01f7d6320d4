/*
 * Base for request builders: subclasses fill the shared url, tag, headers and params fields
 * through chained setters, and build() turns them into a RequestCall.
 */
package app.http.builder;

import app.http.call.RequestCall;

import java.util.Map;

public abstract class RequestBuilder {

    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public abstract RequestBuilder addHeader(String key, String value);

    public abstract RequestBuilder setHeaders(Map<String, String> headers);

    public abstract RequestCall build();

    public abstract RequestBuilder setParams(Map<String, String> params);

}
