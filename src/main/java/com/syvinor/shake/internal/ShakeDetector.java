/*
 * Marks each accelerometer sample as over or under the threshold and appends it to a short window
 * of recent samples. When the window spans long enough and is mostly marked, it is emptied and the
 * listener runs. The window is a singly linked queue that reuses freed nodes. start,
 * setSensitivity and stop share the sensor and threshold fields, and start must succeed before any
 * samples arrive.
 */
package com.syvinor.shake.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Flags a shake when enough recent samples exceed the threshold within the time window. The
 * listener fires once per detected shake, and the window then starts empty.
 */
public class ShakeDetector implements SensorEventListener {
    public interface ShakeListener { void onShake(); }

    private final ShakeListener listener;
    /**
     * accelerometer is non-null only while registered, and sensorManager is set together with it,
     * so stop can rely on it.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private double threshold = 0.0;

    /**
     * One sample: its time in nanoseconds, whether it passed the threshold, and the next newer
     * entry.
     */
    public static class Entry {
        long timestamp;
        boolean flagged;
        Entry next;
    }

    /**
     * Reuses Entry nodes freed by the window, so steady sensor input allocates only while the pool
     * holds fewer nodes than the window.
     */
    public static class NodePool {
        /**
         * Top of a stack of free entries linked through next.
         */
        private Entry head;

        Entry obtain() {
            if (head != null) {
                Entry node = head;
                head = node.next;
                return node;
            }
            return new Entry();
        }

        /**
         * Overwrites next, so a node must be unlinked from the window before it is recycled.
         */
        void recycle(Entry node) {
            node.next = head;
            head = node;
        }
    }

    /**
     * FIFO of samples from head (oldest) to tail (newest); size and flaggedCount always match the
     * linked entries.
     */
    public static class ShakeEventWindow {
        private final NodePool pool = new NodePool();
        private Entry head;
        private Entry tail;
        private int size;
        private int flaggedCount;

        void add(long now, boolean flagged) {
            // Drops samples older than 0.5 s before adding; SensorEvent timestamps are in
            // nanoseconds.
            trim(now - 500000000L);

            Entry entry = pool.obtain();
            entry.timestamp = now;
            entry.flagged = flagged;
            // A pooled node's next still points into the free list, so it is cleared before
            // linking.
            entry.next = null;

            if (tail != null) {
                tail.next = entry;
            }
            tail = entry;
            if (head == null) {
                head = entry;
            }

            size++;
            if (flagged) {
                flaggedCount++;
            }
        }

        boolean isShaking() {
            // Sizes 1 to 3 need 0, 1 and 1 flagged samples, so the span check below is what stops
            // a few samples from triggering.
            if (tail == null || head == null) return false;
            // The window must span at least 0.25 s, so a burst of closely spaced samples cannot
            // trigger on its own.
            if (tail.timestamp - head.timestamp < 250000000L) return false;
            // About three quarters of the samples in the window must exceed the threshold.
            int required = (size >> 1) + (size >> 2);
            // The shifts round down: size 8 needs 4 + 2 = 6 flagged samples, and size 10 needs 5 +
            // 2 = 7.
            return flaggedCount >= required;
        }

        /**
         * Returns every node to the pool, leaving the window empty for the next shake.
         */
        void clear() {
            while (head != null) {
                Entry next = head.next;
                pool.recycle(head);
                head = next;
            }
            tail = null;
            size = 0;
            flaggedCount = 0;
        }

        /**
         * With four or more samples held and now at 1.0 s, the cutoff is 0.5 s: a head at 0.4 s is
         * dropped and one at 0.6 s stays. Writing cutoff - timestamp > 0 keeps the test right
         * across long overflow.
         */
        private void trim(long cutoff) {
            // size >= 4 keeps at least three entries, even when all of them are older than the
            // cutoff.
            while (size >= 4 && head != null && cutoff - head.timestamp > 0) {
                Entry dropped = head;
                if (dropped.flagged) {
                    flaggedCount--;
                }
                size--;
                head = dropped.next;
                if (head == null) {
                    tail = null;
                }
                pool.recycle(dropped);
            }
        }
    }

    private final ShakeEventWindow window = new ShakeEventWindow();

    public ShakeDetector(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * Calling again while started returns true without registering twice. If no sensor is
     * available, it returns false and stays stopped.
     */
    public boolean start(SensorManager manager) {
        if (accelerometer != null) {
            return true;
        }

        accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager = manager;
            // SENSOR_DELAY_FASTEST asks for samples as fast as the hardware delivers them.
            manager.registerListener(
                    this,
                    accelerometer,
                    SensorManager.SENSOR_DELAY_FASTEST
            );
        }

        return accelerometer != null;
    }

    /**
     * Values outside 1..1000 are clamped. Until this is called the threshold is 0, so any nonzero
     * reading is flagged.
     */
    public void setSensitivity(double sensitivity) {
        if (sensitivity > 1000.0) {
            sensitivity = 1000.0;
        }

        if (sensitivity < 1.0) {
            sensitivity = 1.0;
        }

        threshold = thresholdFor(sensitivity);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The flag uses the threshold in force at this sample; a later setSensitivity call does
        // not relabel stored samples.
        boolean flagged = isShake(event);
        long now = event.timestamp;

        window.add(now, flagged);

        if (window.isShaking()) {
            ShakeLogger.debug("Shake detected (" + window.flaggedCount + "/" + window.size + ")");
            // Cleared before notifying, so the next shake must build a fresh window. The log line
            // reads the counts before they are reset.
            window.clear();
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }

    public void stop() {
        if (accelerometer != null) {
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager = null;
            accelerometer = null;
            // Without this, old samples would count toward the first shake after a restart.
            window.clear();
        }
    }

    private boolean isShake(SensorEvent event) {
        // TYPE_ACCELEROMETER values are in m/s² and include gravity, so a device at rest reads
        // about 9.81; every threshold from setSensitivity is at least 12.5, above that.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Comparing squares avoids a square root. The threshold is never negative, so the result
        // matches a comparison of magnitudes.
        double magnitudeSq = x * x + y * y + z * z;
        return magnitudeSq > threshold * threshold;
    }

    // Maps a sensitivity of 1..1000 linearly onto a threshold of 12.5..25.0.
    private double thresholdFor(double sensitivity) {
        // For example, sensitivity 500.5 gives 18.75.
        return (sensitivity - 1.0) * 12.5 / 999.0 + 12.5;
    }
}
