/*
 * Redirects the array-based alSourcefv call inside Channel.setSelfPosition to AudioNativeCalls
 * when both the master and native audio flags are on, and otherwise makes the original call. With
 * require = 0, a target that cannot be found does not fail loading.
 */
package net.mcreator.thulium.mixin;

import com.mojang.blaze3d.audio.Channel;

import net.mcreator.thulium.ThuliumConfig;
import net.mcreator.thulium.audio.AudioNativeCalls;

import org.lwjgl.openal.AL10;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = Channel.class, priority = 900)
public abstract class ChannelAudioMixin {
	@Redirect(method = "setSelfPosition", at = @At(value = "INVOKE", target = "Lorg/lwjgl/openal/AL10;alSourcefv(II[F)V", remap = false), require = 0)
	private void thulium$sourcePosition(int source, int parameter, float[] value) {
		// The flags are read on every call, so a config reload takes effect without reapplying the
		// mixin.
		if (ThuliumConfig.settings.enabled() && ThuliumConfig.nativeAudioEnabled)
			AudioNativeCalls.sourcePosition(source, parameter, value);
		else
			AL10.alSourcefv(source, parameter, value);
	}
}
