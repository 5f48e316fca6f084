// Stand-in for DataFixerUpper serialization: decodes a value from JSON (the only format read here).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Optional;

public interface Codec<A> {
    /** The value the JSON stands for; IllegalArgumentException when it does not fit. */
    A decode(JsonElement json);

    Codec<Integer> INT = json -> number(json).intValue();
    Codec<Long> LONG = json -> number(json).longValue();

    private static Number number(JsonElement json) {
        if (json == null || !json.isJsonPrimitive() || !json.getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException("Not a number: " + json);
        return json.getAsNumber();
    }

    /** The field of that name, when the object has it. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public Optional<A> decode(JsonObject object) {
                return object.has(name) ? Optional.of(codec.decode(object.get(name))) : Optional.empty();
            }
        };
    }
}
