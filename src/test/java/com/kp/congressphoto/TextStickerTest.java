/*
 * Robolectric tests for adding text stickers: the in-place panel TextMainActivity opens from its
 * text button, the standalone TextOptionFragmentAct that returns a PNG path, the colour picker
 * dialog, and the font copy done by Application.onCreate. The field a holds the activity under
 * test. The helpers v, type and stickers look views up in it, so start, open or a direct
 * assignment must come first. Native graphics mode gives drawn bitmaps real pixels, which the
 * colour and PNG checks compare.
 */
package com.kp.congressphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {
    private TextMainActivity a;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextMainActivity start() {
        return a = Robolectric.buildActivity(TextMainActivity.class).setup().get();
    }

    private TextMainActivity open() {
        start().findViewById(R.id.text).performClick();
        // The click only queues the fragment transaction; executing it here creates the panel
        // views that v looks up.
        a.getFragmentManager().executePendingTransactions();
        idle();
        return a;
    }

    /**
     * The cast to T is unchecked, so a wrong type surfaces as a ClassCastException at the caller's
     * assignment; an absent id gives null.
     */
    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private void type(String text) {
        ((EditText) v(R.id.edit_text)).setText(text);
    }

    private int stickers() {
        return ((StickerView) a.findViewById(R.id.sticker_view)).getStickerCount();
    }

    /**
     * Exact measure specs and a layout give a view that is not attached to a window a real size
     * before drawing; the tests use 200x200 for the picker and 88x88 for grid cells.
     */
    private static Bitmap draw(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static ColorPicker picker(Dialog d) {
        return find(d.getWindow().getDecorView(), ColorPicker.class);
    }

    private static void click(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        idle();
    }

    /** Job 1: typed text shows in the preview; Done saves it as a PNG sticker and hides the panel. */
    @Test
    public void doneRendersPreviewToPngAndAddsSticker() {
        open();
        type("Hello");
        idle();
        assertEquals("Hello", ((TextView) v(R.id.txt_style)).getText().toString());
        v(R.id.img_Done).performClick();
        assertEquals(1, stickers());
        assertEquals(View.GONE, v(R.id.content_view).getVisibility());
        // Only the -original.png file is counted, and exactly one must exist after a single Done.
        File[] pngs = a.getFilesDir().listFiles((d, n) -> n.endsWith("-original.png"));
        assertEquals(1, pngs.length);
        Bitmap png = BitmapFactory.decodeFile(pngs[0].getPath());
        // A new bitmap of the same size and config is all transparent, so sameAs is false only if
        // some pixel was drawn.
        Bitmap blank = Bitmap.createBitmap(png.getWidth(), png.getHeight(), png.getConfig());
        assertFalse("PNG has the text", png.sameAs(blank));
    }

    /** Job 2: the editor activity returns its PNG's "Path" and TextMainActivity adds the sticker. */
    @Test
    public void editorActivityReturnsPathAndStickerIsAdded() {
        TextMainActivity editor = start();
        // Robolectric only records this request. The test builds the editor from the recorded
        // intent itself and later feeds its result back with receiveResult, which uses the
        // recorded request code to reach onActivityResult.
        editor.startActivityForResult(new Intent(editor, TextOptionFragmentAct.class), 44);
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        TextOptionFragmentAct act = Robolectric.buildActivity(TextOptionFragmentAct.class, started).setup().get();
        ((EditText) act.findViewById(R.id.edit_text)).setText("Hi");
        act.findViewById(R.id.img_Done).performClick();
        assertTrue(act.isFinishing());
        assertEquals(TextOptionFragmentAct.RESULT_OK, shadowOf(act).getResultCode());
        Intent result = shadowOf(act).getResultIntent();
        File png = new File(result.getStringExtra("Path"));
        assertTrue(png.getName().endsWith(".png") && png.length() > 0);
        assertEquals(act.getFilesDir(), png.getParentFile());
        shadowOf(editor).receiveResult(started, TextOptionFragmentAct.RESULT_OK, result);
        assertEquals(1, stickers());
    }

    /** Job 3: a touch picks the colour drawn under the finger, and OK hands it to the listener. */
    @Test
    public void wheelTouchPicksColourUnderFingerAndOkReportsIt() {
        // A one-element array, because the lambda can only capture effectively final locals, yet
        // must store the reported colour.
        int[] got = {0};
        ColorPickerDialog d = new ColorPickerDialog(start(), Color.BLUE, c -> got[0] = c);
        d.show();
        idle();
        ColorPicker p = picker(d);
        // The picker is drawn before the touch, so under is the colour shown where the finger
        // lands, (150, 160) on a 200x200 view.
        int under = draw(p, 200, 200).getPixel(150, 160);
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 160, 0));
        int c = p.getColor();
        // Shifts 0, 8 and 16 pick blue, green and red, leaving alpha unchecked, and each channel
        // may differ by up to 9. Example: under 0xFF3C8AF0 needs c's blue within 9 of 240, green
        // within 9 of 138 and red within 9 of 60.
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(under >> shift & 255, c >> shift & 255, 9.0);
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(c, got[0]);
    }

    /** A picked phrase fills the editor only once the spinner has been touched. */
    @Test
    public void phrasePickedAfterSpinnerTouchFillsEditor() {
        open();
        Spinner s = v(R.id.spinner);
        s.setSelection(1);
        idle();
        assertEquals("", ((TextView) v(R.id.edit_text)).getText().toString());
        // A down event marks the spinner as touched by the user; only selections after it should
        // reach the editor.
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        s.setSelection(2);
        idle();
        assertEquals("मै हु कोंग्रेस", ((EditText) v(R.id.edit_text)).getText().toString());
    }

    /** The style list offers both fonts and a tap draws the preview in the tapped font. */
    @Test
    public void styleListShowsBothFontsAndTapSetsTypeface() {
        open();
        GridView g = v(R.id.list_style);
        assertEquals(2, g.getAdapter().getCount());
        TextView preview = v(R.id.txt_style);
        for (int i = 0; i < 2; i++) {
            g.performItemClick(g.getChildAt(i), i, i);
            // The expected font file sits under the item's caption in the data folder that the
            // font-copy test shows Application.onCreate filling.
            String font = "/data/data/com.kp.congressphoto/fonts/" + ((Item) g.getAdapter().getItem(i)).getCaption();
            // A fresh Typeface from the same file is a different object, so the font is compared
            // by measuring the same text with a copy of the preview's paint; widths within 0.01
            // mean the same font.
            Paint ref = new Paint(preview.getPaint());
            ref.setTypeface(Typeface.createFromFile(font));
            assertEquals(font, ref.measureText("Wide Congress"), preview.getPaint().measureText("Wide Congress"), 0.01);
        }
    }

    /** The colour grid draws the eleven colours and the picker cell; a tap colours the preview. */
    @Test
    public void colourListShowsColoursAndTapSetsColour() {
        open();
        v(R.id.img_color).performClick();
        GridView g = v(R.id.list_color);
        // Eleven hex colour strings plus the picker cell at index 11.
        assertEquals(12, g.getAdapter().getCount());
        for (int i = 0; i < 11; i++) {
            String hex = (String) g.getAdapter().getItem(i);
            // Each cell is drawn at 88x88, and its centre pixel must equal the parsed hex exactly.
            assertEquals(hex, Color.parseColor(hex), draw(g.getAdapter().getView(i, null, g), 88, 88).getPixel(44, 44));
        }
        assertNotNull(g.getAdapter().getView(11, null, g).findViewById(R.id.font_color).getBackground());
        // The view argument is null, so the item listener is expected to work from the position
        // alone; position 1 should give red.
        g.performItemClick(null, 1, 0);
        assertEquals(Color.RED, ((TextView) v(R.id.txt_style)).getCurrentTextColor());
    }

    /** The custom cell opens the picker: OK applies its colour, Cancel keeps the current one. */
    @Test
    public void customCellOpensPickerOkAppliesCancelKeeps() {
        open();
        v(R.id.img_color).performClick();
        GridView g = v(R.id.list_color);
        TextView preview = v(R.id.txt_style);
        g.performItemClick(null, 11, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ColorPickerDialog && d.isShowing());
        // The colour is set directly instead of by touch, so the expected value is exact.
        picker(d).setColor(Color.MAGENTA);
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.MAGENTA, preview.getCurrentTextColor());
        g.performItemClick(null, 11, 0);
        d = ShadowDialog.getLatestDialog();
        picker(d).setColor(Color.GREEN);
        click(d, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        assertEquals(Color.MAGENTA, preview.getCurrentTextColor());
    }

    /** Empty or blank text is refused with a toast, in the panel and in the editor activity. */
    @Test
    public void emptyOrBlankTextIsRefused() {
        open();
        for (String t : new String[]{"", "   "}) {
            type(t);
            v(R.id.img_Done).performClick();
            assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
            // Clears the recorded toast so the next pass cannot pass on the earlier one.
            ShadowToast.reset();
        }
        assertEquals(0, stickers());
        assertEquals(View.VISIBLE, v(R.id.content_view).getVisibility());
        TextOptionFragmentAct act = Robolectric.buildActivity(TextOptionFragmentAct.class).setup().get();
        ((EditText) act.findViewById(R.id.edit_text)).setText(" ");
        act.findViewById(R.id.img_Done).performClick();
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
    }

    /** Done hands on the colour and font shown: a loaded Text's, blue after the reset, then those of a Text set later. */
    @Test
    public void doneStoresColourAndFontShown() {
        EditorTest.Probe p = Robolectric.buildActivity(EditorTest.Probe.class).setup().get();
        // Probe is used as a TextMainActivity, so assigning it to a lets v and type find the
        // fragment's views; its added field is read after each Done for the Text handed on.
        a = p;
        TextOptionFragment f = new TextOptionFragment();
        Text t = new Text();
        t.setColor(Color.RED);
        // The Text is set before the fragment is committed, and commitNow builds the fragment's
        // views synchronously so they exist for type.
        f.setText(t);
        p.getFragmentManager().beginTransaction().replace(R.id.content_view, f).commitNow();
        type("One");
        v(R.id.img_Done).performClick();
        assertEquals(Color.RED, p.added.getColor());
        type("Two");
        v(R.id.img_Done).performClick();
        assertEquals(Color.BLUE, p.added.getColor());
        // The same Text object is changed and set again, its text included, so this Done needs no
        // typing.
        t.setColor(Color.GREEN);
        t.setTf(Typeface.MONOSPACE);
        t.setText("Three");
        f.setText(t);
        v(R.id.img_Done).performClick();
        assertEquals(Color.GREEN, p.added.getColor());
        // assertSame demands the very Typeface object set on the Text, not an equal one.
        assertSame(Typeface.MONOSPACE, p.added.getTf());
    }

    /** Cancel hides the panel and adds no sticker. */
    @Test
    public void cancelHidesPanelAndAddsNothing() {
        open();
        type("Hello");
        v(R.id.img_cancel).performClick();
        assertEquals(View.GONE, v(R.id.content_view).getVisibility());
        assertEquals(0, stickers());
    }

    /** Application.onCreate keeps a font file already there and copies back a missing one. */
    @Test
    public void fontsAreCopiedOnlyWhenMissing() throws Exception {
        // The app's own Application class from this package, whose onCreate does the font copying.
        Application app = (Application) RuntimeEnvironment.getApplication();
        // The fonts sit in this fixed data folder, outside any temporary folder, so changes made
        // here persist unless undone.
        File dir = new File("/data/data/com.kp.congressphoto/fonts");
        File sans = new File(dir, "DejaVuSans.ttf"), serif = new File(dir, "DejaVuSerif.ttf");
        byte[] sansBytes = app.getAssets().open("fonts/DejaVuSans.ttf").readAllBytes();
        byte[] serifBytes = app.getAssets().open("fonts/DejaVuSerif.ttf").readAllBytes();
        try {
            // Sans now holds serif's bytes, so a copy over it would show. delete returning true
            // also proves serif existed beforehand.
            Files.write(sans.toPath(), serifBytes);
            assertTrue(serif.delete());
            app.onCreate();
            assertArrayEquals("kept", serifBytes, Files.readAllBytes(sans.toPath()));
            assertArrayEquals("copied back", serifBytes, Files.readAllBytes(serif.toPath()));
        } finally {
            Files.write(sans.toPath(), sansBytes);
            Files.write(serif.toPath(), serifBytes);
        }
    }
}
