/*
 * Http.enqueue calls onSuccess with a 2xx body, onFailure with the status and body, and onError
 * with the exception message.
 */
package app.http.callback;

/**
 * Raw outcome of one request, delivered on the main thread.
 */
public interface RequestCallback {

    void onSuccess(String response);

    void onFailure(String errMsg);

    void onError(String err);

    void onProgress(float percent);
}
