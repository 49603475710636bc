package net.mcreator.thulium.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Preserves List.addAll semantics while avoiding iterator use for short lists. */
public final class SmallListCopies {
    private SmallListCopies() {
    }

    private static boolean isPlainList(Collection<?> source) {
        Class<?> type = source.getClass();
        // Exact class match only. A null class loader limits the name checks to the JDK's own
        // immutable lists, which support indexed get.
        return type == ArrayList.class
                || type.getClassLoader() == null
                    && (type.getName().equals("java.util.ImmutableCollections$ListN")
                        || type.getName().equals("java.util.ImmutableCollections$List12"));
    }

    /** Appends source to target; short plain lists are copied by index into an ArrayList target. */
    public static <T> boolean append(List<T> target, Collection<? extends T> source) {
        // Self-appends, empty sources and other list types keep addAll's own behaviour.
        if (target.getClass() != ArrayList.class || !isPlainList(source)
                || target == source || source.isEmpty()) {
            return target.addAll(source);
        }
        // Larger or overflowing appends fall back to addAll; short ones grow once and copy by index.
        ArrayList<T> out = (ArrayList<T>) target;
        List<? extends T> in = (List<? extends T>) source;
        int add = in.size();
        // More than four elements, or a total that would pass Integer.MAX_VALUE, goes through
        // addAll.
        if (add > 4 || add > Integer.MAX_VALUE - out.size()) {
            return out.addAll(source);
        }
        out.ensureCapacity(out.size() + add);
        for (int i = 0; i < add; ++i) {
            out.add(in.get(i));
        }
        // At least one element was added, so this matches addAll's result.
        return true;
    }
}
