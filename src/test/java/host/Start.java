package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity under Robolectric with the stand-in server and acts as the Dart
 * side on standard input, one line each: "CHANNEL METHOD [JSON arguments]", "open URL" (a link the
 * system hands to the app) or "broadcast ACTION DATA". It prints replies, auth_status events, the
 * browser's URLs and the calls the Dart side receives, and stops at the end of input or at a line
 * "quit" (Maven's exec does not pass the end of input on).
 */
public final class Start {
    /**
     * A distinct object, compared by identity, so an input line reading "end of input" is not
     * taken for the end.
     */
    private static final String END = new String("end of input");

    public static void main(String[] args) {
        // Run through JUnit so the Robolectric runner sets up the Android environment for Session.
        org.junit.runner.Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class Session {
        @Test
        public void run() throws Exception {
            BlockingQueue<String> lines = new LinkedBlockingQueue<>();
            // Standard input is read on its own thread, so the loop below keeps stepping the app
            // while no line arrives. The thread is a daemon so it cannot keep the JVM alive.
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                    for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                        lines.add(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Added after end of input, "quit" or a read error alike.
                lines.add(END);
            });
            reader.setDaemon(true);
            reader.start();
            try (AppHost host = new AppHost(true)) {
                System.out.println("started; stand-in server at " + host.server.baseUrl());
                // Polls every 20 ms. When no line has arrived, the app gets a step instead.
                for (String line; (line = lines.poll(20, TimeUnit.MILLISECONDS)) != END; ) {
                    if (line == null) {
                        host.step();
                    } else if (!line.isBlank() && !line.startsWith("#")) {
                        try {
                            // At most three words, so JSON arguments may contain spaces.
                            Start.run(host, line.trim().split("\\s+", 3));
                        } catch (Exception e) {
                            // A failing line is reported and the session goes on. A timeout is an
                            // AssertionError, not an Exception, so it ends the session.
                            System.out.println("bad line: " + line + " (" + e + ")");
                        }
                    }
                }
                // Lets the last line's work finish before the server stops.
                host.settle(1000);
            }
        }
    }

    private static void run(AppHost host, String[] words) throws Exception {
        if (words[0].equals("open")) {
            host.open(words[1]);
        } else if (words[0].equals("broadcast")) {
            host.broadcast(words[1], words[2]);
        } else {
            Object arguments = words.length > 2 ? toJava(new JSONTokener(words[2]).nextValue()) : null;
            // The handle is registered before the call, so the callback exists by the time the
            // platform side can run it.
            if (words[1].equals("register_callback_dispatcher")) {
                host.registerDispatcher((Long) ((Map<?, ?>) arguments).get("arg_callback_id"));
            }
            host.call(words[0], words[1], arguments);
        }
    }

    /** JSON as the plain Java values that Flutter's codec gives: Map, List, String, Integer, Long... */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        // JSON null becomes Java null. Numbers, strings and booleans pass through as JSONTokener
        // gives them.
        return json == JSONObject.NULL ? null : json;
    }
}
