// Stand-in for the SignalR 2 Java client's Logger (only passed from the connection to the transport).
package microsoft.aspnet.signalr.client;

public interface Logger {
}
