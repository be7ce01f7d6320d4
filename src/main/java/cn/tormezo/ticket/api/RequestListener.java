/*
 * Receives the outcome of an ApiService request: onSuccess with the parsed reply, onError with the
 * failure object.
 */
package cn.tormezo.ticket.api;

public interface RequestListener<T> {

    void onSuccess(T bean);

    void onError(Object error);
}
