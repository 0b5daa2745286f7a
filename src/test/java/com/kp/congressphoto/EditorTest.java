package com.kp.congressphoto;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.graphics.Color.*;
import static com.kp.congressphoto.R.drawable.*;
import static com.kp.congressphoto.TextMainActivity.stickerView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private static final String AUTH = "content://editor.test";
    private File dcim;

    public static class Provider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            if ("/none".equals(uri.getPath()))
                return new MatrixCursor(new String[]{"_id"});
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{uri.getPath()});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The editor, noting the thread that saves and the last Text handed in. */
    public static class Probe extends TextMainActivity {
        Thread saver;
        Text added;

        @Override
        public String saveBitmaptofiele() {
            saver = Thread.currentThread();
            return super.saveBitmaptofiele();
        }

        @Override
        public void onAddText(Text text) {
            added = text;
            super.onAddText(text);
        }
    }

    @Before
    public void setUp() {
        dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(Provider.class, "editor.test");
    }

    private static File image(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 40, ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static ActivityController<TextMainActivity> start() throws Exception {
        MainActivity.filename = image("base.png", BLUE).getPath();
        return Robolectric.buildActivity(TextMainActivity.class).setup();
    }

    private static TextMainActivity editor() throws Exception {
        return start().get();
    }

    /** Drags a finger from the sticker view's centre 100 px to the right. */
    private static void drag() {
        float x = stickerView.getWidth() / 2f, y = stickerView.getHeight() / 2f;
        stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 100, y, 0));
        stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 100, y, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean near(int pixel, int color) {
        return Math.abs(red(pixel) - red(color)) + Math.abs(green(pixel) - green(color)) + Math.abs(blue(pixel) - blue(color)) < 90;
    }

    private static int centre(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    private static boolean shows(ImageView v, int res) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(v.getResources(), res));
    }

    private static Intent pick(TextMainActivity a, int button, Intent result) {
        a.findViewById(R.id.browse).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        return request;
    }

    /** Home, picker, a JPEG in DCIM/CongressPhoto, then the editor shows it. */
    @Test
    public void createSavesPickedPictureAndOpensEditor() throws Exception {
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        home.findViewById(R.id.button1).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("p.png", BLUE))));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TextMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        File saved = new File(MainActivity.filename);
        assertEquals(new File(dcim, "CongressPhoto"), saved.getParentFile());
        assertTrue(saved.getName().matches("\\d+\\.jpg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        BitmapFactory.decodeFile(saved.getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        TextMainActivity a = Robolectric.buildActivity(TextMainActivity.class, next).setup().get();
        assertTrue(near(centre(a.findViewById(R.id.sa)), BLUE));
    }

    /** A cancelled pick, or a Uri with no file, finishes without an editor. */
    @Test
    public void cancelledOrUnresolvedPickFinishesMain() {
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), result, new Intent().setData(Uri.parse(AUTH + "/none")));
            assertTrue(main.isFinishing());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /** Frames shows seven thumbnails; item i sets frame i; listdone hides them. */
    @Test
    public void framesListSetsFrames() throws Exception {
        int[] thumbs = {th_s1, th_s2, th_s3, th_s5, th_s6, th_s7, th_s9};
        int[] frames = {s1, s2, s3, s5, s6, s7, s9};
        TextMainActivity a = editor();
        View lyt = a.findViewById(R.id.lytframes);
        a.findViewById(R.id.frames).performClick();
        assertEquals(View.VISIBLE, lyt.getVisibility());
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.list)).getChildAt(0);
        assertEquals(7, row.getChildCount());
        ImageView sa = a.findViewById(R.id.sa);
        for (int i = 0; i < 7; i++) {
            assertTrue(shows((ImageView) row.getChildAt(i), thumbs[i]));
            row.getChildAt(i).performClick();
            assertTrue(shows(sa, frames[i]));
        }
        a.findViewById(R.id.listdone).performClick();
        assertEquals(View.GONE, lyt.getVisibility());
    }

    /** Browse, gallery, a file Uri: the picture becomes a sticker. */
    @Test
    public void galleryPickBecomesSticker() throws Exception {
        TextMainActivity a = editor();
        Intent request = pick(a, R.id.galleryBtn, new Intent().setData(Uri.fromFile(image("r.png", RED))));
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) request.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(1, stickerView.getStickerCount());
        assertTrue(near(centre(stickerView), RED));
    }

    /** adddphoto adds a file sticker; a new pick replaces only the earlier pick. */
    @Test
    public void pickReplacesOnlyThePhotoSticker() throws Exception {
        TextMainActivity a = editor();
        TextMainActivity.adddphoto(image("r.png", RED).getPath());
        assertTrue(near(centre(stickerView), RED));
        pick(a, R.id.galleryBtn, new Intent().setData(Uri.parse(AUTH + image("g.png", GREEN).getPath())));
        assertTrue(near(centre(stickerView), GREEN));
        Intent request = pick(a, R.id.cameraBtn, new Intent().setData(Uri.fromFile(image("b.png", BLUE))));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        assertEquals(2, stickerView.getStickerCount());
        assertTrue(near(centre(stickerView), BLUE));
    }

    /** A result with only a bitmap in "data" (camera, some pickers) becomes the photo sticker; an empty one adds none. */
    @Test
    public void bitmapOnlyResultBecomesPhotoSticker() throws Exception {
        TextMainActivity a = editor();
        int[] buttons = {R.id.cameraBtn, R.id.galleryBtn}, colors = {GREEN, RED};
        for (int i = 0; i < 2; i++) {
            Bitmap photo = Bitmap.createBitmap(40, 40, ARGB_8888);
            photo.eraseColor(colors[i]);
            pick(a, buttons[i], new Intent().putExtra("data", photo));
            assertEquals(1, stickerView.getStickerCount());
            assertTrue(near(centre(stickerView), colors[i]));
        }
        pick(a, R.id.galleryBtn, new Intent());
        assertEquals(1, stickerView.getStickerCount());
    }

    /** Done locks the stickers, writes parent (picture, sticker) to DCIM/temp.jpg and previews it; back, they unlock. */
    @Test
    public void doneSavesSnapshotAndOpensPreview() throws Exception {
        ActivityController<TextMainActivity> c = start();
        TextMainActivity a = c.get();
        a.AddPhoto(image("r.png", RED).getPath());
        a.findViewById(R.id.done).performClick();
        idle();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_Preview.class.getName(), preview.getComponent().getClassName());
        assertEquals("main", preview.getStringExtra("from"));
        File saved = new File(preview.getStringExtra("path"));
        assertEquals(new File(dcim, "temp.jpg"), saved);
        Bitmap b = BitmapFactory.decodeFile(saved.getPath());
        View parent = a.findViewById(R.id.parent);
        assertEquals(parent.getWidth() + "x" + parent.getHeight(), b.getWidth() + "x" + b.getHeight());
        assertTrue(near(b.getPixel(b.getWidth() / 2, b.getHeight() / 2), RED));
        assertTrue(near(b.getPixel(b.getWidth() / 2 - 40, b.getHeight() / 2), BLUE));
        drag();
        assertTrue(near(centre(stickerView), RED));
        c.pause().resume();
        drag();
        assertFalse(near(centre(stickerView), RED));
    }

    /** The save, which reads the views, runs on the main thread while the dialog shows. */
    @Test
    public void doneSavesOnMainThread() throws Exception {
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        MainActivity.filename = image("base.png", BLUE).getPath();
        Probe a = Robolectric.buildActivity(Probe.class).setup().get();
        a.findViewById(R.id.done).performClick();
        background.shutdown();
        assertTrue(background.awaitTermination(5, TimeUnit.SECONDS));
        idle();
        assertSame(Looper.getMainLooper().getThread(), a.saver);
    }

    /** A picture that can't be written (a file in the folder's place) opens no editor: a toast, and back home. */
    @Test
    public void failedSaveOpensNoEditor() throws Exception {
        assertTrue(new File(dcim, "CongressPhoto").createNewFile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("p.png", BLUE))));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    /** With the text panel open done only toasts, Back only hides it and unlocks; finish closes. */
    @Test
    public void openTextPanelRefusesSaveAndBackHidesIt() throws Exception {
        TextMainActivity a = editor();
        a.AddPhoto(image("r.png", RED).getPath());
        View panel = a.findViewById(R.id.content_view);
        a.findViewById(R.id.text).performClick();
        idle();
        a.findViewById(R.id.done).performClick();
        idle();
        assertEquals("close text dialog first", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dcim, "temp.jpg").exists());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(a.isFinishing());
        drag();
        assertFalse("unlocked", near(centre(stickerView), RED));
        a.findViewById(R.id.finish).performClick();
        assertTrue(a.isFinishing());
    }

    /** FileUtil: a file path, a content DATA column, else null. */
    @Test
    public void fileUtilResolvesFileAndContentUris() {
        Activity c = Robolectric.buildActivity(Activity.class).get();
        assertEquals("/x/a.png", FileUtil.getPath(c, Uri.parse("file:///x/a.png")));
        assertEquals("/x/b.png", FileUtil.getPath(c, Uri.parse(AUTH + "/x/b.png")));
        assertNull(FileUtil.getPath(c, Uri.parse("content://nobody.here/x/b.png")));
        assertNull(FileUtil.getPath(c, Uri.parse("http://h/x/a.png")));
    }
}
