// Stand-in for the SignalR 2 Java client's hubs.SubscriptionHandler1 (a server-to-client call with one argument).
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler1<E1> {
    void run(E1 p1);
}
