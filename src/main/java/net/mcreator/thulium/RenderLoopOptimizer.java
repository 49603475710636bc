/*
 * Tracks a smoothed frame rate from render-tick start times, recomputes a two-step level from it
 * every 60 counted frames, and once disables dithering and smoothing GL capabilities and sets
 * fastest hints. install registers a RenderTickHandler at highest priority. Each START phase
 * updates currentFPS before the config check, so the estimate keeps running while the feature is
 * off; counting, level updates and the GL setup happen only when both config flags are on.
 * currentFPS and optimizationLevel are volatile so the getters called from other threads see
 * recent values.
 */
package net.mcreator.thulium;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.opengl.GL11;

/**
 * RenderLoopOptimizer — оптимизация рендер-потока без удаления функционала.
 * 
 * - Сглаженный замер FPS и уровень оптимизации по нему.
 * - GL-оптимизации применяются ОДИН РАЗ, не каждый кадр.
 */
public final class RenderLoopOptimizer {

    private RenderLoopOptimizer() {} // Utility class — не инстанциируется.

    // ═══════════════════════════════════════════════════════
    // Константы
    // ═══════════════════════════════════════════════════════

    private static final int GL_DITHER = 0x0BD0;
    private static final int GL_LINE_SMOOTH = 0x0B20;
    private static final int GL_POINT_SMOOTH = 0x0B10;
    private static final int GL_POLYGON_SMOOTH = 0x0B41;
    private static final int GL_LINE_SMOOTH_HINT = 0x0C52;
    private static final int GL_POLYGON_SMOOTH_HINT = 0x0C53;
    private static final int GL_PERSPECTIVE_CORRECTION_HINT = 0x0C50;
    private static final int GL_FASTEST = 0x1101;

    /**
     * A smoothed rate below 40 selects level 2; 40 or above selects level 1.
     */
    private static final float FPS_THRESHOLD_AGGRESSIVE = 40.0f;
    /**
     * Weight of the newest frame in the moving average: from 60 fps, one 20 ms frame (50 fps)
     * gives 60*0.9 + 50*0.1 = 59.
     */
    private static final float FPS_SMOOTHING = 0.1f;

    // ═══════════════════════════════════════════════════════
    // Состояние
    // ═══════════════════════════════════════════════════════

    private static long lastFrameTimeNano = 0L;
    /**
     * Starts at 60 so early frames pull the average from a plausible value instead of zero.
     */
    private static volatile float currentFPS = 60.0f;
    /**
     * Only ever 1 or 2.
     */
    private static volatile int optimizationLevel = 1;
    /**
     * Counts only frames where both config flags are on, so the 60-frame cycle pauses while the
     * feature is off.
     */
    private static int renderTickCounter = 0;
    /**
     * Set before the GL calls, so a failing call is not retried every frame.
     */
    private static boolean glApplied = false;

    // ═══════════════════════════════════════════════════════
    // API
    // ═══════════════════════════════════════════════════════

    public static void install() {
        MinecraftForge.EVENT_BUS.register(new RenderTickHandler());
        ThuliumMod.LOGGER.info("[Thulium/Render] Render loop optimizer installed.");
    }

    public static float getCurrentFPS() { return currentFPS; }
    public static int getOptimizationLevel() { return optimizationLevel; }

    /**
     * Минимальные GL-оптимизации: применяются ОДИН раз при первом RENDER_START
     * на RenderThread.
     */
    private static void applyGLState() {
        // Off the render thread it returns without setting glApplied, so the next frame tries
        // again.
        if (!RenderSystem.isOnRenderThread()) return;
        glApplied = true;
        try {
            GL11.glDisable(GL_DITHER);
            GL11.glDisable(GL_LINE_SMOOTH);
            GL11.glDisable(GL_POINT_SMOOTH);
            GL11.glDisable(GL_POLYGON_SMOOTH);
            GL11.glHint(GL_LINE_SMOOTH_HINT, GL_FASTEST);
            GL11.glHint(GL_POLYGON_SMOOTH_HINT, GL_FASTEST);
            GL11.glHint(GL_PERSPECTIVE_CORRECTION_HINT, GL_FASTEST);
        } catch (Exception e) {
            ThuliumMod.LOGGER.debug("[Thulium/Render] GL state setup failed: {}", e.getMessage());
        }
    }

    // ═══════════════════════════════════════════════════════
    // Обработчик кадра
    // ═══════════════════════════════════════════════════════

    public static final class RenderTickHandler {

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void onRenderTickStart(TickEvent.RenderTickEvent event) {
            if (event.phase != TickEvent.Phase.START) return;

            // 1. Обновляем FPS
            long now = System.nanoTime();
            // The first frame has no previous timestamp and only records its own.
            if (lastFrameTimeNano > 0) {
                long delta = now - lastFrameTimeNano;
                // Equal timestamps give a zero delta, which would divide by zero below.
                if (delta > 0) {
                    // A 25,000,000 ns delta gives 1e9 / 2.5e7 = 40 fps.
                    float instantFPS = 1_000_000_000.0f / delta;
                    currentFPS = currentFPS * (1.0f - FPS_SMOOTHING) + instantFPS * FPS_SMOOTHING;
                }
            }
            lastFrameTimeNano = now;

            // 2. Master toggle по кэшированным флагам конфига
            if (!ThuliumConfig.cachedEnabled || !ThuliumConfig.cachedRenderEnabled) return;

            // 3. Счётчик кадров
            renderTickCounter++;

            // 4. Уровень оптимизации пересчитывается каждые 60 кадров
            if (renderTickCounter % 60 == 0) {
                // At 60 fps this runs about once per second.
                updateOptimizationLevel();
            }

            // 5. GL-оптимизации — ОДИН раз
            if (!glApplied) {
                applyGLState();
            }
        }

        private void updateOptimizationLevel() {
            int oldLevel = optimizationLevel;
            // A smoothed 39.5 gives level 2; exactly 40.0 gives level 1.
            optimizationLevel = currentFPS < FPS_THRESHOLD_AGGRESSIVE ? 2 : 1;
            // Logs only when the level actually changes.
            if (oldLevel != optimizationLevel) {
                ThuliumMod.LOGGER.debug("[Thulium/Render] Optimization level: {} -> {} (FPS: {})",
                    oldLevel, optimizationLevel, (int) currentFPS);
            }
        }
    }
}
