/*
 * Gives the package's encoders one Json instance, built by JsonLazyInitializer on the first
 * getJson call and reused afterwards. Kotlin's default lazy mode synchronizes that first build
 * across threads.
 */
package app.auth;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.serialization.json.Json;

// Holds the shared, lazily created Json instance.
public final class JsonHolder {
    public static final JsonHolder instance = new JsonHolder();

    private static final Lazy<Json> jsonLazy;

    static {
        JsonLazyInitializer initializer = JsonLazyInitializer.instance;
        jsonLazy = LazyKt.lazy(initializer);
    }

    private JsonHolder() {
    }

    public final Json getJson() {
        return jsonLazy.getValue();
    }
}
