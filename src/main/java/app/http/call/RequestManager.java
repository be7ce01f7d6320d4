/*
 * Base of one request. It keeps url, tag, params and headers, and createRequest sets the URL, tag
 * and headers before the subclass builds the body, wraps it with the callback and finishes the
 * Request. build wraps this manager in a RequestCall.
 */
package app.http.call;

import app.http.callback.RequestCallback;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request's url, tag, params and headers; subclasses say how the body is built and sent.
 */
public abstract class RequestManager {

    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    protected RequestManager(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }

    protected abstract RequestBody buildBody();

    protected abstract RequestBody wrapRequestBody(RequestBody requestBody, RequestCallback callback);

    protected abstract Request buildRequest(Request.Builder builder, RequestBody requestBody);

    Request createRequest(RequestCallback callback) {
        // Request.Builder.url throws IllegalArgumentException when url is not a valid HTTP or
        // HTTPS URL.
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // The order matters: buildBody runs first, and its result, which is null for GET, goes
        // through wrapRequestBody before buildRequest sees it.
        return buildRequest(builder, wrapRequestBody(buildBody(), callback));
    }

    public RequestCall build() {
        return new RequestCall(this);
    }
}
