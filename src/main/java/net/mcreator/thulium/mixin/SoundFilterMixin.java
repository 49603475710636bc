/*
 * Gives each SoundEngine its own SoundFilter. At the head of play it asks the filter and, on
 * rejection, returns NOT_STARTED so the rest of play never runs; at the head of stopAll it clears
 * the duplicate cache so sounds played right after a full stop are not taken as repeats. require =
 * 1 makes a missing target a load error.
 */
package net.mcreator.thulium.mixin;

import net.mcreator.thulium.SoundFilter;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SoundEngine.class, priority = 900)
public abstract class SoundFilterMixin {
	@Unique
	private final SoundFilter thulium$filter = new SoundFilter();

	@Inject(method = "play", at = @At("HEAD"), cancellable = true, require = 1)
	private void thulium$play(SoundInstance sound,
			CallbackInfoReturnable<SoundEngine.PlayResult> callback) {
		// The map size is taken before this sound is added, so it counts only sounds already
		// holding channels.
		if (thulium$filter.reject(sound, ((SoundEngineAccessor) this).thulium$getInstanceToChannel().size()))
			callback.setReturnValue(SoundEngine.PlayResult.NOT_STARTED);
	}

	@Inject(method = "stopAll", at = @At("HEAD"), require = 1)
	private void thulium$clear(CallbackInfo callback) {
		thulium$filter.clear();
	}
}
