/*
 * Result of a request: onSuccess with the parsed data, or onFailure with an error code, cause and
 * message.
 */
package com.brinotia.poem.callback;

public interface HttpCallback<T> {
    void onFailure(int errorNo, Throwable e, String strMsg);

    void onSuccess(T data);
}
