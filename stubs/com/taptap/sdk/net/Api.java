// Stand-in for the TapTap SDK v3: TapTap's network API.
package com.taptap.sdk.net;

public class Api {
    public interface ApiCallback<T> {
        void onSuccess(T result);

        void onError(Throwable throwable);
    }
}
