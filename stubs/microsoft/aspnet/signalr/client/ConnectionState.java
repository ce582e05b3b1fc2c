// Stand-in for the SignalR 2 Java client's ConnectionState (the app compares toString() with "Connected"/"Disconnected").
package microsoft.aspnet.signalr.client;

public enum ConnectionState {
    Connecting, Connected, Disconnected
}
