// Stand-in for the SignalR 2 Java client's hubs.HubConnection: JSON lines over TCP to stubserver.HubServer at the URL's host and port.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.Credentials;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.Request;
import microsoft.aspnet.signalr.client.transport.ClientTransport;

public class HubConnection {
    final Gson gson = new Gson();
    private final String url;
    private final Logger logger = new Logger() {
    };
    private final Map<String, HubProxy> proxies = new ConcurrentHashMap<>();
    private Credentials credentials;
    private volatile ConnectionState state = ConnectionState.Disconnected;
    private SignalRFuture<Void> startFuture;
    private Socket socket;
    private Writer out;
    private int invocations;

    public HubConnection(String url) {
        this.url = url;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public Logger getLogger() {
        return logger;
    }

    public ConnectionState getState() {
        return state;
    }

    public HubProxy createHubProxy(String hubName) {
        // No state check here; the real client throws InvalidStateException when a proxy is
        // created while the connection is not Disconnected.
        HubProxy proxy = new HubProxy(this, hubName);
        proxies.put(hubName.toLowerCase(), proxy);
        return proxy;
    }

    /**
     * The transport is ignored here; the real client negotiates with the server and connects
     * through the transport it is given.
     */
    public SignalRFuture<Void> start(ClientTransport transport) {
        SignalRFuture<Void> future = new SignalRFuture<>();
        synchronized (this) {
            startFuture = future;
            state = ConnectionState.Connecting;
        }
        Thread thread = new Thread(() -> run(future), "signalr-connection");
        thread.setDaemon(true);
        thread.start();
        return future;
    }

    public void stop() {
        SignalRFuture<Void> future;
        synchronized (this) {
            state = ConnectionState.Disconnected;
            close();
            future = startFuture;
        }
        if (future != null) future.cancel();
    }

    // First line out: the headers; first line in: {"C":connectionId} or {"E":reason}. Then calls out and pushes in.
    private void run(SignalRFuture<Void> future) {
        try {
            URL u = new URL(url);
            // Only the URL's host and port are used; the real client speaks HTTP to the URL's path
            // with "signalr" appended.
            Socket s = new Socket(u.getHost(), u.getPort() < 0 ? u.getDefaultPort() : u.getPort());
            synchronized (this) {
                if (state != ConnectionState.Connecting) {
                    s.close();
                    return;
                }
                socket = s;
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            }
            Request request = new Request();
            if (credentials != null) credentials.prepareRequest(request);
            write(gson.toJson(request.getHeaders()));
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line == null) throw new IOException("The hub closed the connection");
            JsonObject hello = JsonParser.parseString(line).getAsJsonObject();
            if (hello.has("E")) throw new IOException(hello.get("E").getAsString());
            synchronized (this) {
                if (state != ConnectionState.Connecting) return;
                state = ConnectionState.Connected;
            }
            future.setResult(null);
            while ((line = in.readLine()) != null) {
                try {
                    JsonObject call = JsonParser.parseString(line).getAsJsonObject();
                    HubProxy proxy = proxies.get(call.get("H").getAsString().toLowerCase());
                    if (proxy != null) proxy.dispatch(call.get("M").getAsString(), call.getAsJsonArray("A"));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            throw new IOException("The hub closed the connection");
        } catch (Exception e) {
            // A dropped connection goes straight to Disconnected and the start future's error
            // callbacks; the real client first tries to reconnect.
            synchronized (this) {
                if (startFuture != future || state == ConnectionState.Disconnected) return;
                state = ConnectionState.Disconnected;
                close();
            }
            future.triggerError(e);
        }
    }

    void invoke(String hub, String method, Object[] args) {
        Map<String, Object> call = new LinkedHashMap<>();
        synchronized (this) {
            call.put("I", String.valueOf(invocations++));
        }
        call.put("H", hub);
        call.put("M", method);
        call.put("A", gson.toJsonTree(args));
        try {
            write(gson.toJson(call));
        } catch (IOException ignored) {
            // a broken connection is seen and reported by the reading side
        }
    }

    private synchronized void write(String line) throws IOException {
        if (out == null) throw new IOException("Not connected");
        out.write(line + "\n");
        out.flush();
    }

    private void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        out = null;
    }
}
