// Stand-in for the SignalR 2 Java client's ErrorCallback.
package microsoft.aspnet.signalr.client;

public interface ErrorCallback {
    void onError(Throwable error);
}
