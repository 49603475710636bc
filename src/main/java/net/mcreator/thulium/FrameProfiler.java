/*
 * Between a start and a stop client command, the profiler records the wall-clock interval between
 * consecutive render-tick ends into a fixed-size array and runs a Java Flight Recorder session
 * using the built-in "profile" configuration. install registers one instance on the Forge event
 * bus, so the command handlers and the render-tick listener all share the static state below.
 * start must come before stop. stop dumps the JFR data to a .jfr file and writes the frame times
 * as CSV, both in a thulium-profiles folder under the game directory. It then logs mean, median,
 * p95 and p99, and returns the median and p95 for the chat reply.
 */
package net.mcreator.thulium;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

import jdk.jfr.Configuration;
import jdk.jfr.Recording;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/** Records one render-thread interval per frame and a matching CPU profile. */
public final class FrameProfiler {

    /** ten minutes at 300 fps; fixed memory usage */
    private static final int MAX_FRAMES = 180_000;
    /**
     * Allocated fresh by each start and set to null by stop; only read while active is set.
     */
    private static double[] frameTimesMs;

    private static final DateTimeFormatter FILE_STAMP =
            DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    /**
     * Gates the render-tick listener; it is set only after the JFR recording has started
     * successfully.
     */
    private static boolean active;
    /**
     * Zero means no frame has been seen yet, so the first tick after start only sets a baseline; N
     * ticks therefore give N-1 intervals.
     */
    private static long lastFrameNanos;
    private static int frameCount;
    /**
     * Counts intervals that arrive after the array is full; they are dropped and only this count
     * appears in the stop log.
     */
    private static long omittedFrames;
    private static Recording recording;
    private static Path outputDirectory;

    private FrameProfiler() {}

    public static void install() {
        MinecraftForge.EVENT_BUS.register(new FrameProfiler());
        ThuliumMod.LOGGER.info("[Thulium/Profile] Optional /thulium profile start|stop commands registered.");
    }

    @SubscribeEvent
    public void registerCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("thulium").then(
                        Commands.m_82127_("profile")
                                .then(Commands.m_82127_("start").executes(context -> {
                                    // Failures are reported in chat and the log rather than
                                    // thrown, and the command returns 1 either way.
                                    try {
                                        start();
                                        context.getSource().m_288197_(() -> Component.m_237113_(
                                                "Thulium profiling started. Play normally, then run /thulium profile stop."), false);
                                    } catch (Exception exception) {
                                        ThuliumMod.LOGGER.error("[Thulium/Profile] Could not start profile.", exception);
                                        context.getSource().m_81352_(Component.m_237113_(
                                                "Could not start profiling: " + exception.getMessage()));
                                    }
                                    return 1;
                                }))
                                .then(Commands.m_82127_("stop").executes(context -> {
                                    try {
                                        ProfileResult result = stop();
                                        context.getSource().m_288197_(() -> Component.m_237113_(
                                                        "Profile saved: " + result.framesCsv() + " and "
                                                                + result.cpuRecording()
                                                                + " (" + result.frameCount() + " frames, median "
                                                                + String.format(Locale.ROOT, "%.2f", result.medianMs())
                                                                + " ms, p95 "
                                                                + String.format(Locale.ROOT, "%.2f", result.p95Ms())
                                                                + " ms)."),
                                                false);
                                    } catch (Exception exception) {
                                        ThuliumMod.LOGGER.error("[Thulium/Profile] Could not save profile.", exception);
                                        context.getSource().m_81352_(Component.m_237113_(
                                                "Could not save profile: " + exception.getMessage()));
                                    }
                                    return 1;
                                }))
                )
        );
    }

    /**
     * The state reset, directory creation and array allocation all happen before the recording
     * starts, so any failure here leaves active false.
     */
    private static void start() throws Exception {
        if (active) throw new IllegalStateException("A recording is already running.");
        frameCount = 0;
        omittedFrames = 0L;
        lastFrameNanos = 0;
        outputDirectory = FMLPaths.GAMEDIR.get().resolve("thulium-profiles");
        Files.createDirectories(outputDirectory);
        frameTimesMs = new double[MAX_FRAMES];

        Recording next = new Recording(Configuration.getConfiguration("profile"));
        next.setName("Thulium client performance");
        // Caps the recording at 256 MiB.
        next.setMaxSize(256L * 1024L * 1024L);
        next.disable("jdk.Deoptimization");
        try {
            next.start();
        } catch (RuntimeException exception) {
            next.close();
            throw exception;
        }
        recording = next;
        active = true;
    }

    @SubscribeEvent
    public void onRenderTick(TickEvent.RenderTickEvent event) {
        // Only the END phase is timed, so each frame contributes one timestamp.
        if (!active || event.phase != TickEvent.Phase.END) return;
        long now = System.nanoTime();
        if (lastFrameNanos != 0L) {
            if (frameCount < frameTimesMs.length) {
                // For example, ticks 16,666,667 ns apart store 16.666667 ms.
                frameTimesMs[frameCount++] = (now - lastFrameNanos) / 1_000_000D;
            } else {
                omittedFrames++;
            }
        }
        lastFrameNanos = now;
    }

    private static ProfileResult stop() throws IOException {
        if (!active) throw new IllegalStateException("Start a recording first with /thulium profile start.");
        // Cleared first so render ticks stop appending. If the dump below throws, recording is
        // already null and active false, so start can be run again.
        active = false;

        String stamp = FILE_STAMP.format(LocalDateTime.now());
        Path csvPath = outputDirectory.resolve("thulium-frames-" + stamp + ".csv");
        Path jfrPath = outputDirectory.resolve("thulium-cpu-" + stamp + ".jfr");

        Recording finished = recording;
        recording = null;
        if (finished == null) throw new IllegalStateException("The JFR recording is unavailable.");
        // try-with-resources closes the recording even when stop or dump throws, and the .jfr file
        // is written before the CSV.
        try (finished) {
            finished.stop();
            finished.dump(jfrPath);
        }

        // Only the filled prefix is copied and sorted for the percentiles; the CSV below still
        // uses capture order from the unsorted array.
        double[] sorted = Arrays.copyOf(frameTimesMs, frameCount);
        Arrays.sort(sorted);
        double median = percentile(sorted, 0.50D);
        double p95 = percentile(sorted, 0.95D);
        double p99 = percentile(sorted, 0.99D);
        // With zero frames the mean is reported as 0 rather than NaN.
        double mean = frameCount == 0 ? 0.0D : Arrays.stream(sorted).average().orElse(0.0D);

        try (BufferedWriter writer = Files.newBufferedWriter(csvPath, StandardCharsets.UTF_8)) {
            writer.write("frame_index,frame_time_ms\n");
            for (int i = 0; i < frameCount; i++) {
                writer.write(Integer.toString(i));
                writer.write(',');
                writer.write(Double.toString(frameTimesMs[i]));
                writer.newLine();
            }
        }

        ThuliumMod.LOGGER.info(
                "[Thulium/Profile] Saved {} frames; mean={} ms, median={} ms, p95={} ms, p99={} ms, omitted={}.",
                frameCount, mean, median, p95, p99, omittedFrames);
        // Releases the roughly 1.44 MB array (180,000 doubles × 8 bytes).
        frameTimesMs = null;
        return new ProfileResult(csvPath, jfrPath, frameCount, median, p95);
    }

    /**
     * Nearest-rank percentile: index = ceil(p·n) − 1, clamped to the last element. For example, n
     * = 20 and p = 0.5 give index 9, the 10th smallest value, and n = 1 gives index 0. An empty
     * array yields 0.
     */
    private static double percentile(double[] sorted, double percentile) {
        if (sorted.length == 0) return 0.0D;
        int index = Math.min(sorted.length - 1,
                (int) Math.ceil(percentile * sorted.length) - 1);
        return sorted[index];
    }

    /**
     * Carries the file paths and summary numbers back to the stop command for its chat message.
     */
    private record ProfileResult(Path framesCsv, Path cpuRecording, int frameCount,
                                 double medianMs, double p95Ms) {}
}
