package app.auth;

import c8.i0_2;

import i9.c_2;

import n8.l_2;

import o8.q_2;
import o8.r_2;

/**
 * Configures the Json builder before it is built.
 */
final class JsonConfig extends r_2 implements l_2 {
    public static final JsonConfig instance = new JsonConfig();

    JsonConfig() {
        super(1);
    }

    public final void configure(c_2 $this$Json) {
        q_2.f($this$Json, "$this$Json");
        // This single flag is the only setting that differs from the defaults.
        $this$Json.c(true);
    }

    @Override
    public Object b(Object builder) {
        configure((c_2) builder);
        // Returns the unit value as the lambda result.
        return i0_2.a;
    }
}
