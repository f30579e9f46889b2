/*
 * Publishes through LostAndFoundSendActivity and checks the results on the list screens served
 * back by the server: a text post, a post with a gallery picture, a lost item with a camera photo,
 * and a comment on it. The picker and the camera are answered by hand: a PNG of one solid colour
 * is served for a content uri or written to the camera's output file, and the photo is later
 * recognised by that colour. The last test opens a photo large and drives SeeBigImageActivity's
 * image matrix with synthetic touches for drag, fling and pinch. Native graphics give the bitmaps
 * real pixels.
 */
package com.example.activity;

import static org.junit.Assert.*;
import static com.example.activity.PostJobsTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.*;

import com.example.data.TieZi;
import com.example.demo.*;
import com.example.hfdemo.R;
import com.example.util.MyUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.URL;
import java.nio.file.*;

/** Publish a post (text, gallery, camera), lost and found, see an image large. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishJobsTest extends AppTestCase {
	/**
	 * Items the server already holds: the card belongs in tab 0 (招领), the umbrella in tab 1 (失物).
	 */
	private static final String CARD = "捡到一张校园卡，姓名刘某某", UMBRELLA = "在三食堂丢了一把蓝色雨伞";

	/**
	 * Opens the lost-and-found screen as 1002 from the main menu, then waits until tab 0 shows the
	 * card and tab 1 has a row beyond its header and footer.
	 */
	private LostAndFoundActivity lostAndFound() {
		MainActivity main = signIn("1002", "654321");
		MainScreenTest.menu(main, "菜单", "失物招领");
		LostAndFoundActivity laf = Robolectric.buildActivity(LostAndFoundActivity.class, shadowOf(main).getNextStartedActivity()).setup()
				.recreate().get(); // as after a rotation: the restored tabs keep their types
		waitFor(() -> tab(laf, 0).isShown() && row(tab(laf, 0), CARD) != null && tab(laf, 1).getCount() > 2);
		return laf;
	}

	/**
	 * Pager fragments are found by the tag FragmentPagerAdapter gives them, built from the pager
	 * id and the page index.
	 */
	private static ListView tab(FragmentActivity a, int page) {
		return (ListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_main_pager + ":" + page)
				.getView().findViewById(R.id.mListView);
	}

	/**
	 * An 80 x 60 picture of one solid colour, as PNG bytes.
	 */
	private static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * The send screen's title shows which section it posts to.
	 */
	private static Activity openSend(Activity from, String add, String title) {
		click(from.getWindow().getDecorView(), add);
		Activity send = Robolectric.buildActivity(LostAndFoundSendActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		assertEquals(title, ((TextView) send.findViewById(R.id.send_text)).getText().toString());
		return send;
	}

	/**
	 * Item 0 of the 添加图片 dialog is the gallery and item 1 the camera; the intent returned is the
	 * one the screen started.
	 */
	private static Intent pick(Activity send, int item) {
		click(send.getWindow().getDecorView(), "添加图片");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		return shadowOf(send).getNextStartedActivity();
	}

	/** Picks a picture of that colour in the gallery, as a picker answers. */
	private static void gallery(Activity send, int color) {
		Intent picker = pick(send, 0);
		// A fresh uri each time, whose content the resolver shadow serves as the PNG.
		Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime() % 100000);
		byte[] image = png(color);
		shadowOf(send.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(image));
		shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private static void publish(Activity send, String text) {
		((EditText) send.findViewById(R.id.content_text)).setText(text);
		ShadowToast.reset();
		click(send.getWindow().getDecorView(), "发表");
		waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The photo of that row as the server served it, once it shows that colour. */
	private static Bitmap photo(ListView lv, String title, int color) {
		Bitmap[] b = new Bitmap[1];
		waitFor(() -> {
			View r = row(lv, title);
			if (r == null || !(r.findViewById(R.id.home_photo_item_photo).getBackground() instanceof BitmapDrawable))
				return false;
			int p = (b[0] = ((BitmapDrawable) r.findViewById(R.id.home_photo_item_photo).getBackground()).getBitmap()).getPixel(5, 5);
			return Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.blue(p) - Color.blue(color)) < 16;
		});
		return b[0];
	}

	@Test
	public void publishTextAndGalleryPhoto() {
		MainActivity main = signIn("1002", "654321");
		MainScreenTest.menu(main, "菜单", "交流空间");
		ListView lv = (ListView) main.findViewById(R.id.mListView);
		String text = "文字" + System.nanoTime() % 100000, withPhoto = text + "配图";
		// a picked image taken off with 删除, then a camera closed without a photo: the text goes alone
		Activity send = openSend(main, "发帖", "交流空间");
		gallery(send, Color.GREEN);
		click(send.getWindow().getDecorView(), "删除");
		shadowOf(send).receiveResult(pick(send, 1), Activity.RESULT_CANCELED, null);
		// The picked image was removed and the camera gave nothing, so no thumbnail is shown.
		assertEquals(View.GONE, send.findViewById(R.id.image_show_small_layout_1).getVisibility());
		publish(send, text);

		gallery(send = openSend(main, "发帖", "交流空间"), Color.BLUE);
		publish(send, withPhoto);

		waitFor(() -> lv.isShown());
		pull(lv);
		// The scale is the smaller of 120 / 80 and 120 / 60, which is 1.5, so the height 60
		// becomes 90.
		assertEquals(90, photo(lv, withPhoto, Color.BLUE).getHeight()); // 80x60 fitted into 120x120
		// The text-only post shows no photo view.
		assertEquals(View.GONE, row(lv, text).findViewById(R.id.home_photo_item_photo).getVisibility());
	}

	@Test
	public void lostAndFoundTabsAndCameraPost() throws Exception {
		LostAndFoundActivity laf = lostAndFound();
		String t0 = screenText(tab(laf, 0)), t1 = screenText(tab(laf, 1));
		assertTrue(t1.contains(UMBRELLA) && !t0.contains(UMBRELLA) && !t1.contains(CARD));
		// The default tab is 招领, so its send screen has that title; that screen is left open.
		openSend(laf, "发布", "招领");

		click(laf.getWindow().getDecorView(), "失物");
		Activity send = openSend(laf, "发布", "失物");
		Intent camera = pick(send, 1);
		// The camera was asked to write to this path, so the test writes a red PNG there before
		// returning the result.
		String file = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		Files.write(Paths.get(file), png(Color.RED));
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
		String text = "丢了耳机" + System.nanoTime() % 100000;
		publish(send, text);

		pull(tab(laf, 1));
		photo(tab(laf, 1), text, Color.RED);
		// the multipart body reached the server whole: it serves back the very bytes of the photo
		TieZi mine = (TieZi) tab(laf, 1).getItemAtPosition(1);
		assertEquals(text, mine.getTitle());
		try (InputStream in = new URL(MyUrl.Image + mine.getPhoto()).openStream()) {
			assertArrayEquals(Files.readAllBytes(Paths.get(file)), in.readAllBytes());
		}
		// a comment under it, from the 失物 page's own panel
		row(tab(laf, 1), text).findViewById(R.id.home_photo_item_comment_count).performClick();
		// The comment panel belongs to the tab's page, the list's parent.
		View page = (View) tab(laf, 1).getParent();
		((EditText) page.findViewById(R.id.chat_content)).setText("在图书馆见过");
		ShadowToast.reset();
		click(page, "发送");
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		pull(tab(laf, 1));
		pause(1000);
		waitForLines(tab(laf, 1), text, "李四:在图书馆见过\n");

		pull(tab(laf, 0));
		pause(1500);
		// Tab 0 keeps only 招领 items, so the new lost post does not show there.
		assertTrue(row(tab(laf, 0), CARD) != null && row(tab(laf, 0), text) == null);
	}

	@Test
	public void photoTapShowsImageLargeToDragFlingAndPinch() {
		LostAndFoundActivity laf = lostAndFound();
		row(tab(laf, 0), CARD).findViewById(R.id.home_photo_item_photo).performClick();
		Intent big = shadowOf(laf).getNextStartedActivity();
		// The photo's file name is passed on as the imgUrl extra.
		assertEquals("a4.png", big.getStringExtra("imgUrl"));
		ImageView v = (ImageView) Robolectric.buildActivity(SeeBigImageActivity.class, big).setup().get().findViewById(R.id.image);
		waitFor(() -> v.getDrawable() != null && v.getDrawable().getIntrinsicWidth() == 160); // a4.png is 160x100
		float[] start = values(v);
		// Fitted to the view's width, so the starting scale is width / 160.
		assertEquals(v.getWidth() / 160f, start[Matrix.MSCALE_X], 0.01);

		swipe(v, 50, 6); // slow, and the finger rests before it lifts: a drag only
		pause(300);
		// A drag moves the image exactly as far as the finger, 100 px each way.
		assertEquals(start[Matrix.MTRANS_X] + 100, values(v)[Matrix.MTRANS_X], 0.5);
		assertEquals(start[Matrix.MTRANS_Y] + 100, values(v)[Matrix.MTRANS_Y], 0.5);
		swipe(v, 10, 0);
		float lift = values(v)[2], gliding, stopped; // MTRANS_X: it glides on after the lift, then stops
		pause(200);
		gliding = values(v)[2];
		pause(3000);
		stopped = values(v)[2];
		pause(300);
		// The glide keeps moving the same way after the lift and has come to rest within three
		// seconds.
		assertTrue(lift < gliding && gliding < stopped && stopped == values(v)[2]);

		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 8; i++) { // a second finger comes down, both move apart, then lift
			float h = 200 + Math.min(i, 6) * 60;
			// Actions are 0 down, 0x105 second pointer down at index 1, 2 move, 0x106 second
			// pointer up, and 1 up; the first and last events carry one finger, the rest two at x
			// 300 - h and 300 + h, with h growing by 60 up to 560.
			touch(v, t + i * 30, new int[] { 0, 0x105, 2, 2, 2, 2, 2, 0x106, 1 }[i], i % 8 == 0 ? new float[] { 300 - h, 600 } : new float[] { 300 - h, 600, 300 + h, 600 });
		}
		// The fingers end 1120 px apart against 520 at the second down, about 2.15 times, and the
		// scale must grow past 1.5 times.
		assertTrue(values(v)[Matrix.MSCALE_X] > start[Matrix.MSCALE_X] * 1.5);
	}

	private static float[] values(ImageView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		return m;
	}

	/** A finger moves by (100, 100) in five steps, rests some steps, lifts. */
	private static void swipe(View v, int stepMillis, int rest) {
		// Steps 0 to 6 + rest, each stepMillis long: a down, moves of 20 px each way per step up
		// to step 5, further moves in place while resting, then the up.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6 + rest; i++)
			touch(v, t + i * stepMillis, i == 0 ? 0 : i == 6 + rest ? 1 : 2, 300 + Math.min(i, 5) * 20, 600 + Math.min(i, 5) * 20);
	}

	/** A touch event with a finger at each (x, y) pair. */
	private static void touch(View v, long time, int action, float... xy) {
		// Pointer ids are 0, 1 and so on in pair order; the pointer count is half the number of
		// coordinates.
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < p.length; i++) {
			(p[i] = new MotionEvent.PointerProperties()).id = i;
			(c[i] = new MotionEvent.PointerCoords()).x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		// Down time equals event time, with metaState and buttonState 0, precision 1 on both axes,
		// and device, edge flags, source and flags all 0.
		v.dispatchTouchEvent(MotionEvent.obtain(time, time, action, p.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
