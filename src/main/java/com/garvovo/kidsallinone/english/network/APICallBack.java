/*
 * Receives the outcome of ApiManager.apiCall: the parsed body on success, or a Throwable whose
 * message is user-facing error text.
 */
package com.garvovo.kidsallinone.english.network;

public interface APICallBack<T> {
    void onSuccess(T response);
    void onFailure(Throwable error);
}
