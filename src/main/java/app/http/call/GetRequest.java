/*
 * A GET request: it sends no body and builds its URL from url, with each param added as a query
 * parameter.
 */
package app.http.call;

import app.http.callback.RequestCallback;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A GET whose params go into the query string.
 */
public class GetRequest extends RequestManager {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected RequestBody buildBody() {
        return null;
    }

    @Override
    protected RequestBody wrapRequestBody(RequestBody requestBody, RequestCallback callback) {
        return requestBody;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        // HttpUrl.get throws IllegalArgumentException on a malformed url; the URL built here
        // replaces the one createRequest set.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.url(urlBuilder.build()).get().build();
    }
}
