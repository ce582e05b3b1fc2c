// Stand-in for the SignalR 2 Java client's hubs.HubProxy: invokes hub methods and runs the handlers of the server's calls.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.JsonArray;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class HubProxy {
    private final HubConnection connection;
    private final String hubName;
    private final Map<String, List<Subscription>> subscriptions = new ConcurrentHashMap<>();

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    /**
     * Returns nothing here, and a failed write is dropped in HubConnection.invoke; the real
     * HubProxy.invoke returns a SignalRFuture for the call.
     */
    public void invoke(String method, Object... args) {
        connection.invoke(hubName, method, args);
    }

    @SuppressWarnings("unchecked")
    public <E1> void on(String eventName, SubscriptionHandler1<E1> handler, Class<E1> type1) {
        subscribe(eventName, a -> handler.run((E1) a[0]), type1);
    }

    @SuppressWarnings("unchecked")
    public <E1, E2> void on(String eventName, SubscriptionHandler2<E1, E2> handler, Class<E1> type1, Class<E2> type2) {
        subscribe(eventName, a -> handler.run((E1) a[0], (E2) a[1]), type1, type2);
    }

    @SuppressWarnings("unchecked")
    public <E1, E2, E3> void on(String eventName, SubscriptionHandler3<E1, E2, E3> handler, Class<E1> type1, Class<E2> type2, Class<E3> type3) {
        subscribe(eventName, a -> handler.run((E1) a[0], (E2) a[1], (E3) a[2]), type1, type2, type3);
    }

    private void subscribe(String eventName, Consumer<Object[]> handler, Class<?>... types) {
        subscriptions.computeIfAbsent(eventName.toLowerCase(), k -> new CopyOnWriteArrayList<>()).add(new Subscription(types, handler));
    }

    // Every handler of the name runs; the arguments must match its arity, as in the real client.
    void dispatch(String eventName, JsonArray args) {
        for (Subscription s : subscriptions.getOrDefault(eventName.toLowerCase(), List.of())) {
            if (args.size() != s.types.length) throw new IllegalArgumentException(eventName + ": expected " + s.types.length + " arguments");
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) values[i] = connection.gson.fromJson(args.get(i), s.types[i]);
            s.handler.accept(values);
        }
    }

    private static class Subscription {
        final Class<?>[] types;
        final Consumer<Object[]> handler;

        Subscription(Class<?>[] types, Consumer<Object[]> handler) {
            this.types = types;
            this.handler = handler;
        }
    }
}
