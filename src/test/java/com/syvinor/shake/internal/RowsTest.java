package com.syvinor.shake.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.view.CanvasElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@RunWith(RobolectricTestRunner.class)
public class RowsTest {

    @Test
    public void attachmentStripSendsEachTapToItsOwnCallback() {
        Context context = RuntimeEnvironment.getApplication();
        View view = LayoutInflater.from(context).inflate(R.layout.shake_sdk_component_files, new FrameLayout(context), false);
        FileListViewHolder holder = new FileListViewHolder(view);
        List<String> calls = new ArrayList<>();
        Attachment image = new Attachment("/none/a.png", "/none/a.png", "a", "png", "image/png");
        holder.setComponent(new ChoiceListItem(
                Arrays.asList(new FilesImageItem(image.getId(), image, 1), new DefaultFeedbackType()),
                () -> { calls.add("add"); return Unit.INSTANCE; },
                record(calls, "remove"), record(calls, "video"), record(calls, "image"), record(calls, "other"),
                -1, 4));
        holder.bind();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        // The safe click listener lets a click through once a second has passed on the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        RecyclerView strip = (RecyclerView) view;
        assertEquals(2, strip.getChildCount());
        strip.getChildAt(0).performClick();
        strip.getChildAt(1).performClick();

        assertEquals(Arrays.asList("image 0", "add"), calls);
    }

    @Test
    public void drawingOnAnImageKeepsItsRowAndRebindsItWithTheNewAttachment() {
        ChatItemDiffCallback diff = new ChatItemDiffCallback();
        Attachment image = new Attachment("/a.png", "/a-edit.png", "a", "png", "image/png");
        Attachment drawnOn = new Attachment("/a.png", "/a-edit.png", "a", "png", "image/png", image.getId(),
                Collections.singletonList(new CanvasElement()), null);
        FilesImageItem before = new FilesImageItem(image.getId(), image, 1);
        FilesImageItem after = new FilesImageItem(image.getId(), drawnOn, 1);

        assertTrue(diff.areItemsTheSame(before, after));
        assertFalse(diff.areContentsTheSame(before, after));
        assertSame(drawnOn, diff.getChangePayload(before, after));
        assertTrue(diff.areContentsTheSame(before, new FilesImageItem(image.getId(), new Attachment(
                "/a.png", "/a-edit.png", "a", "png", "image/png", image.getId(), null, null), 1)));
    }

    private static Function1<Integer, Unit> record(List<String> calls, String name) {
        return position -> {
            calls.add(name + " " + position);
            return Unit.INSTANCE;
        };
    }
}
