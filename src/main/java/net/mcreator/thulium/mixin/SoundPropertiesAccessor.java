/*
 * Reads the volume and pitch fields stored in AbstractSoundInstance; SoundFilter uses them as
 * duplicate keys and never filters instances lacking this interface.
 */
package net.mcreator.thulium.mixin;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractSoundInstance.class)
public interface SoundPropertiesAccessor {
	@Accessor("volume")
	float thulium$getBaseVolume();

	@Accessor("pitch")
	float thulium$getBasePitch();
}
