/*
 * Cancels qualifying one-shot world sounds before playback. install registers a single handler on
 * the NeoForge game bus and on the mod bus for engine loads. onPlaySound runs at lowest priority,
 * so it sees the sound other listeners left. Each early return leaves the sound untouched; only
 * the active-channel cap or a reported duplicate sets it to null. The recent-sound cache is shared
 * by all handler methods, which are synchronized, and is cleared on settings change, logout and
 * engine load.
 */
package net.mcreator.thulium;

import java.util.Map;

import net.mcreator.thulium.mixin.SoundEngineAccessor;
import net.mcreator.thulium.mixin.SoundPropertiesAccessor;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Filters positional, non-looping block, ambient and weather sounds. Only a global cap on active
 * sounds and exact duplicate fingerprint removal are applied. Cancellation happens in PlaySoundEvent
 * before channel allocation.
 */
public final class SoundEngineOptimizer {
    private SoundEngineOptimizer() {
    }

    public static void install(IEventBus modBus) {
        SoundEventHandler handler = new SoundEventHandler();
        NeoForge.EVENT_BUS.register(handler);
        modBus.addListener(handler::onSoundEngineLoad);
        ThuliumMod.LOGGER.info("[Thulium/Sound] Conservative environmental sound filtering installed.");
    }

    public static final class SoundEventHandler {
        private final RecentSoundCache<ResourceLocation> recent = new RecentSoundCache<>();
        private ThuliumConfig.Settings previousSettings;

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public synchronized void onPlaySound(PlaySoundEvent event) {
            ThuliumConfig.Settings s = ThuliumConfig.settings;
            // Reference comparison: any new Settings object clears the cache, even with equal
            // values, so entries recorded under old rules cannot suppress later sounds.
            if (previousSettings != s) {
                recent.clear();
                previousSettings = s;
            }
            if (!s.enabled() || !s.soundEnabled()) {
                return;
            }

            SoundInstance sound = event.getSound();
            if (sound == null) {
                return;
            }
            // Looping and tickable sounds are never cancelled.
            if (sound.isLooping() || sound instanceof TickableSoundInstance) {
                return;
            }
            // Relative or unattenuated sounds have no meaningful world position to fingerprint.
            if (sound.isRelative() || sound.getAttenuation() == SoundInstance.Attenuation.NONE) {
                return;
            }
            SoundSource source = sound.getSource();
            if (source != SoundSource.BLOCKS && source != SoundSource.AMBIENT && source != SoundSource.WEATHER) {
                return;
            }
            ResourceLocation id = sound.getLocation();
            // Sounds without an id always pass; non-vanilla namespaces pass unless modded
            // filtering is on.
            if (id == null || (!s.filterModdedSounds() && !"minecraft".equals(id.getNamespace()))) {
                return;
            }

            // Use the exact base properties; sounds with a non-positive or non-finite base volume pass unfiltered.
            if (!(sound instanceof SoundPropertiesAccessor accessor)) {
                return;
            }
            float base = accessor.thulium$getBaseVolume();
            float pitch = accessor.thulium$getBasePitch();
            double x = sound.getX(), y = sound.getY(), z = sound.getZ();
            if (!Float.isFinite(base) || base <= 0.0f || !Float.isFinite(pitch)
                    || !Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
                return;
            }

            int activeLimit = s.globalLimit();
            // A limit of zero or less disables the cap. With limit 32 and 32 mapped channels, the
            // next sound is dropped because the check is >=.
            if (activeLimit > 0 && activeSoundCount(event.getEngine()) >= activeLimit) {
                event.setSound(null);
                return;
            }

            if (!s.deduplicate() || s.dedupWindowMs() <= 0) {
                return;
            }
            // The long literal makes the product long, so 50 ms becomes 50,000,000 ns and large
            // windows cannot overflow int.
            long windowNanos = s.dedupWindowMs() * 1_000_000L;
            // The fingerprint combines id, source ordinal, exact position, base volume and pitch,
            // stamped with monotonic nanoTime.
            if (recent.isDuplicate(id, source.ordinal(), x, y, z, base, pitch, System.nanoTime(), windowNanos)) {
                // Cancelling here drops the repeated sound before a channel is allocated.
                event.setSound(null);
            }
        }

        @SubscribeEvent
        public synchronized void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            recent.clear();
        }

        /**
         * Listens on the mod bus via install, so the cache is cleared whenever the sound engine
         * reloads.
         */
        public synchronized void onSoundEngineLoad(SoundEngineLoadEvent event) {
            recent.clear();
        }

        /**
         * Returns 0 when the accessor or map is unavailable, so the cap then never triggers.
         */
        private static int activeSoundCount(SoundEngine engine) {
            if (engine instanceof SoundEngineAccessor accessor) {
                Map<?, ?> channels = accessor.thulium$getInstanceToChannel();
                return channels == null ? 0 : channels.size();
            }
            return 0;
        }
    }
}
