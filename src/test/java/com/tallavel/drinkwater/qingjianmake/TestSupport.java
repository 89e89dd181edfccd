/*
 * Shared helpers for the Robolectric tests. They synthesize one- and two-finger touch streams,
 * read private fields by reflection and fake a MediaStore gallery answer for a picked file. They
 * also write solid-colour PNGs, wait out background image loading and read what a view draws.
 * settle and centrePixel both advance the paused main looper, so callers use them after work has
 * been posted.
 */
package com.tallavel.drinkwater.qingjianmake;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tallavel.drinkwater.qingjianmake.activity.MainActivity;
import com.tallavel.invitation.card.maker.R;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Helpers shared by the tests.
 */
final class TestSupport {

    /**
     * Static helpers only; no instances.
     */
    private TestSupport() {
    }

    /**
     * Lets Glide's worker threads finish, then runs what they post to the main thread and lets
     * its cross-fade end.
     */
    static void settle() throws InterruptedException {
        // Forty rounds give the looper about 2 s of simulated time and the worker threads about 1
        // s of real time; the sleep lets real threads post, and the idle runs what they posted.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single pointer at (x,y) with meta state 0; the event is recycled after dispatch
        // because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /**
     * A touch with two fingers: action with its pointer index, and the fingers' points.
     */
    static void touch2(View view, int action, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] points = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 match the array indices, so a pointer index of 1 in the action
            // means the second point.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Two pointers, then meta and button state 0, x and y precision 1, device 0, edge flags 0,
        // source 0 and flags 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A drag: down, moves in steps, up.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 5; i++) {
            // Five equal float steps: from 100 to 130 gives 106, 112, 118, 124, 130, so the last
            // move already reaches the end point before ACTION_UP.
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5);
        }
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object object, String name) throws Exception {
        Class<?> type = object.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    /**
     * The gallery's answer for a picked file: MediaStore gives path as the picked image's DATA.
     */
    static Intent pickResult(String path) {
        // The provider answers every query with one row holding the URI's last segment, so the
        // projection must have exactly one column or MatrixCursor.addRow throws
        // IllegalArgumentException.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{uri.getLastPathSegment()});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Uri.encode escapes the slashes, so the whole path is one segment, and getLastPathSegment
        // decodes it back to the original path.
        return new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Uri.encode(path)));
    }

    static File writePng(File file, int color, int size) throws IOException {
        // Creates any missing parent folders, then writes a size-by-size square filled with color;
        // PNG is lossless, so the quality 100 has no effect.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The colour that view draws at its centre. Glide's cross-fade starts at the first draw, so
     * the view is drawn again once it has ended.
     */
    static int centrePixel(View view) {
        // The first draw starts the fade, a second of looper time lets it end, and the second draw
        // overwrites the same bitmap with the settled image.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.draw(new Canvas(bitmap));
        // Integer halves of width and height pick the centre; for an odd size, the pixel just left
        // of and above the middle.
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * The view of the home screen's page index.
     */
    static View page(MainActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // Asks the adapter for the page's fragment and returns its view, which is null if that
        // fragment has not created one.
        return ((Fragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, index)).getView();
    }
}
