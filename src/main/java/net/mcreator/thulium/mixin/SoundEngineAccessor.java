/*
 * Exposes SoundEngine's instanceToChannel map so SoundFilterMixin can use its size as the count of
 * active sounds for the global limit.
 */
package net.mcreator.thulium.mixin;

import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SoundEngine.class)
public interface SoundEngineAccessor {
	@Accessor("instanceToChannel")
	Map<SoundInstance, ?> thulium$getInstanceToChannel();
}
