package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** For tests: what the backend replacement has logged (leads, tracking reports), and more seed records. */
public final class ServerState {

    private ServerState() {
    }

    public static List<JSONObject> log(BackendServer server) {
        synchronized (server.store) {
            return new ArrayList<>(server.store.log);
        }
    }

    /** The attendees in this attendee's contacts. */
    public static List<String> contacts(BackendServer server, String u) {
        synchronized (server.store) {
            return new ArrayList<>(server.store.contacts.getOrDefault(u, new java.util.HashMap<>()).keySet());
        }
    }

    /** Copies of the first seeded speaker under new ids, until reset. */
    public static void addSpeakers(BackendServer server, int count) {
        synchronized (server.store) {
            JSONObject first = server.store.list("speakers").get(0);
            for (int i = 1; i <= count; i++) {
                JSONObject copy = (JSONObject) first.clone();
                copy.put("speakerid", 900 + i);
                copy.put("speakername", "Speaker " + i);
                server.store.seed.getJSONArray("speakers").add(copy);
            }
        }
    }
}
