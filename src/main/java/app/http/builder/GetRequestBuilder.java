/*
 * Fluent builder for GET requests that hands url, tag, params and headers to a GetRequest and
 * returns its RequestCall.
 */
package app.http.builder;

import app.http.call.GetRequest;
import app.http.call.RequestCall;

import java.util.HashMap;
import java.util.Map;

public class GetRequestBuilder extends RequestBuilder {

    public GetRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * setParams and setHeaders store the caller's map itself, not a copy, and return the
     * RequestBuilder type, so setUrl has to come before them in a chain.
     */
    @Override
    public RequestBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public RequestBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public RequestBuilder addHeader(String key, String value) {
        // Creates the map on first use; after setHeaders, this writes into the caller's map.
        if (this.headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return this;
    }

    @Override
    public RequestCall build() {
        return new GetRequest(url, tag, params, headers).build();
    }
}
