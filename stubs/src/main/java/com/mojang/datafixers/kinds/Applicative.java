// Stand-in for DataFixerUpper: combines values of one type constructor.
package com.mojang.datafixers.kinds;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface Applicative<F, Mu> {
    <A, R> App<F, R> map(Function<? super A, ? extends R> function, App<F, A> value);

    <A, B, R> App<F, R> ap2(BiFunction<A, B, R> function, App<F, A> a, App<F, B> b);
}
