package i9;

import kotlinx.serialization.json.JsonBuilder;

/** Stand-in for the shrunk kotlinx.serialization JsonBuilder: c sets ignoreUnknownKeys. */
public final class c_2 {
    final JsonBuilder builder;

    c_2(JsonBuilder builder) {
        this.builder = builder;
    }

    public void c(boolean ignoreUnknownKeys) {
        builder.setIgnoreUnknownKeys(ignoreUnknownKeys);
    }
}
