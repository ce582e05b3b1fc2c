// Stands in for pedro's VlcListener: told when a stream plays or fails.
package com.pedro.vlc;

public interface VlcListener {
    void onComplete();

    void onError();
}
