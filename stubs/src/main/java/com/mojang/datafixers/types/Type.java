// Stand-in for Mojang's DataFixerUpper Type: only named where a block entity type is built.
package com.mojang.datafixers.types;

public interface Type<A> {
}
