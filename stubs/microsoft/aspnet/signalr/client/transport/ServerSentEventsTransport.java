// Stand-in for the SignalR 2 Java client's transport.ServerSentEventsTransport (chosen by the app; the stand-in uses one TCP line protocol).
package microsoft.aspnet.signalr.client.transport;

import microsoft.aspnet.signalr.client.Logger;

public class ServerSentEventsTransport implements ClientTransport {
    public ServerSentEventsTransport(Logger logger) {
    }
}
