/*
 * Receives byte counts from CountingRequestBody and posts each pair as a ProgressNotifier to the
 * handler from Http.client().getMainHandler(). The request callback therefore runs wherever that
 * handler dispatches, not inside the write.
 */
package app.http.call;

import app.http.Http;
import app.http.callback.RequestCallback;

class ProgressCallbackAdapter implements CountingRequestBody.ProgressListener {

    final RequestCallback okCallBack;

    ProgressCallbackAdapter(MultipartRequest multipartRequest,
                            RequestCallback okCallBack) {

        this.okCallBack = okCallBack;
    }

    @Override
    public void onProgress(final long curLen, final long totalLen) {
        Http.client().getMainHandler()
            .post(new ProgressNotifier(this, curLen, totalLen));
    }
}
