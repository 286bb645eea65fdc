// Stand-in for Mojang's MapCodec: the stand-in only keeps the factory a block's codec decodes with.
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<Object, A> decoder;

    private MapCodec(Function<Object, A> decoder) {
        this.decoder = decoder;
    }

    @SuppressWarnings("unchecked")
    public static <I, A> MapCodec<A> of(Function<I, A> decoder) {
        return new MapCodec<>(input -> decoder.apply((I) input));
    }

    /**
     * Returns the value, not a DataResult.
     */
    public A decode(Object input) {
        return decoder.apply(input);
    }
}
