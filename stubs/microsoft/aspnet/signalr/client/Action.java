// Stand-in for the SignalR 2 Java client's Action (callback with a result).
package microsoft.aspnet.signalr.client;

public interface Action<E> {
    void run(E obj) throws Exception;
}
