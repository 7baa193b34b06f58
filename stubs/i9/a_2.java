package i9;

import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.json.Json;

/** Stand-in for the shrunk kotlinx.serialization Json: b is encodeToString. */
public final class a_2 {
    final Json json;

    a_2(Json json) {
        this.json = json;
    }

    public <T> String b(SerializationStrategy<? super T> serializer, T value) {
        return json.encodeToString(serializer, value);
    }
}
