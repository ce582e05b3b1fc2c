// Stand-in for the SignalR 2 Java client's hubs.SubscriptionHandler3 (a server-to-client call with 3 arguments).
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler3<E1,E2,E3> {
    void run(E1 p1, E2 p2, E3 p3);
}
