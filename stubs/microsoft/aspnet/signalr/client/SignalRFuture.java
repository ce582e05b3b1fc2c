// Stand-in for the SignalR 2 Java client's SignalRFuture: an operation that ends done, failed or cancelled, with callbacks for each.
package microsoft.aspnet.signalr.client;

import java.util.ArrayList;
import java.util.List;

public class SignalRFuture<V> {
    private static final int PENDING = 0, DONE = 1, FAILED = 2, CANCELLED = 3;
    private final List<Action<V>> dones = new ArrayList<>();
    private final List<ErrorCallback> errors = new ArrayList<>();
    private final List<Runnable> cancels = new ArrayList<>();
    private int state = PENDING;
    private V result;
    private Throwable error;

    // A callback added after the end runs on a thread of its own: the caller may still be building what it uses.
    public SignalRFuture<V> done(Action<V> action) {
        // The real SignalRFuture runs a callback added after the end at once, on the calling
        // thread.
        if (add(dones, action, DONE)) later(() -> run(action));
        return this;
    }

    public SignalRFuture<V> onError(ErrorCallback callback) {
        if (add(errors, callback, FAILED)) later(() -> callback.onError(error));
        return this;
    }

    public SignalRFuture<V> onCancelled(Runnable runnable) {
        if (add(cancels, runnable, CANCELLED)) later(runnable);
        return this;
    }

    public void setResult(V value) {
        result = value;
        for (Action<V> action : end(DONE, dones)) run(action);
    }

    public void triggerError(Throwable t) {
        error = t;
        for (ErrorCallback callback : end(FAILED, errors)) callback.onError(t);
    }

    public void cancel() {
        for (Runnable runnable : end(CANCELLED, cancels)) runnable.run();
    }

    private synchronized <T> boolean add(List<T> list, T item, int when) {
        list.add(item);
        return state == when;
    }

    private synchronized <T> List<T> end(int how, List<T> list) {
        if (state != PENDING) return new ArrayList<>();
        state = how;
        return new ArrayList<>(list);
    }

    private void run(Action<V> action) {
        try {
            action.run(result);
        } catch (Exception e) {
            List<ErrorCallback> list;
            synchronized (this) {
                list = new ArrayList<>(errors);
            }
            for (ErrorCallback callback : list) callback.onError(e);
        }
    }

    private static void later(Runnable runnable) {
        Thread thread = new Thread(runnable, "signalr-callback");
        thread.setDaemon(true);
        thread.start();
    }
}
