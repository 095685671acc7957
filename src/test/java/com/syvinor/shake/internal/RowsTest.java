/*
 * Checks how ChatItemDiffCallback treats an image row whose attachment gained drawing: the same
 * item, changed contents, and the new attachment as the change payload, so the row is rebound
 * rather than replaced.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.view.CanvasElement;

import org.junit.Test;

import java.util.Collections;

public class RowsTest {

    @Test
    public void drawingOnAnImageKeepsItsRowAndRebindsItWithTheNewAttachment() {
        ChatItemDiffCallback diff = new ChatItemDiffCallback();
        Attachment image = new Attachment("/a.png", "/a-edit.png", "a", "png", "image/png");
        // Same paths and id as image, plus one CanvasElement.
        Attachment drawnOn = new Attachment("/a.png", "/a-edit.png", "a", "png", "image/png", image.getId(),
                Collections.singletonList(new CanvasElement()), null);
        FilesImageItem before = new FilesImageItem(image.getId(), image, 1);
        FilesImageItem after = new FilesImageItem(image.getId(), drawnOn, 1);

        assertTrue(diff.areItemsTheSame(before, after));
        assertFalse(diff.areContentsTheSame(before, after));
        assertSame(drawnOn, diff.getChangePayload(before, after));
        // An attachment with the same id and null canvas elements counts as unchanged content.
        assertTrue(diff.areContentsTheSame(before, new FilesImageItem(image.getId(), new Attachment(
                "/a.png", "/a-edit.png", "a", "png", "image/png", image.getId(), null, null), 1)));
    }
}
