// Stand-in for the chat hub ("chatHub" at cyc.chat.url): channels and messages in memory, JSON lines over TCP with the SignalR client stand-in.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * Protocol: the client's first line is its request headers as a JSON object; the hub answers {"C":connectionId} or
 * {"E":reason} and closes. Then the client sends {"I","H","M","A"} calls and the hub sends {"H","M","A"} calls back.
 * A person is known by the Bearer token (Tokens.keyOf: "User101", "Tenant201"); a direct channel's id is the two
 * person keys, sorted, joined by "_", so a contact carries its channel id before any message exists.
 */
public class HubServer {
    private static final int PAGE = 20;
    private final Gson gson = new Gson();
    private final ServerSocket server;
    private final Map<String, Person> people = new LinkedHashMap<>();
    private final Map<String, Channel> channels = new HashMap<>();
    private final List<Conn> conns = new ArrayList<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private long lastTime;
    private int nextId;

    static class Person {
        String key, id, type, name, image, phone, displayType, description, studentName;
        Set<Integer> classes = new HashSet<>();
    }

    static class Channel {
        final String id;
        final List<String> members;
        final List<Msg> messages = new ArrayList<>();
        final Map<String, Integer> read = new HashMap<>();
        final Set<String> muted = new HashSet<>();

        Channel(String id, List<String> members) {
            this.id = id;
            this.members = members;
        }

        Msg last() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    // Field names are the JSON keys of the app's ChatMessage, ChatContact and ChatClient.
    static class Msg {
        String Id, SenderId, UserType, SenderName, ContentText, SenderImage, ContentHtml, ChanelId, CreateDate;
        boolean IsRevoked, IsSystemMessage;
        JsonElement Files;
        Msg RefMessage;
        String RefMessageId;
    }

    static class Contact {
        String Id, Name, Phone, Image, LastMessage, DisplayUserType, Description, ChanelId, StudentName, SenderId, TypeName;
        boolean IsOnline, IsGroup, IsMuted;
        int UnreadMessageCount;
    }

    static class Client {
        String ConnectionId, ChanelId, SenderId, State, UserType, SenderName;
        int UnreadMessageCount, ClassId;
    }

    class Conn {
        final Socket socket;
        String id;
        Writer out;
        Person person;
        String chanel;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void push(String method, Object... args) {
            Map<String, Object> call = new LinkedHashMap<>();
            call.put("H", "chatHub");
            call.put("M", method);
            call.put("A", gson.toJsonTree(args));
            send(gson.toJson(call));
        }

        void send(String line) {
            try {
                synchronized (this) {
                    out.write(line + "\n");
                    out.flush();
                }
            } catch (IOException ignored) {
                // its reading thread sees the broken connection and drops it
            }
        }
    }

    private HubServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        loadSeed();
        Thread accept = new Thread(this::acceptLoop, "hub-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public static HubServer start(int port) {
        try {
            return new HubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (Conn c : new ArrayList<>(conns)) close(c.socket);
        }
    }

    // People, their classes and the parents' children come from the REST stand-in's seed.
    private void loadSeed() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                HubServer.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        Map<Integer, String> classNames = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("Classes"))
            classNames.put(e.getAsJsonObject().get("Id").getAsInt(), str(e.getAsJsonObject(), "Name"));
        for (JsonElement e : seed.getAsJsonArray("Users")) {
            JsonObject u = e.getAsJsonObject();
            Person p = person("User", str(u, "UserId"), u);
            for (JsonElement c : u.getAsJsonArray("ClassIds")) p.classes.add(c.getAsInt());
            p.displayType = str(u, "Position");
            p.description = str(u, "RoleName") + " - " + p.classes.stream().map(classNames::get).collect(Collectors.joining(", "));
        }
        Map<String, JsonObject> students = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("Students")) students.put(str(e.getAsJsonObject(), "Id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("Customers")) {
            JsonObject c = e.getAsJsonObject();
            Person p = person("Tenant", str(c, "CustomerId"), c);
            List<String> children = new ArrayList<>();
            for (JsonElement g : seed.getAsJsonArray("Guardians")) {
                JsonObject student = students.get(str(g.getAsJsonObject(), "StudentId"));
                if (p.id.equals(str(g.getAsJsonObject(), "CustomerId")) && student != null) {
                    children.add(str(student, "FullName"));
                    p.classes.add(student.get("ClassId").getAsInt());
                }
            }
            p.displayType = "Phụ huynh";
            p.studentName = String.join(", ", children);
            p.description = str(c, "CustomerTypeName") + " của " + p.studentName;
        }
    }

    private Person person(String type, String id, JsonObject o) {
        Person p = new Person();
        p.type = type;
        p.id = id;
        p.key = type + id;
        p.name = str(o, "FullName");
        p.image = str(o, "Image");
        p.phone = str(o, "Phone");
        people.put(p.key, p);
        return p;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(new Conn(socket)), "hub-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException ignored) {
                // closed by stop()
            }
        }
    }

    private void serve(Conn c) {
        try {
            c.out = new OutputStreamWriter(c.socket.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            JsonElement auth = line == null ? null : JsonParser.parseString(line).getAsJsonObject().get("Authorization");
            String key = auth == null ? null : Tokens.keyOf(auth.getAsString());
            Person p = key == null ? null : people.get(key);
            if (p == null) {
                c.send("{\"E\":\"Unauthorized\"}");
                return;
            }
            synchronized (this) {
                c.person = p;
                c.id = "c" + (++nextId);
                conns.add(c);
                c.send("{\"C\":\"" + c.id + "\"}");
                if (connsOf(p).size() == 1) pushStatus(p);
            }
            while ((line = in.readLine()) != null) {
                try {
                    JsonObject call = JsonParser.parseString(line).getAsJsonObject();
                    synchronized (this) {
                        invoke(c, call.get("M").getAsString(), call.getAsJsonArray("A"));
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // the client went away or sent no headers
        } finally {
            close(c.socket);
            synchronized (this) {
                if (conns.remove(c) && connsOf(c.person).isEmpty()) pushStatus(c.person);
            }
        }
    }

    private void invoke(Conn c, String method, JsonArray a) {
        Person me = c.person;
        switch (method) {
            case "getNewMessageCount": {
                int count = 0;
                for (Channel ch : channels.values()) if (ch.members.contains(me.key)) count += unread(ch, me);
                c.push("receiveNewMessageCount", count);
                break;
            }
            case "getChanels": {
                int classId = a.get(0).getAsInt();
                List<Contact> list = new ArrayList<>();
                for (Person p : people.values())
                    if (p != me && me.classes.contains(classId) && p.classes.contains(classId)
                            && !(p.type.equals("Tenant") && me.type.equals("Tenant")))
                        list.add(contact(me, p, channel(me, pairId(me, p))));
                c.push("receiveChanelsForUser", (Object) list.toArray(new Contact[0]));
                break;
            }
            case "getRecentChanels": {
                List<Channel> recent = channels.values().stream()
                        .filter(ch -> ch.members.contains(me.key) && ch.last() != null)
                        .sorted((x, y) -> y.last().CreateDate.compareTo(x.last().CreateDate))
                        .collect(Collectors.toList());
                List<Contact> list = new ArrayList<>();
                for (Channel ch : recent) list.add(contact(me, other(ch, me), ch));
                c.push("receiveRecentChanels", (Object) list.toArray(new Contact[0]));
                break;
            }
            case "subcribeChanel": {
                String id = text(a, 0);
                Channel ch = channel(me, id != null ? id : pairId(me, people.get(text(a, 3) + text(a, 1))));
                if (ch == null) return;
                c.chanel = ch.id;
                ch.read.put(me.key, ch.messages.size());
                List<Msg> page = ch.messages.subList(Math.max(0, ch.messages.size() - PAGE), ch.messages.size());
                c.push("loadMessages", (Object) page.toArray(new Msg[0]));
                break;
            }
            case "loadMoreMessages": {
                Channel ch = channel(me, orCurrent(c, text(a, 1)));
                String before = text(a, 0);
                if (ch == null || before == null) return;
                List<Msg> older = ch.messages.stream().filter(m -> m.CreateDate.compareTo(before) < 0).collect(Collectors.toList());
                c.push("receiveLoadMoreMessages", (Object) older.subList(Math.max(0, older.size() - PAGE), older.size()).toArray(new Msg[0]));
                break;
            }
            case "sendMessage": {
                Channel ch = channel(me, orCurrent(c, text(a, 0)));
                if (ch == null) return;
                Msg m = new Msg();
                m.Id = "m" + (++nextId);
                m.SenderId = me.id;
                m.UserType = me.type;
                m.SenderName = me.name;
                m.SenderImage = me.image;
                m.ContentText = text(a, 2);
                m.ContentHtml = text(a, 3);
                m.ChanelId = ch.id;
                m.CreateDate = now();
                m.Files = text(a, 4) == null ? null : JsonParser.parseString(text(a, 4));
                m.RefMessageId = text(a, 5);
                m.RefMessage = ch.messages.stream().filter(x -> x.Id.equals(m.RefMessageId)).findFirst().orElse(null);
                ch.messages.add(m);
                for (Conn o : conns) {
                    if (ch.id.equals(o.chanel)) {
                        ch.read.put(o.person.key, ch.messages.size());
                        o.push("receiveMessage", m);
                    } else if (ch.members.contains(o.person.key) && o.person != me) {
                        o.push("receiveNewMessage", m);
                    }
                }
                break;
            }
            case "typing": {
                String id = orCurrent(c, text(a, 0));
                for (Conn o : conns)
                    if (o.person != me && id != null && id.equals(o.chanel)) o.push("receiveTyping", id, client(c));
                break;
            }
            case "setMute": {
                Channel ch = channel(me, orCurrent(c, text(a, 0)));
                if (ch == null) return;
                boolean mute = a.get(1).getAsBoolean();
                if (mute) ch.muted.add(me.key);
                else ch.muted.remove(me.key);
                for (Conn o : connsOf(me)) if (ch.id.equals(o.chanel)) o.push("receiveSetMute", me.key, ch.id, String.valueOf(mute));
                break;
            }
            case "revoke": {
                String id = text(a, 0);
                for (Channel ch : channels.values())
                    for (Msg m : ch.messages)
                        if (m.Id.equals(id) && (m.UserType + m.SenderId).equals(me.key)) {
                            m.IsRevoked = true;
                            m.ContentText = m.ContentHtml = null;
                            m.Files = null;
                            for (Conn o : conns) if (ch.id.equals(o.chanel)) o.push("receiveMessageRevoked", m);
                        }
                break;
            }
            case "backToLobby":
                c.chanel = null;
                break;
        }
    }

    // Someone came online or went offline: tell the people who have a conversation with them.
    private void pushStatus(Person p) {
        for (Conn o : conns) {
            Channel ch = channels.get(pairId(p, o.person));
            if (o.person != p && ch != null && ch.last() != null) o.push("receiveContactStatus", contact(o.person, p, ch));
        }
    }

    private Contact contact(Person viewer, Person p, Channel ch) {
        Contact k = new Contact();
        k.Id = k.SenderId = p.id;
        k.TypeName = p.type;
        k.Name = p.name;
        k.Phone = p.phone;
        k.Image = p.image == null || p.image.isEmpty() ? p.image : System.getProperty("cyc.media.url", "https://media.example") + p.image;
        k.DisplayUserType = p.displayType;
        k.Description = p.description;
        k.StudentName = p.studentName;
        k.IsOnline = !connsOf(p).isEmpty();
        k.ChanelId = ch.id;
        k.IsMuted = ch.muted.contains(viewer.key);
        k.UnreadMessageCount = unread(ch, viewer);
        k.LastMessage = ch.last() == null ? "" : ch.last().ContentText;
        return k;
    }

    private Client client(Conn c) {
        Client k = new Client();
        k.ConnectionId = c.id;
        k.ChanelId = c.chanel;
        k.SenderId = c.person.id;
        k.UserType = c.person.type;
        k.SenderName = c.person.name;
        k.State = "Online";
        return k;
    }

    private int unread(Channel ch, Person p) {
        int count = 0;
        for (int i = ch.read.getOrDefault(p.key, 0); i < ch.messages.size(); i++)
            if (!(ch.messages.get(i).UserType + ch.messages.get(i).SenderId).equals(p.key)) count++;
        return count;
    }

    // A channel is made on first use; only its members reach it.
    private Channel channel(Person me, String id) {
        if (id == null) return null;
        List<String> members = Arrays.asList(id.split("_"));
        if (!members.contains(me.key)) return null;
        return channels.computeIfAbsent(id, k -> new Channel(k, members));
    }

    private static String pairId(Person a, Person b) {
        if (a == null || b == null) return null;
        return a.key.compareTo(b.key) < 0 ? a.key + "_" + b.key : b.key + "_" + a.key;
    }

    private Person other(Channel ch, Person me) {
        for (String key : ch.members) if (!key.equals(me.key)) return people.get(key);
        return me;
    }

    private List<Conn> connsOf(Person p) {
        return conns.stream().filter(o -> o.person == p).collect(Collectors.toList());
    }

    // A call without a channel id (a contact that came without one) means the caller's current channel.
    private static String orCurrent(Conn c, String id) {
        return id != null ? id : c.chanel;
    }

    private static String text(JsonArray a, int i) {
        return i >= a.size() || a.get(i).isJsonNull() ? null : a.get(i).getAsString();
    }

    // Strictly increasing, so "older than" paging by CreateDate never skips a message.
    private String now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return dateFormat.format(new Date(lastTime));
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
