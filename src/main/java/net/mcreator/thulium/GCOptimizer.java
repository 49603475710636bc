package net.mcreator.thulium;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * GC-оптимизатор: пулы объектов и мониторинг памяти.
 *
 * Пулы:
 *  - float[16]
 *  - int[4]
 *  - ArrayList
 *  - StringBuilder
 *
 * Каждый пул синхронизируется на самом себе; вернуть в пул можно до двойного начального размера.
 */
public final class GCOptimizer {

    // ── float[16] пул ──
    private static final int FLOAT_ARRAY_POOL_SIZE = 64;
    private static final int FLOAT_ARRAY_LENGTH = 16;
    /**
     * Pools are LIFO through push and pop, and ArrayDeque is not thread-safe, so each pool is
     * locked on itself around every access.
     */
    private static final Deque<float[]> floatArrayPool =
        new ArrayDeque<>(FLOAT_ARRAY_POOL_SIZE);

    // ── int[4] пул ──
    private static final int INT_ARRAY_POOL_SIZE = 32;
    private static final int INT_ARRAY_LENGTH = 4;
    private static final Deque<int[]> intArrayPool =
        new ArrayDeque<>(INT_ARRAY_POOL_SIZE);

    // ── ArrayList пул ──
    private static final int LIST_POOL_SIZE = 32;
    private static final Deque<ArrayList<?>> listPool =
        new ArrayDeque<>(LIST_POOL_SIZE);

    // ── StringBuilder пул ──
    private static final int SB_POOL_SIZE = 16;
    private static final Deque<StringBuilder> sbPool =
        new ArrayDeque<>(SB_POOL_SIZE);

    // Ограничение частоты предупреждений о памяти
    private static long lastWarnTime = 0;
    private static final long WARN_INTERVAL_MS = 120_000; // 2 минуты

    private GCOptimizer() {}

    /**
     * Заполняет пулы и регистрирует тик-обработчик мониторинга памяти.
     */
    public static void applyEarlyOptimizations() {

        // Each call adds another full batch and a second tick handler, so this is meant to run
        // once.
        for (int i = 0; i < FLOAT_ARRAY_POOL_SIZE; i++) {
            floatArrayPool.push(new float[FLOAT_ARRAY_LENGTH]);
        }

        for (int i = 0; i < INT_ARRAY_POOL_SIZE; i++) {
            intArrayPool.push(new int[INT_ARRAY_LENGTH]);
        }

        for (int i = 0; i < LIST_POOL_SIZE; i++) {
            listPool.push(new ArrayList<>(16));
        }

        for (int i = 0; i < SB_POOL_SIZE; i++) {
            sbPool.push(new StringBuilder(128));
        }

        MinecraftForge.EVENT_BUS.register(new GCTickHandler());

        ThuliumMod.LOGGER.info("[Thulium/GC] Object pools initialized (float {}, int {}, list {}, sb {}).",
            FLOAT_ARRAY_POOL_SIZE, INT_ARRAY_POOL_SIZE, LIST_POOL_SIZE, SB_POOL_SIZE);
    }

    // ── float[] pool API ──

    /** Взять float[16] из пула. Никогда не null. */
    public static float[] borrowFloatArray() {
        // The lock covers only the pop. An empty pool falls through to a fresh allocation outside
        // the lock, so borrowing never blocks on allocation.
        synchronized (floatArrayPool) {
            if (!floatArrayPool.isEmpty()) return floatArrayPool.pop();
        }
        // Пул пуст — создаём новый
        return new float[FLOAT_ARRAY_LENGTH];
    }

    /** Вернуть float[16] в пул. Массивы другой длины игнорируются. */
    public static void returnFloatArray(float[] arr) {
        // Rejecting other lengths keeps the promise that every borrowed array has length 16.
        if (arr == null || arr.length != FLOAT_ARRAY_LENGTH) return;
        synchronized (floatArrayPool) {
            // Returns are accepted up to twice the initial fill, 128 arrays here; beyond that the
            // array is dropped. Zeroing means a borrower never sees old values.
            if (floatArrayPool.size() < FLOAT_ARRAY_POOL_SIZE * 2) {
                Arrays.fill(arr, 0f);
                floatArrayPool.push(arr);
            }
        }
    }

    // ── int[] pool API ──

    /** Взять int[4] из пула. */
    public static int[] borrowIntArray() {
        synchronized (intArrayPool) {
            if (!intArrayPool.isEmpty()) return intArrayPool.pop();
        }
        return new int[INT_ARRAY_LENGTH];
    }

    /** Вернуть int[4] в пул. */
    public static void returnIntArray(int[] arr) {
        if (arr == null || arr.length != INT_ARRAY_LENGTH) return;
        synchronized (intArrayPool) {
            if (intArrayPool.size() < INT_ARRAY_POOL_SIZE * 2) {
                Arrays.fill(arr, 0);
                intArrayPool.push(arr);
            }
        }
    }

    // ── ArrayList pool API ──

    /** Взять пустой ArrayList из пула. */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> borrowList() {
        synchronized (listPool) {
            if (!listPool.isEmpty()) {
                // The cast is unchecked. The list is cleared both on return and on borrow, so it
                // is always empty when handed out.
                ArrayList<T> list = (ArrayList<T>) listPool.pop();
                list.clear();
                return list;
            }
        }
        return new ArrayList<>(16);
    }

    /** Вернуть ArrayList в пул. */
    public static void returnList(ArrayList<?> list) {
        if (list == null) return;
        synchronized (listPool) {
            if (listPool.size() < LIST_POOL_SIZE * 2) {
                list.clear();
                listPool.push(list);
            }
        }
    }

    // ── StringBuilder pool API ──

    /** Взять StringBuilder из пула. */
    public static StringBuilder borrowStringBuilder() {
        synchronized (sbPool) {
            if (!sbPool.isEmpty()) {
                StringBuilder sb = sbPool.pop();
                sb.setLength(0);
                return sb;
            }
        }
        return new StringBuilder(128);
    }

    /** Вернуть StringBuilder в пул. */
    public static void returnStringBuilder(StringBuilder sb) {
        if (sb == null) return;
        synchronized (sbPool) {
            if (sbPool.size() < SB_POOL_SIZE * 2) {
                sb.setLength(0);
                // Обрезаем capacity, если слишком большая
                if (sb.capacity() > 4096) {
                    sb.trimToSize();
                }
                sbPool.push(sb);
            }
        }
    }

    // ── Мониторинг памяти ──

    /**
     * Тик-обработчик мониторинга памяти. GC не вызывает, только пишет в debug-лог.
     */
    public static final class GCTickHandler {

        private int tick = 0;

        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            // Acts on every 20th END tick.
            if (++tick % 20 != 0) return; // каждые 20 тиков

            monitorMemory();
        }

        private void monitorMemory() {
            Runtime runtime = Runtime.getRuntime();
            long maxMemory = runtime.maxMemory();
            // Guards the division below against a zero or negative limit.
            if (maxMemory <= 0) return; // safety
            // For example, 3.5 GB used of a 4 GB max gives 0.875, which is over 0.85 and logs if
            // two minutes have passed.
            long usedMemory = runtime.totalMemory() - runtime.freeMemory();
            double usagePercent = (double) usedMemory / maxMemory;

            long now = System.currentTimeMillis();
            // Выше 85% — только сообщение, не чаще раза в WARN_INTERVAL_MS
            if (usagePercent > 0.85 && now - lastWarnTime > WARN_INTERVAL_MS) {
                lastWarnTime = now;
                ThuliumMod.LOGGER.debug("[Thulium/GC] Memory usage high ({}%). Not forcing GC (a forced collection usually causes more stutter than it removes).",
                    (int)(usagePercent * 100));
            }
        }
    }
}
