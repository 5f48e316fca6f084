// Stand-in for DataFixerUpper serialization: builds a record's codec from codecs of its fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.serialization.Codec;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Can only decode, and only from Gson JSON objects. Real DataFixerUpper record codecs also encode
 * and work with any DynamicOps.
 */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<JsonObject, F> decoder;

    public RecordCodecBuilder(Function<JsonObject, F> decoder) { this.decoder = decoder; }

    private static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> app) { return (RecordCodecBuilder<O, F>) app; }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return json -> {
            // Bad input throws IllegalArgumentException here, whereas the library's decode returns
            // an error DataResult.
            if (json == null || !json.isJsonObject()) throw new IllegalArgumentException("Not an object: " + json);
            return record.decoder.apply(json.getAsJsonObject());
        };
    }

    public static final class Mu<O> {}

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> {}

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        @Override
        public <A, R> App<RecordCodecBuilder.Mu<O>, R> map(Function<? super A, ? extends R> function, App<RecordCodecBuilder.Mu<O>, A> value) {
            RecordCodecBuilder<O, A> a = unbox(value);
            return new RecordCodecBuilder<O, R>(json -> function.apply(a.decoder.apply(json)));
        }

        @Override
        public <A, B, R> App<RecordCodecBuilder.Mu<O>, R> ap2(BiFunction<A, B, R> function, App<RecordCodecBuilder.Mu<O>, A> first, App<RecordCodecBuilder.Mu<O>, B> second) {
            RecordCodecBuilder<O, A> a = unbox(first);
            RecordCodecBuilder<O, B> b = unbox(second);
            return new RecordCodecBuilder<O, R>(json -> function.apply(a.decoder.apply(json), b.decoder.apply(json)));
        }
    }
}
