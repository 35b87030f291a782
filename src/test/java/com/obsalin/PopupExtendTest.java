/*
 * Robolectric tests of PopupExtend's sheet dialog. Each show builds a new dialog from the rows
 * added since the previous show. The listener receives a view carrying the clicked row's tag, or a
 * tag of 0 when the dialog is cancelled.
 */
package com.obsalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupExtendTest {

    @Test
    public void clickHandsTheTagAndCancelHandsZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> tags = new ArrayList<>();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tags.add(v.getTag());
            }
        };
        PopupExtend popup = new PopupExtend(activity);
        // addView and setTitle return the popup, so a sheet is built in one chain, with rows in
        // the order they were added.
        popup.addView("拍照", 1).addView("相册", 2).setTitle("选择图片").show(listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.popuptitle);
        assertEquals("选择图片", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        LinearLayout body = dialog.findViewById(R.id.popupbody);
        // Child 1 is the second row added, "相册".
        assertEquals("相册", ((TextView) body.getChildAt(1)).getText().toString());
        body.getChildAt(1).performClick();
        // Dismissal may be posted, so the looper is idled before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        popup.addView("拍照", 1).show(listener);
        Dialog second = ShadowDialog.getLatestDialog();
        // Each show creates a new dialog rather than reusing the last one.
        assertNotSame(dialog, second);
        second.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // 2 comes from clicking the "相册" row and 0 from cancelling the second sheet.
        assertEquals(List.of(2, 0), tags);
    }

    @Test
    public void reopeningOnCancelGivesAFreshSheet() {
        final PopupExtend popup = new PopupExtend(Robolectric.buildActivity(Activity.class).setup().get());
        final List<Object> tags = new ArrayList<>();
        popup.addView("拍照", 1).show(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tags.add(v.getTag());
                // Only the first callback reopens the sheet, so the cancel and click that follow
                // do not reopen it again.
                if (tags.size() == 1) popup.addView("相册", 2).show(this);
            }
        });
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the one reopened from inside the cancel callback.
        LinearLayout body = ShadowDialog.getLatestDialog().findViewById(R.id.popupbody);
        // One row: the earlier "拍照" row was not carried over, so the reopened sheet holds only
        // "相册".
        assertEquals(1, body.getChildCount());
        body.getChildAt(0).performClick();
        // 0 comes from the cancel and 2 from clicking the reopened sheet's row.
        assertEquals(List.of(0, 2), tags);
    }
}
