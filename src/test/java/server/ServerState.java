/*
 * Lets tests read and seed the backend server's store. Every method locks server.store for its
 * whole body, so it does not interleave with other code that locks the store. Readers return new
 * lists or clones rather than the store's own collections, contact excepted. Added records go into
 * store.seed.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** For tests: what the backend replacement has logged (leads, tracking reports), and more seed records. */
public final class ServerState {

    private ServerState() {
    }

    public static List<JSONObject> log(BackendServer server) {
        synchronized (server.store) {
            // A new list that a test can iterate while the server keeps logging; the JSONObjects
            // in it are shared.
            return new ArrayList<>(server.store.log);
        }
    }

    /** Copies of the first seeded speaker under new ids, until reset. */
    public static void addSpeakers(BackendServer server, int count) {
        synchronized (server.store) {
            // Throws when the seed has no speaker. Ids start at 901, so a count of 2 adds 901 and
            // 902.
            JSONObject first = server.store.list("speakers").get(0);
            for (int i = 1; i <= count; i++) {
                JSONObject copy = (JSONObject) first.clone();
                copy.put("speakerid", 900 + i);
                copy.put("speakername", "Speaker " + i);
                server.store.seed.getJSONArray("speakers").add(copy);
            }
        }
    }

    /** Copies of the seed's last attendee under new ids (2001 on), each in u's contacts (older than the seed's), until reset. */
    public static void addContacts(BackendServer server, String u, int count) {
        synchronized (server.store) {
            List<JSONObject> all = server.store.list("attendees");
            for (int i = 1; i <= count; i++) {
                // Example: a count of 2 adds u "2001" named "Copy 1" with created -1, then "2002"
                // named "Copy 2" with created -2, so each later copy is older.
                JSONObject copy = (JSONObject) all.get(all.size() - 1).clone();
                copy.put("u", String.valueOf(2000 + i));
                copy.put("lastname", "Copy " + i);
                server.store.seed.getJSONArray("attendees").add(copy);
                server.store.addContact(u, copy.getString("u")).put("created", -i);
            }
        }
    }

    /** A friend request sent from one attendee to another. */
    public static void friendRequest(BackendServer server, String from, String to) {
        synchronized (server.store) {
            server.store.message(from, to, 1, "Shall we exchange cards?");
        }
    }

    /** u's contact record of other (status, relationid, intentionid, note, tags), or null. */
    public static JSONObject contact(BackendServer server, String u, String other) {
        synchronized (server.store) {
            // Handed back without copying, unlike attendee.
            return server.store.edge(u, other);
        }
    }

    /** What the mail gateway stand-in has sent (to, subject, body). */
    public static List<JSONObject> outbox(BackendServer server) {
        synchronized (server.store) {
            return new ArrayList<>(server.store.outbox);
        }
    }

    /** The attendees in u's contacts, and the "materialid|from" of the materials u gained. */
    public static Set<String> contacts(BackendServer server, String u) {
        synchronized (server.store) {
            // An unknown u gives an empty set. Contacts and gained materials share the set and are
            // told apart by their form, so material 7 from 1002 reads "7|1002".
            Set<String> out = new HashSet<>(server.store.contacts.getOrDefault(u, new java.util.HashMap<>()).keySet());
            for (JSONObject g : server.store.gained.getOrDefault(u, new ArrayList<>())) {
                out.add(g.getIntValue("materialid") + "|" + g.getString("from"));
            }
            return out;
        }
    }

    /** A copy of a seeded attendee's record (its push id among the rest). */
    public static JSONObject attendee(BackendServer server, String u) {
        synchronized (server.store) {
            // A clone, so putting keys into it leaves the store's record as it is.
            return (JSONObject) server.store.attendee(u).clone();
        }
    }

    /** The materials the attendee has gained, oldest first; from (another attendee) handed each one over. */
    public static List<JSONObject> gained(BackendServer server, String u) {
        synchronized (server.store) {
            // The list is new; the records in it are the store's.
            return new ArrayList<>(server.store.gained.getOrDefault(u, new ArrayList<>()));
        }
    }

    /**
     * Records under the lock that from handed materialId to u, as gained then lists it.
     */
    public static void gain(BackendServer server, String u, int materialId, String from) {
        synchronized (server.store) {
            server.store.gain(u, materialId, from);
        }
    }
}
