package app.auth;

import i9.l_2;

import o8.r_2;

/**
 * Builds the Json instance when the lazy value is first requested.
 */
final class JsonLazyInitializer extends r_2<i9.a_2> implements n8.a_2<i9.a_2> {
    public static final JsonLazyInitializer instance = new JsonLazyInitializer();

    JsonLazyInitializer() {
        super(0);
    }

    @Override
    public final i9.a_2 d() {
        // The flag 1 means the default base argument is used.
        return l_2.b(null, JsonConfig.instance, 1, null);
    }
}
