/*
 * Drives a ColoringActivity opened on picture 1 under Robolectric and checks how it prepares the
 * picture, picks pens, fills on touch, and shares, saves or closes. Helpers press controls by
 * their visible text and send touches at bitmap pixel positions scaled to the view. They then read
 * the activity's current bitmap. The pixel constants refer to pic_1's drawing, so they must change
 * with it. penSize is package-visible so the selection tests reuse it.
 */
package com.obtanix.coloringdinoreal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ColoringActivityTest {
    // Points of pic_1, a 300 px dark ring: its middle, a point of the ring, and a point outside it.
    private static final int MIDDLE = 150, RING = 55, OUTSIDE = 20;
    private static final int WHITE = Color.WHITE;

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh activity. picI 1
     * picks pic_1, which the pixel constants depend on.
     */
    private final ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), ColoringActivity.class).putExtra("picI", 1)).setup().get();

    /** The dimension resource, pen_width or pen_active_width, whose size pen i now has; else 0. */
    static int penSize(ColoringActivity activity, int i) {
        // The view id is resolved from the name "pen" + i at run time. If i names no pen, pen is
        // null and the next line throws.
        View pen = activity.findViewById(activity.getResources().getIdentifier("pen" + i, "id", activity.getPackageName()));
        // Normal size is tried before active size, and both width and height must match. If the
        // two dimen pairs were equal, the normal one would be reported.
        for (int[] size : new int[][] {{R.dimen.pen_width, R.dimen.pen_height}, {R.dimen.pen_active_width, R.dimen.pen_active_height}})
            if (pen.getLayoutParams().width == (int) activity.getResources().getDimension(size[0])
                    && pen.getLayoutParams().height == (int) activity.getResources().getDimension(size[1]))
                return size[0];
        return 0;
    }

    private void click(int wordId) {
        ArrayList<View> found = new ArrayList<>();
        // Collects the views whose text contains the string, ignoring case, and clicks the first.
        // With no match, get(0) throws IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(wordId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private void touch(int action, int x, int y) {
        View view = activity.findViewById(R.id.coloringView);
        Bitmap bitmap = pixels();
        long now = SystemClock.uptimeMillis();
        // Aims at the centre of bitmap pixel (x, y) in view coordinates. With a 600 px wide view
        // over a 300 px bitmap, x 150 gives (150 + 0.5) * 600 / 300 = 301.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                (x + 0.5f) * view.getWidth() / bitmap.getWidth(), (y + 0.5f) * view.getHeight() / bitmap.getHeight(), 0));
    }

    private Bitmap pixels() {
        // Read at call time, so checks made after a touch see the fill.
        return activity.coloring.getBitmap();
    }

    @Test
    public void lightColoursTurnWhiteAndDarkOnesStay() {
        Bitmap original = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic_1);
        int light = 0, dark = 0;
        for (int x = 0; x < original.getWidth(); x++)
            for (int y = 0; y < original.getHeight(); y++) {
                int colour = original.getPixel(x, y);
                // Red alone sorts the pixels: above 0xcc must turn white and below must stay.
                // White itself and red exactly 0xcc fall through both branches unchecked. Both
                // bitmaps must be the same size.
                if (colour != WHITE && Color.red(colour) > 0xcc) {
                    assertEquals(WHITE, pixels().getPixel(x, y));
                    light++;
                } else if (Color.red(colour) < 0xcc) {
                    assertEquals(colour, pixels().getPixel(x, y));
                    dark++;
                }
            }
        // Fails if either class is empty, since the loop would then have checked nothing.
        assertTrue(light > 0 && dark > 0);
    }

    @Test
    public void chosenPenIsTheOnlyEnlargedOneAndPaints() {
        activity.findViewById(R.id.pen3).performClick();
        assertEquals(R.dimen.pen_active_width, penSize(activity, 3));
        assertEquals(R.dimen.pen_width, penSize(activity, 9));

        touch(MotionEvent.ACTION_DOWN, MIDDLE, MIDDLE);
        // The fill must equal the colour string held in pen 3's tag.
        assertEquals(Color.parseColor(activity.findViewById(R.id.pen3).getTag().toString()), pixels().getPixel(MIDDLE, MIDDLE));
    }

    @Test
    public void touchFillsTheTouchedRegionUpToItsOutline() {
        // Sampled before the touch so the outline's own colour can be shown unchanged afterwards.
        int ring = pixels().getPixel(MIDDLE, RING);
        touch(MotionEvent.ACTION_DOWN, MIDDLE, MIDDLE);

        // With no pen clicked, the fill takes this colour. The point 50 px further in both axes
        // checks that the fill spread beyond the touched pixel. OUTSIDE checks that the fill
        // stopped at the ring.
        assertEquals(Color.parseColor("#9C27B0"), pixels().getPixel(MIDDLE, MIDDLE));
        assertEquals(Color.parseColor("#9C27B0"), pixels().getPixel(MIDDLE + 50, MIDDLE + 50));
        assertEquals(ring, pixels().getPixel(MIDDLE, RING));
        assertEquals(WHITE, pixels().getPixel(OUTSIDE, OUTSIDE));
    }

    @Test
    public void onlyATouchDownInAnotherColourFills() {
        touch(MotionEvent.ACTION_MOVE, MIDDLE, MIDDLE);
        touch(MotionEvent.ACTION_UP, MIDDLE, MIDDLE);
        assertEquals(WHITE, pixels().getPixel(MIDDLE, MIDDLE));

        activity.findViewById(R.id.pen17).performClick();
        touch(MotionEvent.ACTION_DOWN, MIDDLE, MIDDLE);
        // Still white after pen 17's touch-down, so the test relies on that pen's fill leaving a
        // white region white.
        assertEquals(WHITE, pixels().getPixel(MIDDLE, MIDDLE));
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() {
        click(R.string.share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The picture must sit under the cache's images folder and be exposed through the app's
        // FileProvider authority. The same URI is expected as data and as EXTRA_STREAM, with read
        // permission granted.
        Uri image = Uri.parse("content://com.obtanix.coloringdinoreal.fileprovider/images/Coloring.png");
        assertTrue(new File(activity.getCacheDir(), "images/Coloring.png").isFile());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(image, send.getData());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/png", send.getType());
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals(activity.getString(R.string.share_comment) + " https://play.google.com/store/apps/details?id="
                + activity.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveInsertsThePictureIntoTheGallery() {
        click(R.string.save);

        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals(activity.getString(R.string.saved_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveThatFailsToastsNothing() {
        // Makes the stream for the URI the first inserted image is expected to get throw on close.
        // The save then fails after its insert and must show no toast.
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), () -> new ByteArrayOutputStream() {
                    @Override
                    public void close() throws IOException {
                        throw new IOException("no space left");
                    }
                });
        click(R.string.save);

        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheColouringScreen() {
        click(R.string.back);

        assertTrue(activity.isFinishing());
    }
}
