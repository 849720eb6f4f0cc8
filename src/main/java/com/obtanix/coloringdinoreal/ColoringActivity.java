/*
 * Shows one line drawing chosen by the "picI" extra, lets the user fill its regions with the
 * selected pen color, and can share or save the result. onCreate builds a Coloring from the
 * drawable named pic_<picI>; Coloring keeps an editable copy of that bitmap with light pixels
 * forced to white. A touch-down is passed to Coloring as fractions of the view size, and Coloring
 * runs FloodFill, which rewrites the same bitmap in place before the view is given it again. The
 * paint color held by Coloring is shared state: setColor writes it and each fill reads it.
 */
package com.obtanix.coloringdinoreal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class ColoringActivity extends AppCompatActivity {

    /* initialize ads */
    private void initAds() {
        // Ads load only while the application-wide flag is true; MainActivity clears it once the
        // no-ads purchase is known.
        if (((MyApplication) this.getApplication()).getShowAds()) {
            AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = ((MyApplication) this.getApplication()).getAdRequest();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Writes the bitmap as a PNG named by name into a cache subfolder, exposes it through the
     * "<package>.fileprovider" authority, and opens a send chooser with read access granted.
     * Reusing a name overwrites the earlier file. An IOException is only printed, and no chooser
     * appears.
     */
    private void shareBitmap(Bitmap bitmap, String name, String commentBody) {
        try {
            File file = new File(getCacheDir(), "images");
            // The result of mkdirs is ignored; an existing folder is fine because only the file is
            // opened next.
            file.mkdirs();
            FileOutputStream fos = new FileOutputStream(file + "/" + name + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            File image = new File(file, name + ".png");
            Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image);
            if (photoURI != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The MIME type comes from the provider for the ".png" name, so the receiving app
                // sees an image type.
                shareIntent.setDataAndType(photoURI, getContentResolver().getType(photoURI));
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                shareIntent.putExtra(Intent.EXTRA_TEXT, commentBody);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in onCreate before setColor and the touch listener use it; both dereference it.
     */
    Coloring coloring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);

        initAds();

        Bundle extras = getIntent().getExtras();
        // getInt yields 0 when the key is absent, which selects the resources named pic_0.
        int picI = extras.getInt("picI");
        ((TextView) findViewById(R.id.titleTextView)).setText(
                getResources().getIdentifier("pic_" + Integer.toString(picI), "string", getPackageName())
        );

        // The drawable and the title share the pic_<n> name, e.g. picI 3 gives string pic_3 and
        // drawable pic_3.
        coloring = new Coloring(getResources().getIdentifier(
                "pic_" + Integer.toString(picI), "drawable", getPackageName()));

        // Selects pen9 as the starting color; this must follow the Coloring construction because
        // setColor writes into its paint.
        setColor(findViewById(R.id.pen9));

        ImageView coloringView = findViewById(R.id.coloringView);
        coloringView.setImageBitmap(coloring.getBitmap());
        coloringView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Coordinates become fractions of the view, e.g. x 270 on a 540-wide view
                    // gives 0.5, which Coloring scales to the bitmap width.
                    coloring.floodFill(event.getX() / view.getWidth(), event.getY() / view.getHeight());
                    // Setting the same bitmap again makes the view redraw the pixels the fill just
                    // changed.
                    view.setImageBitmap(coloring.getBitmap());
                    return true;
                }
                // Only ACTION_DOWN fills, so dragging a finger does not start repeated fills.
                return false;
            }
        });
    }

    /**
     * Click handler for a pen button whose tag holds a color string for Color.parseColor. All 18
     * buttons pen0 to pen17 are reset to normal size, then the chosen one is enlarged;
     * requestLayout makes the changed layout params take effect.
     */
    public void setColor(View view) {
        ImageButton activePen = (ImageButton) view;
        coloring.setPaintColor(Color.parseColor(activePen.getTag().toString()));

        for (int i = 0; i < 18; i++) {
            ImageButton imageButton = findViewById(
                    getResources().getIdentifier("pen" + Integer.toString(i), "id", getPackageName()));
            imageButton.getLayoutParams().height = (int) getResources().getDimension (R.dimen.pen_height);
            imageButton.getLayoutParams().width = (int) getResources().getDimension (R.dimen.pen_width);
            imageButton.requestLayout();
        }

        activePen.getLayoutParams().height = (int) getResources().getDimension (R.dimen.pen_active_height);
        activePen.getLayoutParams().width = (int) getResources().getDimension (R.dimen.pen_active_width);
        activePen.requestLayout();
    }

    public void goBack(View view) {
        finish();
    }

    public void share(View view) {
        // The share text is the app's comment string followed by this package's store page
        // address.
        String commentBody = getString(R.string.share_comment) + " https://play.google.com/store/apps/details?id=" + getPackageName();
        shareBitmap(coloring.getBitmap(), "Coloring", commentBody);
    }

    public void save(View view) {
        // insertImage gives null when the picture could not be stored.
        if (MediaStore.Images.Media.insertImage(getContentResolver(), coloring.getBitmap(), "Coloring", "Colored by me") != null)
            Toast.makeText(this, getString(R.string.saved_message), Toast.LENGTH_LONG).show();
    }

    /**
     * Holds the mutable picture and the paint whose color is used as the fill color for each tap.
     */
    public class Coloring {
        final Point seedPoint = new Point();
        private Bitmap bitmap;
        private Paint paint;
        private Path path;

        public Coloring(int resRawImage) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(5f);

            path = new Path();

            // decodeResource gives an immutable bitmap, so an ARGB_8888 mutable copy is made for
            // the pixel writes done later.
            bitmap = BitmapFactory.decodeResource(getResources(), resRawImage).copy(Bitmap.Config.ARGB_8888, true);

            // Turning near-white and translucent pixels into exact white lets the exact-color
            // flood fill spread across light shading instead of stopping at it.
            removeLightColors();
        }

        private void removeLightColors() {
            int gray = Color.parseColor( "#cccccc" );
            int white = Color.parseColor( "#ffffff" );

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int[] pixels = new int[width * height];


            // Reads all pixels row by row into one array with stride width, so index i is pixel (i
            // % width, i / width).
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            for (int i = 0; i < pixels.length; i++) {
                int clr = pixels[i];
                // Transparent pixels (non-negative) always turn white; an opaque pixel does when its
                // red, green and blue are each above gray's.
                if (clr >= 0 || (Color.alpha(clr) == 0xff && Color.red(clr) > Color.red(gray)
                        && Color.green(clr) > Color.green(gray) && Color.blue(clr) > Color.blue(gray)))
                    pixels[i] = white;
            }

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        public void setPaintColor(int color) {
            paint.setColor(color);
        }

        public void floodFill(float touchX, float touchY) {
            // Rounding can reach the width itself, e.g. width 800 and touchX 0.9996 round to 800,
            // so the value is clamped to the last column 799; the same holds for rows.
            seedPoint.x = Math.min(Math.round(bitmap.getWidth() * touchX), bitmap.getWidth() - 1); //some value less than getImageWidth()
            seedPoint.y = Math.min(Math.round(bitmap.getHeight() * touchY), bitmap.getHeight() - 1); //some value less than getImageHeight()
            // The seed's current color defines the region: every 4-connected pixel of exactly this
            // color is replaced.
            int initColor = bitmap.getPixel(seedPoint.x, seedPoint.y);
            int fillColor = paint.getColor();

            new FloodFill().floodFill(bitmap, seedPoint, initColor, fillColor);
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Only resets the path; the bitmap keeps its fills.
         */
        public void clear() {
            path.reset();
        }
    }

    /**
     * Scanline flood fill working on an int copy of the bitmap; each call reloads the fields from
     * the given bitmap, so one instance can be reused.
     */
    public class FloodFill {

        private Bitmap bitmap;
        int[] pixels;
        int width;
        int height;

        private int getPixel(int x, int y) {
            return pixels[(y * width) + x];
        }

        private void setPixel(int x, int y, int color) {
            pixels[(y * width) + x] = color;
        }

        /**
         * Each dequeued point is walked left to the start of its run, then the run is filled
         * rightwards while the rows above and below are checked, queueing one seed per new run of
         * the target color. The array is written back to the bitmap once at the end.
         */
        public void floodFill(Bitmap bmp, Point pt, int targetColor, int color) {
            width = bmp.getWidth();
            height = bmp.getHeight();
            pixels = new int[width * height];
            bitmap = bmp;
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // Without this exit, filled pixels would still equal the target color, so neighbours
            // would be queued again without end.
            if (targetColor == color) {
                return;
            }
            Queue<Point> pixelPoints = new LinkedList<Point>();
            do {
                int x = pt.x;
                int y = pt.y;
                // Moves to the leftmost pixel of the target-colored run containing the seed.
                while (x > 0 && getPixel(x - 1, y) == targetColor) {
                    x--;
                }
                // These flags make each contiguous target run above or below get one queued seed,
                // not one per pixel.
                boolean spanUp = false;
                boolean spanDown = false;
                while (x < width && getPixel(x, y) == targetColor) {
                    setPixel(x, y, color);

                    if (!spanUp && y > 0 && getPixel(x, y - 1) == targetColor) {
                        pixelPoints.add(new Point(x, y - 1));
                        spanUp = true;
                    } else if (spanUp && y > 0 && getPixel(x, y - 1) != targetColor) {
                        spanUp = false;
                    }
                    if (!spanDown && y < height - 1 && getPixel(x, y + 1) == targetColor) {
                        pixelPoints.add(new Point(x, y + 1));
                        spanDown = true;
                    } else if (spanDown && y < height - 1 && getPixel(x, y + 1) != targetColor) {
                        spanDown = false;
                    }
                    x++;
                }
            } while ((pt = pixelPoints.poll()) != null);
            // Writes the changed array back over the whole bitmap, which is the same object
            // Coloring shares with the view.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }
}
