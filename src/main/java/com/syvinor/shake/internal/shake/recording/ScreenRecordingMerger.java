/*
 * Merges screen-recording segments into one MP4 and then removes them. The segment files are
 * listed and sorted. Each one is opened with a MediaExtractor, and its samples are copied onto a
 * single MediaMuxer track, with their times shifted to follow the previous segment. The first
 * readable segment starts the muxer, and the segment directory is deleted whatever the outcome of
 * the try.
 */
package com.syvinor.shake.internal.shake.recording;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;

import com.syvinor.shake.internal.FileUtils;
import com.syvinor.shake.internal.ShakeLogger;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Joins the recorded segments of a directory, in name order, into one MP4 video, then deletes
 * them. A segment that cannot be read, such as one cut short by a crash, is left out.
 */
public class ScreenRecordingMerger {
    /**
     * Gap in microseconds added after a segment's last sample time, so the next segment's first
     * sample comes strictly later than it.
     */
    private static final long FRAME_US = 33_333;

    private final File segmentsDir;

    public ScreenRecordingMerger(File segmentsDir) {
        this.segmentsDir = segmentsDir;
    }

    /**
     * Writes the video at path; when no segment could be read, nothing is left there.
     */
    public void merge(String path) {
        File[] segments = segmentsDir.listFiles();
        if (segments == null || segments.length == 0) {
            return;
        }
        // Files sort by path, character by character, so segment names must sort that way in
        // recording order. An empty or unlistable directory has already returned before the try,
        // so it is neither merged nor deleted.
        Arrays.sort(segments);
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int track = -1;
            long offset = 0;
            // One reused buffer holds a single sample at a time, and info.size records how much of
            // it is filled.
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (File segment : segments) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(segment.getPath());
                    // A recording holds one track, the video.
                    extractor.selectTrack(0);
                    // The first readable segment's format fixes the single output track, and later
                    // segments are written into that track as they are.
                    if (track < 0) {
                        track = muxer.addTrack(extractor.getTrackFormat(0));
                        muxer.start();
                    }
                    long last = offset;
                    while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                        info.offset = 0;
                        // Sample times restart in each segment and are shifted by offset. If the
                        // first segment's last sample is at 9,966,667 µs, offset becomes
                        // 10,000,000, and the next segment's sample at 0 is written at 10,000,000.
                        info.presentationTimeUs = offset + extractor.getSampleTime();
                        // Only the sync flag is carried over, as the key-frame flag. Other
                        // extractor flags are dropped.
                        info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                        muxer.writeSampleData(track, buffer, info);
                        last = info.presentationTimeUs;
                        extractor.advance();
                    }
                    offset = last + FRAME_US;
                } catch (Exception e) {
                    ShakeLogger.debugWithThrowable("Skipped an unreadable recording segment.", e);
                } finally {
                    extractor.release();
                }
            }
            // When no segment was readable the muxer was never started, so stop throws and the
            // catch below deletes the file that the constructor created.
            muxer.stop();
        } catch (Exception e) {
            ShakeLogger.error("Failed to merge the screen recording", e);
            new File(path).delete();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            FileUtils.deleteRecursively(segmentsDir, true);
        }
    }
}
