/*
 * Each test starts a fresh AppHost with its server and inits the auth channel, then calls methods
 * by name and reads the answers as strings. Sign-in runs the whole browser round trip: the call
 * logs the authorize URL as a browser line, the host opens a redirect built from it, and the
 * result comes back as an event line. last reads those log lines, so tests wait on the log, not on
 * callbacks.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calteria.auth.CalteriaAuth;

import host.AppHost;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import listener.Listener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Dart side's calls on com.calteria.flutter/auth, from MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AuthPluginTest {
    private static final String AUTH = "com.calteria.flutter/auth";
    private AppHost host;

    @Before
    public void start() throws Exception {
        host = new AppHost(false);
        // The spaces around abc are dropped: the authorize URL checked in signIn carries
        // client_id=abc.
        assertEquals("true", host.call(AUTH, "init", Map.of("client_id", " abc ")));
    }

    @After
    public void stop() {
        host.close();
    }

    /**
     * Waits until some log line has the prefix, then answers the rest of the latest such line,
     * since the log keeps earlier ones.
     */
    private String last(String prefix) {
        host.pumpUntil(() -> host.log.stream().anyMatch(line -> line.startsWith(prefix)));
        String found = null;
        for (String line : host.log) {
            if (line.startsWith(prefix)) {
                found = line.substring(prefix.length());
            }
        }
        return found;
    }

    /** Signs in through the browser's redirect; answers the user's JSON from the event. */
    private String signIn(String method) throws Exception {
        assertEquals("true", host.call(AUTH, method, Map.of("locale", "de")));
        String authorize = last("browser ");
        // client_id comes right after the path, so the authorize URL had no query of its own
        // before the SDK's parameters.
        assertTrue(authorize, authorize.startsWith(host.server.baseUrl() + "/oauth/authorize?client_id=abc&"));
        host.open(AppHost.redirectOf(authorize));
        return last("event ");
    }

    @Test
    public void unsignedCallsAnswerNullOrNotImplemented() {
        // With nothing signed in, reads answer null, an unknown method not-implemented, and
        // refresh_token an error with code -1.
        assertEquals("null", host.call(AUTH, "get_user", null));
        assertEquals("null", host.call(AUTH, "get_token", null));
        assertEquals("not-implemented", host.call(AUTH, "nope", null));
        assertEquals("error -1: The token can't be null.", host.call(AUTH, "refresh_token", null));
    }

    @Test
    public void loginSendsTheUserAndCachesIt() throws Exception {
        String user = signIn("login");
        // The de passed to login reaches the user's language.
        assertTrue(user, user.contains("\"username\":\"player\"") && user.contains("\"language\":\"de\""));
        assertEquals(user, host.call(AUTH, "get_user", null));
        assertTrue(host.call(AUTH, "get_token", null).contains("access_token"));
    }

    @Test
    public void signupCreatesAnotherUser() throws Exception {
        // A signup through the same flow makes a second user, player2, not the player that login
        // gets.
        assertTrue(signIn("signup").contains("\"username\":\"player2\""));
    }

    @Test
    public void refusedCodeOrErrorRedirectSendsAnError() throws Exception {
        host.call(AUTH, "login", null);
        last("browser ");
        // A code the server never issued is refused with HTTP 400, which reaches Dart as an error
        // event.
        host.open("com.calteria.auth://callback?code=forged");
        assertEquals("HTTP 400 Unknown or already used code", last("event error -1: "));
        host.call(AUTH, "login", null);
        host.open("com.calteria.auth://callback?error=access_denied&error_description=Denied+by+user");
        assertEquals("Denied by user", last("event error -1: "));
        // Neither failure leaves a user cached.
        assertEquals("null", host.call(AUTH, "get_user", null));
    }

    @Test
    public void logoutClearsTheSessionAndOpensTheLogoutPage() throws Exception {
        signIn("login");
        assertEquals("true", host.call(AUTH, "logout", Map.of("web_logout", true)));
        // Logout sets no result, so its event carries null.
        assertEquals("null", last("event "));
        assertEquals(host.server.baseUrl() + "/logout", last("browser "));
        assertEquals("null", host.call(AUTH, "get_user", null));
        assertEquals("null", host.call(AUTH, "get_token", null));
    }

    @Test
    public void reloadUserAndRefreshTokenAnswerNullAndRenewTheCache() throws Exception {
        signIn("login");
        String token = host.call(AUTH, "get_token", null);
        assertEquals("null", host.call(AUTH, "reload_user", null));
        assertEquals("null", host.call(AUTH, "refresh_token", null));
        // The refresh replaced the cached token with a different one.
        assertTrue(!host.call(AUTH, "get_token", null).equals(token));
    }

    @Test
    public void hasUpdateComparesTheCatalogueVersion() {
        // The catalogue's 1.0.10 for this package is above the app's own version, so an update is
        // reported.
        host.server.putItem("com.calteria.app", "1.0.10", "/games/calteria");
        assertEquals("true", host.call(AUTH, "has_update", null));
    }

    @Test
    public void hasUpdateIsFalseForTheSameVersion() {
        assertEquals("false", host.call(AUTH, "has_update", null));
    }

    @Test
    public void openInAppStoreFallsBackToTheGamePage() {
        assertEquals("true", host.call(AUTH, "open_in_app_store", null));
        assertEquals(host.server.baseUrl() + "/games/calteria", last("browser "));
        AtomicReference<Object> answer = new AtomicReference<>();
        // The same call through the SDK's Java API answers true to its listener and starts a view
        // of the game page.
        CalteriaAuth.openInAppStore(RuntimeEnvironment.getApplication(), new Listener<Boolean>() {
            public void onSuccess(Boolean data) {
                answer.set(data);
            }

            public void onError(Throwable error) {
                answer.set(error);
            }
        });
        // The listener is called asynchronously, so the test pumps until it holds an answer.
        host.pumpUntil(() -> answer.get() != null);
        assertEquals(true, answer.get());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(host.server.baseUrl() + "/games/calteria", started.getDataString());
    }

    @Test
    public void whitelabelLoadsThenReads() {
        // get_whitelabel only reads the cache, which load_whitelabel fills; the load itself
        // answers null.
        assertEquals("null", host.call(AUTH, "get_whitelabel", null));
        assertEquals("null", host.call(AUTH, "load_whitelabel", null));
        assertTrue(host.call(AUTH, "get_whitelabel", null).contains("\"slug\":\"calteria\""));
    }

    @Test
    public void currentQuestRanksTheUser() throws Exception {
        signIn("login");
        String quest = host.call(AUTH, "load_current_quest", null);
        // The signed-in player is ranked first in the quest's user attempt.
        assertTrue(quest, quest.contains("\"user_attempt\":{\"position\":1,\"name\":\"player\""));
    }

    @Test
    public void paymentIsRefusedUntilPaid() throws Exception {
        signIn("login");
        // Before markPaid the server knows no payment p1 and refuses proceeding with HTTP 402;
        // afterwards proceeding answers null and the info shows amount 5 as paid.
        assertTrue(host.call(AUTH, "load_payment_info", Map.of("payment_id", "p1")).contains("Payment p1 not found"));
        assertEquals("error -1: HTTP 402 Payment p1 of 5 is not paid",
                host.call(AUTH, "proceed_payment", Map.of("payment_id", "p1", "amount", 5)));
        host.server.markPaid("p1");
        assertEquals("null", host.call(AUTH, "proceed_payment", Map.of("payment_id", "p1", "amount", 5)));
        assertEquals("{\"id\":\"p1\",\"amount\":5,\"status\":\"paid\"}",
                host.call(AUTH, "load_payment_info", Map.of("payment_id", "p1")));
    }
}
