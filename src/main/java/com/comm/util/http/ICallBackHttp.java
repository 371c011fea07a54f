package com.comm.util.http;

/**
 * Receives the answer of a request made through HttpUtils, on the UI thread: the body as a
 * String, null on a network error, or a TransJsonObject when the phone is offline.
 */
public interface ICallBackHttp {
    void run(Object obj);
}
