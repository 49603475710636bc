/*
 * Swaps the client's profiler objects for an inactive profiler while the flag mc.f_91066_.f_92063_
 * is off, and puts the originals back when it is on. install scans Minecraft's declared fields
 * once by reflection for ProfilerFiller types and registers a tick handler only if any were found.
 * On every fifth client tick end, the handler calls disableProfiler or enableProfiler. Those two
 * share profilerFields and savedProfilers, which are kept index-aligned so a restore can pair each
 * field with what it held, and profilerDisabled makes repeat calls no-ops until the state flips.
 */
package net.mcreator.thulium;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * ProfilerOptimizer -отключает профайлер при закрытом F3.
 *
 * Отключаем при !f3Pressed, включаем при f3Pressed.
 */
public final class ProfilerOptimizer {

    /**
     * Stays false when no fields are found, so a later install call scans again.
     */
    private static boolean installed = false;
    /**
     * Set only when disableProfiler actually replaced at least one instance; enableProfiler clears
     * it even if a restore fails.
     */
    private static boolean profilerDisabled = false;
    private static final List<Field> profilerFields = new ArrayList<>();
    /**
     * Entry i holds the profiler taken from profilerFields entry i, or null when that field was
     * skipped, so both lists have the same length after every disable.
     */
    private static final List<Object> savedProfilers = new ArrayList<>();

    private ProfilerOptimizer() {}

    public static void install() {
        if (installed) return;

        // Находим поля профайлера в классе Minecraft
        findProfilerFields();

        if (profilerFields.isEmpty()) {
            ThuliumMod.LOGGER.warn("[Thulium/Profiler] No profiler fields found. Skipping.");
            return;
        }

        MinecraftForge.EVENT_BUS.register(new ProfilerTickHandler());
        installed = true;
        ThuliumMod.LOGGER.info("[Thulium/Profiler] Installed ({} profiler field(s)).", profilerFields.size());
    }

    private static void findProfilerFields() {
        try {
            // Ищем все поля типа ProfilerFiller
            for (Field f : Minecraft.class.getDeclaredFields()) {
                try {
                    // Access is opened before the type check so later get/set calls work on
                    // private fields; a field that refuses access is skipped by the inner catch
                    // without ending the scan.
                    f.setAccessible(true);
                    if (ProfilerFiller.class.isAssignableFrom(f.getType())) {
                        profilerFields.add(f);
                    }
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            ThuliumMod.LOGGER.debug("[Thulium/Profiler] Field search failed: {}", e.getMessage());
        }
    }

    private static void disableProfiler() {
        // Returning here matters: a second pass would read the inactive placeholders and record
        // null for every field, losing the originals.
        if (profilerDisabled) return;
        try {
            Minecraft mc = Minecraft.m_91087_();
            savedProfilers.clear();
            int replaced = 0;

            for (Field f : profilerFields) {
                try {
                    Object current = f.get(mc);
                    // Null or already-inactive fields are not swapped, and null is recorded to
                    // keep the index alignment.
                    if (current != null && !(current instanceof InactiveProfiler)) {
                        savedProfilers.add(current);
                        f.set(mc, InactiveProfiler.f_18554_);
                        replaced++;
                    } else {
                        savedProfilers.add(null);
                    }
                } catch (Exception e) {
                    // A failed read or write also records null so later entries still line up with
                    // their fields.
                    savedProfilers.add(null);
                }
            }

            // If nothing was replaced, the flag stays false, so the next check five ticks later
            // tries again.
            if (replaced > 0) {
                profilerDisabled = true;
                ThuliumMod.LOGGER.debug("[Thulium/Profiler] Disabled {} profiler instance(s).", replaced);
            }
        } catch (Exception e) {
            ThuliumMod.LOGGER.debug("[Thulium/Profiler] Disable failed: {}", e.getMessage());
        }
    }

    private static void enableProfiler() {
        if (!profilerDisabled) return;
        try {
            Minecraft mc = Minecraft.m_91087_();
            for (int i = 0; i < profilerFields.size(); i++) {
                Field f = profilerFields.get(i);
                // A missing entry is treated as nothing to restore.
                Object saved = i < savedProfilers.size() ? savedProfilers.get(i) : null;
                if (saved != null) {
                    try {
                        // Восстанавливаем saved profiler
                        Object current = f.get(mc);
                        // Restores only where the field still holds an InactiveProfiler, so a
                        // profiler placed there by other code meanwhile is left alone.
                        if (current instanceof InactiveProfiler) {
                            f.set(mc, saved);
                        }
                    } catch (Exception ignored) {}
                }
            }
        } finally {
            profilerDisabled = false;
            // savedProfilers оставляем — очищается при следующем выключении
        }
    }

    public static final class ProfilerTickHandler {
        private int checkTick = 0;

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            // проверяем каждые 5 тиков
            if (++checkTick < 5) return;
            checkTick = 0;

            // With the mod or this feature switched off, the real profilers are put back rather
            // than left inactive.
            if (!ThuliumConfig.cachedEnabled || !ThuliumConfig.cachedProfilerEnabled) { enableProfiler(); return; }
            try {
                Minecraft mc = Minecraft.m_91087_();
                // Without a loaded level the current state is kept as is.
                if (mc == null || mc.f_91073_ == null) return;
                // Flag set restores the saved profilers; flag clear swaps in the inactive one.
                if (mc.f_91066_.f_92063_) enableProfiler(); else disableProfiler();
            } catch (Exception ignored) {}
        }
    }
}
