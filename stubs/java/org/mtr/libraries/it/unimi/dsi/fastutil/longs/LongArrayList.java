// MTR ships fastutil under its own package; this name hands on to the real fastutil.
package org.mtr.libraries.it.unimi.dsi.fastutil.longs;

public class LongArrayList extends it.unimi.dsi.fastutil.longs.LongArrayList {
}
