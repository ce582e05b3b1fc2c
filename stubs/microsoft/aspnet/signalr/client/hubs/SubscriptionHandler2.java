// Stand-in for the SignalR 2 Java client's hubs.SubscriptionHandler2 (a server-to-client call with 2 arguments).
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler2<E1,E2> {
    void run(E1 p1, E2 p2);
}
