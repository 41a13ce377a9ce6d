// Stand-in for DataFixerUpper's Type (not served here): the data-fixer type a block entity type may carry.
package com.mojang.datafixers.types;

public interface Type<A> {
}
