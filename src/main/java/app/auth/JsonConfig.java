/*
 * Configures the shared Json. JsonLazyInitializer passes this to the Json builder function, whose
 * invoke calls configure to set ignoreUnknownKeys. Decoding then skips JSON keys the target class
 * does not declare.
 */
package app.auth;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

import o8.q_2;

final class JsonConfig extends Lambda<Unit> implements Function1<JsonBuilder, Unit> {
    public static final JsonConfig instance = new JsonConfig();

    JsonConfig() {
        super(1);
    }

    public final void configure(JsonBuilder $this$Json) {
        q_2.f($this$Json, "$this$Json");
        $this$Json.setIgnoreUnknownKeys(true);
    }

    @Override
    public Unit invoke(JsonBuilder builder) {
        configure(builder);
        return Unit.INSTANCE;
    }
}
