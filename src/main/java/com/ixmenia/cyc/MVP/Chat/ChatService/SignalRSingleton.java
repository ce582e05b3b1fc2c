/*
 * Keeps one process-wide SignalR chat hub connection and bridges it to the app through EventBus.
 * connectToChatServer builds the connection with auth headers and starts it. When the start
 * completes, it refreshes the local ChatClient from shared preferences and registers a handler per
 * server event, most of them posting the payload as a ChatEvent on the default bus. Outgoing calls
 * go through the public invoke methods, and each of them first calls isConnected, which on failure
 * posts a disconnect event and queues a background reconnect task. mHubConnection and mHubProxy
 * are rebuilt on every connect, and client on every successful start.
 */
package com.ixmenia.cyc.MVP.Chat.ChatService;

import android.os.AsyncTask;
import android.util.Log;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.Chat.ChatChanel;
import com.ixmenia.cyc.Model.Chat.ChatClient;
import com.ixmenia.cyc.Model.Chat.ChatContact;
import com.ixmenia.cyc.Model.Chat.ChatMessage;
import com.ixmenia.cyc.Model.Chat.ChatMessagePost;
import com.ixmenia.cyc.Utils.CYCUtils;
import com.ixmenia.cyc.Utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.Credentials;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.Request;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler2;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler3;
import microsoft.aspnet.signalr.client.transport.ClientTransport;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

import org.greenrobot.eventbus.EventBus;

/**
 * Each construction calls connectToChatServer immediately, so a second instance opens a second
 * connection; getInstance keeps one shared instance.
 */
public class SignalRSingleton {

    /**
     * Joins user type and sender id into one key, e.g. UserType "Tenant" and SenderId "42" give
     * "Tenant42". It reads the field directly rather than through getClient, so client must
     * already be set.
     */
    public String getClientCode(){
        return client.getUserType() + client.getSenderId();
    }
    /**
     * Both are replaced on every connectToChatServer call, and handlers registered on an older
     * proxy are not carried over, which is why the start callback registers them again.
     */
    private HubConnection mHubConnection;
    private HubProxy mHubProxy;
    /**
     * Identity sent to the hub, rebuilt from shared preferences by refreshClient and lazily by
     * getClient.
     */
    public ChatClient client;
    /**
     * Used only to render payloads for log output.
     */
    private Gson gson = new Gson();
    /**
     * Holds the lazily created shared instance; reset clears it.
     */
    private static SignalRSingleton mInstance;
    public SignalRSingleton() {
        connectToChatServer();
    }
    /**
     * Casts o to clazz, returning null instead of throwing when the type does not match; a null o
     * also yields null because Class.cast passes null through.
     */
    public static <T> T convertInstanceOfObject(Object o, Class<T> clazz) {
        try {
            return clazz.cast(o);
        } catch(ClassCastException e) {
            return null;
        }
    }
    /**
     * Creates the instance on first use, which also starts the network connection through the
     * constructor; later calls return the same object until reset.
     */
    public static SignalRSingleton getInstance() {
        if(mInstance == null) mInstance = new SignalRSingleton();
        return mInstance;
    }
    /**
     * Only drops the static reference: this method does not call stopConnection, and the next
     * getInstance builds a new instance and opens a new connection.
     */
    public static void reset(){
        mInstance = null;
    }
    public ChatClient getClient(){
        // Rebuilds the client when none exists or when its SenderId is the empty string.
        if(client == null || "".equals(client.getSenderId())) refreshClient();
        return client;
    }
    public boolean isConnected(){
        // Connected means a proxy exists and the connection state text is Connected. On any other
        // state this check is not passive: it posts CHAT_DISCONNECTED with payload 1 and queues a
        // reconnect task, so every guarded invoke below can trigger a reconnect.
        if (mHubProxy != null && mHubConnection.getState().toString() == "Connected") return true;
        EventBus.getDefault().post(new ChatEvent<Integer>(1, ChatEvent.CHAT_DISCONNECTED));
        new reconnectPulling().execute();
        return false;
    }
    public void refreshClient(){
        // A fresh object replaces the old one, so callers holding the previous client reference
        // keep its old values.
        client = new ChatClient();
        // Identity fields are read from shared preferences at call time, through the context in
        // BaseActivity.mInstance.
        client.SenderId = SharedPreference.getUserId(BaseActivity.mInstance);
        client.SenderName = SharedPreference.getUserName(BaseActivity.mInstance);
        // Account type Parent maps to Tenant and every other value maps to User; the ClassId
        // lookup below branches on that result.
        client.UserType = SharedPreference.getAccountType(BaseActivity.mInstance).equals("Parent") ? "Tenant" : "User";
        try {
            // ClassId comes from the selected class for a teacher or the selected child's class
            // for a parent. An empty list or bad index lands in the catch and leaves ClassId
            // unset.
            client.ClassId = client.UserType == "User" ? CYCApplication.getYourClassList().get(CYCApplication.getCurrentClassIndexSelected()).getId() : CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getClassId();
        }
        catch (Exception e){

        }

    }
    public void stopConnection(){
        // Null on the very first connect, when there is nothing to stop.
        if(mHubConnection != null)
            mHubConnection.stop();
    }

    public void connectToChatServer() {
        try{
            // Any earlier connection is stopped before its fields are overwritten, so a reconnect
            // does not leave the old transport running.
            stopConnection();
            // The hub address comes from a system property, falling back to a built-in default
            // when the property is unset.
            String mServerUrl = System.getProperty("cyc.chat.url", "https://chat-server.example");
            mHubConnection = new HubConnection(mServerUrl);
            // prepareRequest runs for each request the client sends, so the bearer token and
            // device id are read fresh each time rather than captured once here.
            Credentials credentials = new Credentials() {
                @Override
                public void prepareRequest(Request request) {
                    request.addHeader("Authorization", "Bearer " + SharedPreference.getUserToken(BaseActivity.mInstance));
                    String mDeviceId = CYCUtils.getDeviceId();
                    Log.d("devlog", "mDeviceId: " + mDeviceId);
                    request.addHeader("DeviceId", mDeviceId);
                }
            };
            mHubConnection.setCredentials(credentials);
            String SERVER_HUB_CHAT = "chatHub";
            // The hub name must match the server hub; every invoke and on call below goes through
            // this proxy.
            mHubProxy = mHubConnection.createHubProxy(SERVER_HUB_CHAT);
            // Server-sent events is set explicitly instead of letting the client negotiate a
            // transport.
            ClientTransport clientTransport = new ServerSentEventsTransport(mHubConnection.getLogger());
            // start is asynchronous; the callbacks attached below fire when it completes, fails or
            // is cancelled.
            SignalRFuture<Void> signalRFuture = mHubConnection.start(clientTransport);
            // Posts a disconnect event and queues a reconnect only when the failure left the state
            // at Disconnected; in any other state the failure is only logged, here and by the
            // second error callback below.
            signalRFuture.onError(new ErrorCallback() {
                @Override
                public void onError(Throwable error) {
                    Log.d("devlog SignalR", "DISCONNECTED!");
                    if(mHubConnection.getState().toString() == "Disconnected"){
                        EventBus.getDefault().post(new ChatEvent<ChatClient>(getClient(), ChatEvent.CHAT_DISCONNECTED));
                        new reconnectPulling().execute();
                    }
                }
            });
            // Runs once the connection is up. refreshClient comes first so that CHAT_CONNECTED
            // carries the current identity. The registrations that follow use mHubProxy from this
            // same connect call, and getNewMessageCount among them asks the server for the unread
            // count straight away.
            signalRFuture.done(new Action<Void>() {
                @Override
                public void run(Void arg0) throws Exception {
                    refreshClient();
                    EventBus.getDefault().post(new ChatEvent<ChatClient>(getClient(), ChatEvent.CHAT_CONNECTED));
                    onReceiveGroupNameChanged();
                    getNewMessageCount();
                    onReceiveRecentChanels();
                    onReceiveRecentChanelsForUser();
                    onReceiveChanelsForUser();
                    onReceiveServerMessage();
                    onReceiveNewMessage();
                    onReceiveMessage();
                    onReceiveNewMessageCount();
                    onReceiveSubscribeChanel();
                    onLoadMessages();
                    receiveLoadMoreMessages();
                    onReceiveContactStatus();
                    onReceiveTyping();
                    onReceiveMessageRevoked();
                    onPartnerRevoked();

                    onReceiveNewChatGroup();
                    onReceiveSetGroupOwner();
                    onReceiveExistingChatGroup();
                    onReceiveRemoveMember();
                    onReceiveKickedOut();
                    onReceiveSetMute();
                    onReceiveGroupRemoved();
                    onReceiveLeaveGroup();
                }
            });

            // Second error callback on the same future; it only logs, and String.valueOf keeps a
            // null message printable.
            signalRFuture.onError(new ErrorCallback() {
                @Override
                public void onError(Throwable error) {
                    Log.e("SimpleSignalR", String.valueOf(error.getMessage()));
                }
            });

            // Cancellation is only logged; no reconnect is queued for it.
            signalRFuture.onCancelled(new Runnable() {
                @Override
                public void run() {
                    Log.e("SimpleSignalR", "cancelled");
                }
            });
        }
        catch (Exception exRet){
            // A synchronous failure while building or starting the connection falls back to the
            // same background reconnect path as a failed start.
            Log.e("SignalR", String.valueOf(exRet.getMessage()));
            new reconnectPulling().execute();
        }
    }

    /**
     * Sends the client's sender id and user type; a count arriving as receiveNewMessageCount is
     * posted as CHAT_NEW_MESSAGE_COUNT by its handler below.
     */
    public void getNewMessageCount() {
        if(isConnected()){
            ChatClient chatClient = getClient();
            mHubProxy.invoke("getNewMessageCount", chatClient.getSenderId(), chatClient.getUserType());
        }
    }
    public void getChanels(){
        // The client's class id is converted with Integer.valueOf before sending, so it is sent as
        // an integer argument.
        if(isConnected()) mHubProxy.invoke("getChanels", Integer.valueOf(getClient().getClassId()));
    }
    /**
     * Recent channel lists are posted as CHAT_RECEIVE_RECENT_CHANELS by two handlers below,
     * whichever of their two event names the server sends.
     */
    public void getRecentChanels() {
        if(isConnected()) {
            Log.d("devlog", "getRecentChanels()");
            mHubProxy.invoke("getRecentChanels");
        }
    }
   /**
    * Hub invoke arguments are positional, so this order must match the server method's parameters.
    */
   public void subcribeChanel(String chanelId, String toSenderId, String toSenderName, String toSenderType){
       if(isConnected()) mHubProxy.invoke("subcribeChanel", chanelId, toSenderId, toSenderName, toSenderType);
   }
    public void sendMessage(ChatMessagePost message) {
        // The post's fields are sent in this fixed order; changing the order or the method name
        // breaks the match with the server method.
        if(isConnected()) mHubProxy.invoke("sendMessage", message.ChanelId, message.SenderId, message.ContentText, message.ContentHtml, message.FileMeta, message.RefMessageId);
    }
    public void typing(String chanelId) {
        if(isConnected()) mHubProxy.invoke("typing", chanelId);
    }
    public void setMute(String chanelId, boolean isMuted) {
        if(isConnected()) mHubProxy.invoke("setMute", chanelId, isMuted);
    }
    public void revoke(String messageId) {
        if(isConnected()) mHubProxy.invoke("revoke", messageId);
    }
    public void backToLobby() {
        if(isConnected()) mHubProxy.invoke("backToLobby");
    }
    /**
     * afterDate goes first, then the channel id; the server method name, loadMoreMessages, differs
     * from this Java method's name.
     */
    public void getMoreMessages(String afterDate, String chanelId) {
        if(isConnected()) mHubProxy.invoke("loadMoreMessages", afterDate, chanelId);
    }

    /**
     * Copies the received array into a list in order, so subscribers get a List of ChatContact.
     * Both recent-channel handlers post the same event type, so subscribers cannot tell which
     * server event fired.
     */
    private void onReceiveRecentChanelsForUser(){
        mHubProxy.on("receiveRecentChanelsForUser", new SubscriptionHandler1<ChatContact[]>() {
            @Override
            public void run(ChatContact[] pList) {
                Log.d("devlog SignalR", "receiveRecentChanelsForUser: " + pList);
                List<ChatContact> chatContacts = new ArrayList<>();
                for(int i = 0; i < pList.length; i++)
                    chatContacts.add(pList[i]);
                EventBus.getDefault().post(new ChatEvent<List<ChatContact>>(chatContacts, ChatEvent.CHAT_RECEIVE_RECENT_CHANELS));
            }
        },ChatContact[].class);
    }
    private void onReceiveRecentChanels() {
        mHubProxy.on("receiveRecentChanels", new SubscriptionHandler1<ChatContact[]>() {
            @Override
            public void run(ChatContact[] pList) {
                Log.d("devlog SignalR", "receiveRecentChanels: " + pList);
                    List<ChatContact> chatContacts = new ArrayList<>();
                    for(int i = 0; i < pList.length; i++)
                        chatContacts.add(pList[i]);
                    EventBus.getDefault().post(new ChatEvent<List<ChatContact>>(chatContacts, ChatEvent.CHAT_RECEIVE_RECENT_CHANELS));
            }
        },ChatContact[].class);
    }
    /**
     * Same array-to-list conversion as the recent lists, but posted as CHAT_CONTACT, and the log
     * line renders the full array as JSON.
     */
    private void onReceiveChanelsForUser() {
        mHubProxy.on("receiveChanelsForUser", new SubscriptionHandler1<ChatContact[]>() {
            @Override
            public void run(ChatContact[] pList) {
                Log.d("devlog SignalR", "receiveChanelsForUser: " + gson.toJson(pList));
                    List<ChatContact> chatContacts = new ArrayList<>();
                    for(int i = 0; i < pList.length; i++)
                        chatContacts.add(pList[i]);
                    EventBus.getDefault().post(new ChatEvent<List<ChatContact>>(chatContacts, ChatEvent.CHAT_CONTACT));
            }
        },ChatContact[].class);
    }
    /**
     * A single contact's status change is posted as CHAT_CHANEL_ONLINE.
     */
    private void onReceiveContactStatus() {
        mHubProxy.on("receiveContactStatus", new SubscriptionHandler1<ChatContact>() {
            @Override
            public void run(ChatContact contact) {
                Log.d("devlog SignalR", "receiveContactStatus: " + contact);
                EventBus.getDefault().post(new ChatEvent<ChatContact>(contact, ChatEvent.CHAT_CHANEL_ONLINE));
            }
        },ChatContact.class);
    }
    /**
     * Only logs the message text; the sender argument is unused and nothing is posted.
     */
    private void onReceiveServerMessage() {
        mHubProxy.on("receiveServerMessage", new SubscriptionHandler2<String, String>() {
            @Override
            public void run(String sender, String msg) {
                Log.d("devlog SignalR", "receiveServerMessage: " + msg);
            }
        },String.class,String.class);
    }
    /**
     * receiveNewMessage and receiveMessage carry the same payload type but post different event
     * types, CHAT_NEW_MESSAGE here and CHAT_NEW_MESSAGE_FOR_CURRENT_CHANEL below, so subscribers
     * can tell them apart.
     */
    private void onReceiveNewMessage() {
        mHubProxy.on("receiveNewMessage", new SubscriptionHandler1<ChatMessage>() {
            @Override
            public void run(ChatMessage pMessage) {
                Log.d("devlog SignalR", "receiveNewMessage: " + pMessage.ContentText);
                EventBus.getDefault().post(new ChatEvent<ChatMessage>(pMessage, ChatEvent.CHAT_NEW_MESSAGE));
            }
        },ChatMessage.class);
    }
    private void onReceiveMessage() {
        mHubProxy.on("receiveMessage", new SubscriptionHandler1<ChatMessage>() {
            @Override
            public void run(ChatMessage pMessage) {
                Log.d("devlog SignalR", "receiveMessage: " + pMessage.ContentText);
                EventBus.getDefault().post(new ChatEvent<ChatMessage>(pMessage, ChatEvent.CHAT_NEW_MESSAGE_FOR_CURRENT_CHANEL));
            }
        },ChatMessage.class);
    }
    /**
     * The boxed Integer from the server is posted unchanged.
     */
    private void onReceiveNewMessageCount() {
        mHubProxy.on("receiveNewMessageCount", new SubscriptionHandler1<Integer>() {
            @Override
            public void run(Integer newMessageCount) {
                Log.d("devlog SignalR", "receiveNewMessageCount: " + newMessageCount);
                EventBus.getDefault().post(new ChatEvent<Integer>(newMessageCount, ChatEvent.CHAT_NEW_MESSAGE_COUNT));
            }
        },Integer.class);
    }
    private void onReceiveSubscribeChanel() {
        mHubProxy.on("receiveSubscribeChanel", new SubscriptionHandler1<String>() {
            @Override
            public void run(String chanelId) {
                Log.d("devlog SignalR", "receiveSubscribeChanel: " + chanelId);
                // Uses the single-argument ChatEvent constructor, passing no event type constant.
                EventBus.getDefault().post(new ChatEvent<String>(chanelId));
            }
        },String.class);
    }
    /**
     * The array is posted as is, not copied into a list, as CHAT_LASTED_MESSAGE_FOR_CHANEL;
     * load-more results below use CHAT_LOAD_MORE_MESSAGE.
     */
    private void onLoadMessages() {
        mHubProxy.on("loadMessages", new SubscriptionHandler1<ChatMessage[]>() {
            @Override
            public void run(ChatMessage[] chatMessages) {
                StringUtils.log("SignalR loadMessages: " + gson.toJson(chatMessages));
                EventBus.getDefault().post(new ChatEvent<ChatMessage[]>(chatMessages, ChatEvent.CHAT_LASTED_MESSAGE_FOR_CHANEL));
            }
        },ChatMessage[].class);
    }
    private void receiveLoadMoreMessages() {
        mHubProxy.on("receiveLoadMoreMessages", new SubscriptionHandler1<ChatMessage[]>() {
            @Override
            public void run(ChatMessage[] chatMessages) {
                StringUtils.log("SignalR receiveLoadMoreMessages: " + gson.toJson(chatMessages));
                EventBus.getDefault().post(new ChatEvent<ChatMessage[]>(chatMessages, ChatEvent.CHAT_LOAD_MORE_MESSAGE));
            }
        },ChatMessage[].class);
    }
    private void onReceiveTyping() {
        mHubProxy.on("receiveTyping", new SubscriptionHandler2<String, ChatClient>() {
            @Override
            public void run(String chanelId, ChatClient chatClient) {
                Log.d("devlog SignalR", "chanelId: " + chanelId);
                Log.d("devlog SignalR", "chatClient: " + chatClient);
             // Channel id and typing client go into one event through the two-payload ChatEvent
             // constructor.
             EventBus.getDefault().post(new ChatEvent<Object>(chanelId, chatClient, ChatEvent.CHAT_CURRENT_CHANEL_TYPING));
            }
        },String.class, ChatClient.class);
    }
    private void onReceiveMessageRevoked() {
        mHubProxy.on("receiveMessageRevoked", new SubscriptionHandler1<ChatMessage>() {
            @Override
            public void run(ChatMessage chatMessage) {
                Log.d("devlog SignalR", "receiveMessageRevoked: " + chatMessage);
            }
        },ChatMessage.class);
    }
    /**
     * Registers on the same hub event name, receiveMessageRevoked, as onReceiveMessageRevoked;
     * that handler only logs, while this one posts CHAT_PARTNER_MESSAGE_REVOKED.
     */
    private void onPartnerRevoked() {
        mHubProxy.on("receiveMessageRevoked", new SubscriptionHandler1<ChatMessage>() {
            @Override
            public void run(ChatMessage chatMessage) {
                Log.d("devlog SignalR", "receiveMessageRevoked: " + chatMessage);
                EventBus.getDefault().post(new ChatEvent<ChatMessage>(chatMessage, ChatEvent.CHAT_PARTNER_MESSAGE_REVOKED));
            }
        },ChatMessage.class);
    }
    /**
     * On the server's needReconnect event the whole connection is rebuilt; the string argument is
     * ignored, and the new connection's start callback registers the handlers again.
     */
    private void onNeedReconnect(){
        mHubProxy.on("needReconnect", new SubscriptionHandler1<String>() {
            @Override
            public void run(String messageId) {
                Log.d("devlog SignalR", "needReconnect: ");
                connectToChatServer();
            }
        },String.class);
    }
    private void onReceiveNewChatGroup() {
        mHubProxy.on("receiveNewChatGroup", new SubscriptionHandler1<ChatChanel>() {
            @Override
            public void run(ChatChanel chatMessage) {
                Log.d("devlog SignalR", "receiveNewChatGroup: " + chatMessage);
                EventBus.getDefault().post(new ChatEvent<ChatChanel>(chatMessage, ChatEvent.CHAT_GROUP_ADDED));
            }
        },ChatChanel.class);
    }
    /**
     * Only the channel id is posted, as CHAT_GROUP_EXISTING; the second string is dropped.
     */
    private void onReceiveExistingChatGroup() {
        mHubProxy.on("receiveExistingChatGroup", new SubscriptionHandler2<String, String>() {
            @Override
            public void run(String chanelId, String chatMessage) {
                Log.d("devlog SignalR", "receiveExistingChatGroup: " + chanelId);
                EventBus.getDefault().post(new ChatEvent<String>(chanelId, ChatEvent.CHAT_GROUP_EXISTING));
            }
        },String.class, String.class);
    }
    private void onReceiveGroupNameChanged() {
        mHubProxy.on("receiveGroupNameChanged", new SubscriptionHandler1<ChatChanel>() {
            @Override
            public void run(ChatChanel chatMessage) {
                Log.d("devlog SignalR", "receiveGroupNameChanged: " + chatMessage);
                EventBus.getDefault().post(new ChatEvent<ChatChanel>(chatMessage, ChatEvent.CHAT_GROUP_NAME_CHANGED));
            }
        },ChatChanel.class);
    }
    /**
     * For this and the other three-argument group events below, only the middle argument is
     * posted; the first and third arguments are ignored.
     */
    private void onReceiveKickedOut() {
        mHubProxy.on("receiveKickedOut", new SubscriptionHandler3<String, ChatClient, String>() {
            @Override
            public void run(String param1, ChatClient chatMessage, String param3) {
                Log.d("devlog SignalR", "receiveKickedOut: " + chatMessage);
                EventBus.getDefault().post(new ChatEvent<ChatClient>(chatMessage, ChatEvent.CHAT_GROUP_BE_KICKED_OUT));
            }
        },String.class, ChatClient.class,String.class);
    }
    private void onReceiveRemoveMember() {
        mHubProxy.on("receiveRemoveMember", new SubscriptionHandler3<String, ChatClient, String>() {
            @Override
            public void run(String param1, ChatClient chatMessage, String param3) {
                Log.d("devlog SignalR", "onReceiveRemoveMember: " + chatMessage);
                EventBus.getDefault().post(new ChatEvent<ChatClient>(chatMessage, ChatEvent.CHAT_GROUP_REMOVE_MEMBER));
            }
        },String.class, ChatClient.class,String.class);
    }
    /**
     * The middle string is posted as CHAT_SET_MUTE.
     */
    private void onReceiveSetMute() {
        mHubProxy.on("receiveSetMute", new SubscriptionHandler3<String, String, String>() {
            @Override
            public void run(String param1, String chatMessage, String param3) {
                Log.d("devlog SignalR", "receiveKickedOut: " + chatMessage);
                EventBus.getDefault().post(new ChatEvent<String>(chatMessage, ChatEvent.CHAT_SET_MUTE));
            }
        },String.class, String.class,String.class);
    }
    /**
     * The hub event name is receiveRemoveGroup, and its middle argument is parsed as a
     * ChatContact, unlike the ChatClient of the member events.
     */
    private void onReceiveGroupRemoved() {
        mHubProxy.on("receiveRemoveGroup", new SubscriptionHandler3<String, ChatContact, String>() {
            @Override
            public void run(String param1, ChatContact chatMessage, String param3) {
                Log.d("devlog SignalR", "receiveRemoveGroup: " + chatMessage);
                EventBus.getDefault().post(new ChatEvent<ChatContact>(chatMessage, ChatEvent.CHAT_GROUP_REMOVED));
            }
        },String.class, ChatContact.class,String.class);
    }
    private void onReceiveSetGroupOwner() {
        mHubProxy.on("receiveSetGroupOwner", new SubscriptionHandler3<String, ChatClient, String>() {
            @Override
            public void run(String param1, ChatClient chatMessage, String param3) {
                Log.d("devlog SignalR", "receiveSetGroupOwner: " + chatMessage);
                EventBus.getDefault().post(new ChatEvent<ChatClient>(chatMessage, ChatEvent.CHAT_GROUP_OWNER_CHANGED));
            }
        },String.class, ChatClient.class, String.class);
    }
    private void onReceiveLeaveGroup() {
        // The hub event name ends in a 1 and must match the server's name exactly.
        mHubProxy.on("receiveLeaveGroup1", new SubscriptionHandler3<String, String, String>() {
            @Override
            public void run(String param1, String chatMessage, String param3) {
                Log.d("devlog SignalR", "receiveLeaveGroup1: " + chatMessage);
                EventBus.getDefault().post(new ChatEvent<String>(chatMessage, ChatEvent.CHAT_LEAVE_GROUP));
            }
        },String.class, String.class, String.class);
    }

    // Reconnects to the hub in the background when the connection is not up
    private class reconnectPulling extends AsyncTask<Void,Void,Void> {
        /**
         * Reconnects only if the state is not Connected, then posts CHAT_RECONNECTING and sleeps
         * 5000 ms. Tasks started with execute run one at a time, so the sleep spaces queued
         * reconnect attempts at least five seconds apart.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if(mHubConnection.getState().toString() != "Connected"){
                    connectToChatServer();
                    // getClient may rebuild client here, reading preferences on this background
                    // thread.
                    EventBus.getDefault().post(new ChatEvent<ChatClient>(getClient(), ChatEvent.CHAT_RECONNECTING));
                    Log.d("devlog SignalR", "Reconnect To Server...");
                    Thread.sleep(5000);
                }
            } catch (InterruptedException e) {
                // Thread.interrupted clears the interrupt flag, and the task ends without a
                // further attempt.
                Thread.interrupted();
            }
            return null;
        }
    }
}
