/*
 * Typed counterpart of RequestCallback: success carries a parsed T, while failure and error carry
 * plain Objects.
 */
package app.http.callback;

/**
 * Parsed outcome of one request: onFailure for a body that could not be used, onError for a
 * transport failure or an error status.
 */
public interface ResponseCallback<T> {

    void onSuccess(T response);

    void onFailure(Object failure);

    void onError(Object error);
}
