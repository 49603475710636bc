/*
 * Sends a list-to-collection append through SmallListCopies.append while the enabled switch is
 * set, and through plain List.addAll otherwise.
 */
package net.mcreator.thulium.legacy;

import java.util.Collection;
import java.util.List;

import net.mcreator.thulium.collections.SmallListCopies;

public final class LegacyCopies {
    public static volatile boolean enabled = true;
    public static boolean append(List list, Collection collection) {
        return enabled ? SmallListCopies.append(list, collection)
                : list.addAll(collection);
    }
}
