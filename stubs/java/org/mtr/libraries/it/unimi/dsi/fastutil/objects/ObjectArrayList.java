// MTR ships fastutil under its own package; this name hands on to the real fastutil.
package org.mtr.libraries.it.unimi.dsi.fastutil.objects;

public class ObjectArrayList<K> extends it.unimi.dsi.fastutil.objects.ObjectArrayList<K> {
}
