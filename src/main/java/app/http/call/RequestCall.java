/*
 * Holds a RequestManager. Once execute is called with a callback, it asks the manager for an
 * OkHttp Request, creates the Call from the shared client, and hands itself and the callback to
 * Http.client().enqueue.
 */
package app.http.call;

import app.http.Http;
import app.http.callback.RequestCallback;

import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Request;

public class RequestCall {

    private RequestManager manager;

    private Request request;


    private Call call;

    RequestCall(RequestManager reqManager) {
        this.manager = reqManager;
    }


    public void execute(RequestCallback okCallback) {
        // A null callback only logs and returns, so no request or call is built.
        if (okCallback == null) {
            Logger.d("Not the callOut null and callOut must to config");
            return;
        }
        buildCall(okCallback);
        Http.client().enqueue(this, okCallback);
    }

    private Call buildCall(RequestCallback okCallBack) {
        request = createRequest(okCallBack);
        call = Http.client().getOkHttpClient().newCall(request);
        return call;
    }

    private Request createRequest(RequestCallback okCallBack) {
        return manager.createRequest(okCallBack);
    }


    /**
     * Null until execute has run with a non-null callback.
     */
    public Call getCall() {
        return this.call;
    }
}
