package app.auth;

import c8.l_2;
import c8.m_2;

// Holds the shared, lazily created Json instance.
public final class JsonHolder {
    /**
     * A single shared holder, so all serializers use the same configuration.
     */
    public static final JsonHolder instance = new JsonHolder();

    private static final l_2 jsonLazy;

    static {
        JsonLazyInitializer initializer = JsonLazyInitializer.instance;
        l_2 lazy = m_2.b((n8.a_2) initializer);
        jsonLazy = lazy;
    }

    private JsonHolder() {
    }

    /**
     * The Json instance is created on first call and reused afterwards.
     */
    public final i9.a_2 getJson() {
        l_2 lazy = jsonLazy;
        return (i9.a_2) lazy.getValue();
    }
}
