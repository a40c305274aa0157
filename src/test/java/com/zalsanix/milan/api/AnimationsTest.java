/*
 * Runs the two animation tasks on views made from the test activity and drives them to completion
 * with MilanStart.idleUntil. The fade must end at full opacity. The horizontal scroll must report
 * pre before post once each, start at minus the view's 40 px width and stop just past the measured
 * width of the text.
 */
package com.zalsanix.milan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanix.milan.api.animations.ImageViewFadeInTask;
import com.zalsanix.milan.api.animations.ScrollViewAutoScrollTextHorizontal;
import com.zalsanix.milan.start.MilanStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AnimationsTest extends MilanTestBase {

	@Test
	public void imageFadesInToFullAlpha() {
		ImageView image = new ImageView(activity());
		ImageViewFadeInTask fade = new ImageViewFadeInTask();
		fade.execute(image);
		assertTrue(MilanStart.idleUntil(() -> fade.getStatus() == AsyncTask.Status.FINISHED));
		// 255 is the largest image alpha, so the fade ends fully opaque.
		assertEquals(255, image.getImageAlpha());
	}

	@Test
	public void textScrollsOnceFromRightToLeft() throws Exception {
		final List<String> events = new ArrayList<String>();
		TextView text = new TextView(activity());
		text.setText("Island Pizzeria");
		// The 40 px layout width is what makes the expected starting scroll -40.
		text.layout(0, 0, 40, 20);
		new ScrollViewAutoScrollTextHorizontal(activity(), text, new ScrollViewAutoScrollTextHorizontal.AutoScrollTextListener() {
			public void onPreExecute() {
				events.add("pre");
			}

			public void onPostExecute() {
				events.add("post");
			}
		}).execute();
		// it starts with the text just past the right edge
		int start = text.getScrollX();
		assertTrue(MilanStart.idleUntil(() -> events.contains("post")));
		assertEquals(Arrays.asList("pre", "post"), events);
		assertEquals(-40, start);
		// it stops at the first 2 px step past the text's width
		Rect bounds = new Rect();
		text.getPaint().getTextBounds("Island Pizzeria", 0, 15, bounds);
		// Measures the same 15 characters that were set on the view, and accepts a stop in the
		// range width + 1 to width + 2.
		assertTrue(text.getScrollX() > bounds.width() && text.getScrollX() <= bounds.width() + 2);
	}
}
