package i9;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

/** Stand-in for the shrunk Json(from, builderAction) with its default-arguments form. */
public final class l_2 {
    private l_2() {
    }

    /** Bit 0 of the mask means from was left at its default, Json.Default. */
    public static a_2 b(a_2 from, n8.l_2 builderAction, int mask, Object marker) {
        Json base = (mask & 1) != 0 ? Json.Default : from.json;
        return new a_2(JsonKt.Json(base, builder -> {
            builderAction.b(new c_2(builder));
            return kotlin.Unit.INSTANCE;
        }));
    }
}
