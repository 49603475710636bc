/*
 * Mixin on the audio Listener that catches the OpenAL float-array call in setTransform and hands
 * it to AudioNativeCalls when both config switches are on.
 */
package net.mcreator.thulium.mixin;

import com.mojang.blaze3d.audio.Listener;

import net.mcreator.thulium.ThuliumConfig;
import net.mcreator.thulium.audio.AudioNativeCalls;

import org.lwjgl.openal.AL10;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Priority 900 is below Mixin's default of 1000, so this mixin is applied before default-priority
 * mixins on Listener.
 */
@Mixin(value = Listener.class, priority = 900)
public abstract class ListenerAllocationMixin {
    // Routes the listener orientation upload through AudioNativeCalls when enabled, otherwise calls OpenAL directly
    @Redirect(method = "setTransform", at = @At(value = "INVOKE", target = "Lorg/lwjgl/openal/AL10;alListenerfv(I[F)V", remap = false), require = 0)
    private void thulium$listenerOrientation(int param, float[] values) {
        // Both flags are read on every call, so a config change takes effect at the next transform
        // update.
        if (ThuliumConfig.settings.enabled() && ThuliumConfig.listenerAllocationEnabled) {
            AudioNativeCalls.listenerOrientation(param, values);
        } else {
            // The fallback passes the original arguments unchanged.
            AL10.alListenerfv(param, values);
        }
    }
}
