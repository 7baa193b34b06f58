/*
 * Pins the rules that comparison and expiry follow: Version compares part by part as numbers and
 * answers exactly 1, -1 or 0 in the cases shown, and a Token's expiry, reckoned from its lifetime
 * and issue time, survives encoding and decoding with ApiConfig's JSON.
 */
package version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calteria.auth.model.Token;

import org.junit.Test;

import util.ApiConfig;

/** The rules that has_update and the token cache rest on. */
public class RulesTest {
    @Test
    public void versionsCompareByNumberAnsweringOnlyMinusOneZeroOrOne() {
        // 1.10 ranks above 1.9, which string order would not give.
        assertEquals(1, Version.Companion.parse("1.10").compareTo(Version.Companion.parse("1.9")));
        assertEquals(-1, Version.Companion.parse("1.0.0").compareTo(Version.Companion.parse("3.0")));
        assertEquals(0, Version.Companion.parse("1.2").compareTo(Version.Companion.parse("1.2.0")));
    }

    @Test
    public void tokenExpiresAfterItsLifetimeAndKeepsItThroughStorageJson() {
        Token fresh = new Token("a", "r", "Bearer", 3600, System.currentTimeMillis());
        Token old = new Token("a", "r", "Bearer", 60, System.currentTimeMillis() - 61_000);
        assertFalse(fresh.isExpired());
        assertTrue(old.isExpired());
        String json = ApiConfig.json().encodeToString(Token.Companion.serializer(), old);
        assertTrue(ApiConfig.json().decodeFromString(Token.Companion.serializer(), json).isExpired());
    }
}
