package com.kp.congressphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryPreviewTest {

    private static File folder() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CongressPhoto");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        return dir;
    }

    private static File picture(String name, int w, int h, int color) throws Exception {
        File f = new File(folder(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static Menu actionBarMenu(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        assertNotNull(menu.findItem(R.id.action_share));
        return menu;
    }

    private static File shared(Activity activity) {
        assertTrue(actionBarMenu(activity).performIdentifierAction(R.id.action_share, 0));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    private static boolean showsColors(GridView grid, Map<String, Integer> colors) {
        for (int i = 0; i < grid.getCount(); i++) {
            View cell = grid.getChildAt(i);
            Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(bitmap));
            if (bitmap.getPixel(cell.getWidth() / 2, cell.getHeight() / 2) != colors.get(grid.getItemAtPosition(i)))
                return false;
        }
        return true;
    }

    /** Grid shows every file (Glide), hides textView2; tap i previews file i from=gallery; share sends the first. */
    @Test
    public void galleryShowsTapsAndSharesFiles() throws Exception {
        Map<String, Integer> colors = new HashMap<>();
        int[] rgb = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++)
            colors.put(picture(i + ".png", 30, 30, rgb[i]).getPath(), rgb[i]);
        GalleryView activity = Robolectric.buildActivity(GalleryView.class).setup().get();
        GridView grid = activity.findViewById(R.id.list);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textView2).getVisibility());
        assertEquals(3, grid.getChildCount());
        HashSet<Object> items = new HashSet<>();
        for (int i = 0; i < 3; i++)
            items.add(grid.getItemAtPosition(i));
        assertEquals(colors.keySet(), items);
        for (int t = 0; t < 400 && !showsColors(grid, colors); t++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(showsColors(grid, colors));

        for (int i = 0; i < 3; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(Activity_Preview.class.getName(), open.getComponent().getClassName());
            assertEquals(grid.getItemAtPosition(i), open.getStringExtra("path"));
            assertEquals("gallery", open.getStringExtra("from"));
        }
        assertEquals(new File((String) grid.getItemAtPosition(0)), shared(activity));
    }

    /** A file in the folder's place (no folder to make or read) or an empty folder: the grid hides, textView2 shows, share sends nothing. */
    @Test
    public void emptyGalleryShowsText() throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CongressPhoto");
        assertTrue(file.createNewFile());
        for (int i = 0; i < 2; i++) {
            if (i == 1 && file.delete()) folder();
            GalleryView activity = Robolectric.buildActivity(GalleryView.class).setup().get();
            assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.textView2).getVisibility());
            assertTrue(actionBarMenu(activity).performIdentifierAction(R.id.action_share, 0));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** The preview shows the file at its pixel size, shares its Uri, and up finishes it. */
    @Test
    public void previewShowsSharesAndGoesUp() throws Exception {
        File f = picture("p.png", 37, 23, Color.RED);
        Intent intent = new Intent().putExtra("path", f.getPath()).putExtra("from", "gallery");
        Activity_Preview activity = Robolectric.buildActivity(Activity_Preview.class, intent).setup().get();
        Drawable d = ((ImageView) activity.findViewById(R.id.preview)).getDrawable();
        assertEquals(37, d.getIntrinsicWidth());
        assertEquals(23, d.getIntrinsicHeight());
        assertEquals(f, shared(activity));
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
