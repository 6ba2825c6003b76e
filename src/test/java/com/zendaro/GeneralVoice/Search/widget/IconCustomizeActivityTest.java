/*
 * Tests the colour editor that WidgetConfigure opens. It reads the starting outer and inner
 * colours from its intent, offers the colour array in two grids, redraws a preview as cells are
 * picked, and returns the picks on OK. The input key for the inner colour starts with a lower-case
 * letter while the result key starts with a capital, and the test checks both forms.
 */
package com.zendaro.GeneralVoice.Search.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.zendaro.GeneralVoice.Search.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconCustomizeActivityTest {

	private static void pick(GridView grid, int position) {
		// Passes the cell's view, position and id, as a real tap on that cell would.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void gridsSetTheOuterAndInnerColoursAndOkReturnsThem() {
		Intent intent = new Intent().putExtra("OuterColor", "#0000CD").putExtra("innerColor", "#87CEFA");
		IconCustomizeActivity activity = Robolectric.buildActivity(IconCustomizeActivity.class, intent).setup().get();
		String[] colors = activity.getResources().getStringArray(R.array.colors);
		GridView left = (GridView) activity.findViewById(R.id.gridViewLeft);
		GridView right = (GridView) activity.findViewById(R.id.gridViewRight);
		assertEquals(colors.length, left.getAdapter().getCount());
		assertEquals(colors.length, right.getAdapter().getCount());
		// Each cell's background is its own entry of the colour array.
		assertEquals(Color.parseColor(colors[3]), ((android.graphics.drawable.ColorDrawable) left.getChildAt(3).getBackground()).getColor());

		pick(left, 1);
		pick(right, 2);
		Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_iconsetting)).getDrawable()).getBitmap();
		// The preview paints the outer pick at (20,67) and the inner pick at its centre, (67,67).
		assertEquals(Color.parseColor(colors[1]), preview.getPixel(20, 67));
		assertEquals(Color.parseColor(colors[2]), preview.getPixel(67, 67));

		activity.findViewById(R.id.btn_icon_setting_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(colors[1], shadowOf(activity).getResultIntent().getStringExtra("OuterColor"));
		assertEquals(colors[2], shadowOf(activity).getResultIntent().getStringExtra("InnerColor"));
		assertTrue(activity.isFinishing());
	}
}
