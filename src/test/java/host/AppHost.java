package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.calteria.app.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import resources.Strings;
import server.StandInServer;

/**
 * The host's part around the app under Robolectric, for the start and the tests: the stand-in
 * server, the device's browser, the system's activity starts and results, and a Dart side on
 * MainActivity's Flutter engine. Everything it sees goes to log, and to the console when echo is set.
 */
public final class AppHost implements AutoCloseable {
    public final StandInServer server;
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final boolean echo;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Head is the front activity (push, peek and pop use it); the last element stays MainActivity
     * because step never pops below one entry.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Starting intent of each activity made by launch; step removes it on pop and passes it to
     * receiveResult as the request being answered.
     */
    private final Map<Activity, Intent> startedWith = new HashMap<>();

    public AppHost(boolean echo) throws Exception {
        this.echo = echo;
        URI base = URI.create(app.getString(Strings.baseUrl));
        server = new StandInServer(base.getPort(), app.getString(Strings.accessKey), app.getString(Strings.whitelabelId));
        server.start();
        // A browser activity with a default VIEW filter for http and https, so web links resolve
        // in open.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // setup runs the whole start-up lifecycle, so MainActivity's plugins are attached before
        // listen below.
        stack.push(Robolectric.buildActivity(MainActivity.class).setup());
        // listen calls the stream handler directly and fails if none is set on this channel.
        messenger().listen("com.calteria.flutter/auth_status", null, new EventChannel.EventSink() {
            public void success(Object event) {
                print("event " + event);
            }

            public void error(String code, String message, Object details) {
                print("event error " + code + ": " + message);
            }
        });
    }

    public MainActivity mainActivity() {
        return (MainActivity) stack.getLast().get();
    }

    public Activity top() {
        return stack.peek().get();
    }

    public BinaryMessenger messenger() {
        return mainActivity().getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    void print(String line) {
        log.add(line);
        if (echo) {
            System.out.println(line);
        }
    }

    /** Dart side: calls method on channel and waits for the reply, which it answers as printed. */
    public String call(String channel, String method, Object arguments) {
        // Stays null until a callback fires; a success with null still ends the wait, since
        // String.valueOf makes it "null".
        AtomicReference<String> reply = new AtomicReference<>();
        messenger().send(channel, method, arguments, new MethodChannel.Result() {
            public void success(Object result) {
                reply.set(String.valueOf(result));
            }

            public void error(String code, String message, Object details) {
                reply.set("error " + code + ": " + message);
            }

            public void notImplemented() {
                reply.set("not-implemented");
            }
        });
        // Replies may come from work posted to the main looper, so it is run until one arrives,
        // failing after 20 seconds.
        pumpUntil(() -> reply.get() != null);
        print(method + " -> " + reply.get());
        // Lets follow-up work such as events and started activities run before the caller's next
        // step.
        settle(300);
        return reply.get();
    }

    /** Dart side: a callback under handle that takes the calls the platform sends on remove_receiver. */
    public void registerDispatcher(long handle) {
        // The handler is set only when the registered callback is run with a messenger; calls then
        // arriving on remove_receiver are printed and get no reply, as invokeDart passes a null
        // result.
        FlutterCallbackInformation.register(handle, messenger -> messenger.setDartHandler("remove_receiver",
                (call, result) -> print("dart " + call.method + " " + call.arguments)));
    }

    /** The system: hands a link to the app, to the running activity when it is on top. */
    public void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Null when no activity, the browser above included, takes the link, as for a scheme no
        // filter lists.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            print("no activity for " + url);
            return;
        }
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // Same class in front: the link goes to it as a new intent instead of stacking a second
        // instance.
        if (top().getClass().getName().equals(info.activityInfo.name)) {
            stack.peek().newIntent(intent);
        } else {
            launch(intent);
        }
        settle(300);
    }

    /** The system: delivers a broadcast to the receivers that the manifest declares for it. */
    public void broadcast(String action, String data) throws Exception {
        Intent intent = new Intent(action, Uri.parse(data));
        // Each matching receiver is built anew with its no-argument constructor and called
        // directly on this thread.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getConstructor().newInstance()).onReceive(app, intent);
        }
        settle(300);
    }

    /** The browser's part: loads url and answers where it redirects to. */
    public static String redirectOf(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With redirects off, getHeaderField sends the request and gives the Location of the first
        // response, or null when it has none.
        connection.setInstanceFollowRedirects(false);
        return connection.getHeaderField("Location");
    }

    public void pumpUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; log: " + log);
            }
            step();
            sleep(5);
        }
    }

    /** Runs posted work and the system's part until nothing has happened for quietMillis. */
    public void settle(long quietMillis) {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            // Any step that ran something restarts the quiet window: with quietMillis 300 and work
            // at 250 ms, the wait lasts at least 550 ms.
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
            sleep(5);
        }
    }

    /** Answers whether anything ran. */
    public boolean step() {
        // Read before idle, which runs the queued tasks and would leave the looper looking idle.
        boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started;
        // Drains starts recorded on the front activity: app components are launched onto the
        // stack, others count as the browser and are logged; launch changes top(), so later rounds
        // read the new activity.
        while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            busy = true;
            ComponentName component = started.intent.getComponent();
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                launch(started.intent);
            } else {
                print("browser " + started.intent.getDataString());
            }
        }
        // Pops finished activities through pause, stop and destroy, handing each one's result code
        // and data to the new front.
        while (stack.size() > 1 && top().isFinishing()) {
            busy = true;
            ActivityController<? extends Activity> done = stack.pop();
            done.pause().stop().destroy();
            Intent request = startedWith.remove(done.get());
            if (request != null) {
                ShadowActivity finished = shadowOf(done.get());
                shadowOf(top()).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
            }
        }
        return busy;
    }

    private void launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            startedWith.put(controller.get(), intent);
            stack.push(controller);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() {
        server.stop();
    }
}
