// Stand-in for the SignalR 2 Java client's transport.ClientTransport (the stand-in connection has one transport of its own).
package microsoft.aspnet.signalr.client.transport;

public interface ClientTransport {
}
