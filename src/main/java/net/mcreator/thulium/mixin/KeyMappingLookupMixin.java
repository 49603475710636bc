/*
 * Redirects every List.addAll inside KeyMappingLookup.getAll to SmallListCopies.append when both
 * the global and key-lookup switches are on, otherwise to plain addAll. require = 0 keeps loading
 * from failing if the call is absent.
 */
package net.mcreator.thulium.mixin;

import java.util.Collection;
import java.util.List;

import net.mcreator.thulium.ThuliumConfig;
import net.mcreator.thulium.collections.SmallListCopies;
import net.neoforged.neoforge.client.settings.KeyMappingLookup;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = KeyMappingLookup.class, remap = false, priority = 900)
public abstract class KeyMappingLookupMixin {
    // Routes each bucket union in getAll through SmallListCopies when enabled.
    @Redirect(method = "getAll(Lcom/mojang/blaze3d/platform/InputConstants$Key;Z)Ljava/util/List;",
            at = @At(value = "INVOKE", target = "Ljava/util/List;addAll(Ljava/util/Collection;)Z"),
            require = 0, remap = false)
    private boolean thulium$appendBucket(List<Object> target, Collection<?> source) {
        // Flags are read per call, so toggling takes effect immediately.
        if (!ThuliumConfig.settings.enabled() || !ThuliumConfig.keyLookupEnabled) {
            return target.addAll(source);
        }
        // append itself defers to addAll for non-ArrayList targets.
        return SmallListCopies.append(target, source);
    }
}
