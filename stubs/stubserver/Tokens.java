// Stand-in for the school server's token store: bearer tokens issued by RestServer, shared with the chat hub stand-in.
package stubserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Tokens {
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    static String issue(String key) {
        String t = UUID.randomUUID().toString().replace("-", "");
        KEYS.put(t, key);
        return t;
    }

    /** "User101" or "Tenant201" for a token this server issued (with or without "Bearer "), else null. */
    public static String keyOf(String token) {
        if (token == null) return null;
        token = token.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        return KEYS.get(token);
    }

    /** The user id (UserId of a teacher, CustomerId of a parent) for a token this server issued, else null. */
    public static String userOf(String token) {
        String k = keyOf(token);
        return k == null ? null : k.replaceAll("\\D", "");
    }
}
