/*
 * Builds JsonHolder's Json on first use. invoke copies the settings of Json.Default and applies
 * JsonConfig, so the only change it makes is ignoring unknown keys.
 */
package app.auth;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

final class JsonLazyInitializer extends Lambda<Json> implements Function0<Json> {
    public static final JsonLazyInitializer instance = new JsonLazyInitializer();

    JsonLazyInitializer() {
        super(0);
    }

    @Override
    public final Json invoke() {
        // Built from the default Json.
        return JsonKt.Json(Json.Default, JsonConfig.instance);
    }
}
