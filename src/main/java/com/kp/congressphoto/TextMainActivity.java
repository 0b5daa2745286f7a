/*
 * Runs a photo editor screen: a picture in the sa image view, first loaded from
 * MainActivity.filename and swappable from a horizontal strip of frame thumbnails, plus a
 * StickerView. The StickerView collects camera or gallery photos, text images from
 * TextOptionFragment and paths returned with request code 44. While the content_view panel is
 * visible the stickers are locked and saving is refused; onAddText and Back close the panel and
 * unlock them. Saving locks the stickers, captures the parent layout's drawing cache to
 * DCIM/temp.jpg and opens Activity_Preview, and onResume unlocks the stickers on return.
 */
package com.kp.congressphoto;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.StickerView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextMainActivity extends AppCompatActivity implements mainPres, TextOptionFragment.AddText {

    /**
     * Request codes that route results in onActivityResult: 1 for the gallery chooser, 2 for the
     * camera.
     */
    private static final int SELECT_PICTURE = 1;
    private static final int TAKE_PICTURE = 2;
    /**
     * Public and static: saveBitmaptofiele sets it to the path of the saved JPEG, and it keeps
     * that value across instances.
     */
    public static String filename = "";
    /**
     * Static so that the static adddphoto can reach it; each onCreate points it at the newest
     * activity's view, so it must not be used before an onCreate has run.
     */
    static StickerView stickerView;
    Button done,save, cancel, btnfinish;
    Button listdone;
    ImageButton browse, frames, text;
    Uri tempUri;
    RelativeLayout lytBrowse, parent;
    LinearLayout lytSave, lytframes;
    Dialog dialog;
    Bitmap bmp;
    /**
     * Path of the last sticker image added from a request code 44 result or from onAddText.
     */
    String stickerPath = "";
    HListView mHListView;
    ImageView sa;
    /**
     * These arrays are aligned by index: thdimage supplies the thumbnail shown at each strip
     * position and dimage the full image set on a tap, so both must keep the same length and
     * order.
     */
    int[] dimage = {R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s5, R.drawable.s6, R.drawable.s7,R.drawable.s9};
    int[] thdimage = {R.drawable.th_s1, R.drawable.th_s2, R.drawable.th_s3, R.drawable.th_s5, R.drawable.th_s6, R.drawable.th_s7, R.drawable.th_s9};
    String[] dname = {"RC", "KK", "GL", "DD", "KP", "PS", "xyz7"};
    /**
     * The one picked photo sticker currently shown, or null; it is replaced on each new pick.
     */
    BitmapStickerIcon photoSticker = null;
   private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come first, since every findViewById below reads this layout.
        super.onCreate(savedInstanceState);setContentView(R.layout.activity_main_text);

        mAdView =(AdView)findViewById(R.id.adView);

        // Requests a banner ad for the AdView with a default request.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        mHListView = (HListView) findViewById(R.id.list);
        sa = (ImageView) findViewById(R.id.sa);
        // The starting picture comes from the path MainActivity stored; it is wrapped as a file
        // URI and resolved back to a path by FileUtil.getPath before it is decoded.
        Drawable bmImg = Drawable.createFromPath(FileUtil.getPath(TextMainActivity.this, Uri.parse("file:///" + MainActivity.filename)));
        sa.setImageDrawable(bmImg);
        mHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position picks the full image at the same index as its thumbnail; for
                // example, the third thumbnail th_s3 sets s3.
                sa.setImageResource(dimage[i]);
            }
        });
        lytframes = (LinearLayout) findViewById(R.id.lytframes);

        mHListView.setAdapter(new FilterOptionAdapter());
        new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.icon), 2);

        parent = (RelativeLayout) findViewById(R.id.parent);
        // The save reads this view's drawing cache, so caching must be enabled before any capture.
        parent.setDrawingCacheEnabled(true);
        lytBrowse = (RelativeLayout) findViewById(R.id.lytBrowse);
        lytSave = (LinearLayout) findViewById(R.id.lytSave);
        listdone = (Button) findViewById(R.id.listdone);
        listdone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lytframes.setVisibility(View.GONE);
            }
        });
        browse = (ImageButton) findViewById(R.id.browse);
        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGetPictureDialog();
            }
        });

        done = (Button) findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is refused while the text panel is open, because its stickers are locked
                // for editing.
                if (findViewById(R.id.content_view).getVisibility() == View.VISIBLE)
                    Toast.makeText(TextMainActivity.this, "close text dialog first", Toast.LENGTH_SHORT).show();
                else {
                    // Locks the stickers before the capture; onResume unlocks them once the
                    // preview returns, and a failed save unlocks them at once.
                    stickerView.setLocked(true);
                    new SaveImage().execute();
                }
            }
        });

        btnfinish = (Button) findViewById(R.id.finish);
        btnfinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brings back the browse controls, hides the save bar and makes the stickers
                // editable again.
                lytBrowse.setVisibility(View.VISIBLE);
                lytSave.setVisibility(View.GONE);
                stickerView.setLocked(false);
            }
        });

        frames = (ImageButton) findViewById(R.id.frames);
        frames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lytframes.setVisibility(View.VISIBLE);
            }
        });

        text = (ImageButton) findViewById(R.id.text);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stickers stay locked while the panel is open; onAddText and Back unlock
                // them.
                stickerView.setLocked(true);
                TextOptionFragment fragment = new TextOptionFragment();
                // Each panel starts from a new Text with default values, so nothing carries over
                // from an earlier text.
                Text text = new Text();
                fragment.setText(text);
                fragment.setRetainInstance(false);
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_view, fragment)
                        .commit();
                // Showing content_view sets the state that the done button and onBackPressed check
                // to see whether the panel is open.
                findViewById(R.id.content_view).setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Shows fragment in content_view under tag. It first tries to pop the back stack to an entry
     * with that tag. It replaces the content only when nothing was popped, no fragment has the tag
     * and fragment is not already in content_view, and it does not add this replace to the back
     * stack. The panel is shown in every case, unless the manager throws an IllegalStateException,
     * which is logged and skips the remaining steps.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        try {
            Log.e("TAG", "replaceFragment: " + tag);
            FragmentManager manager = getSupportFragmentManager();

            // Flag 0 pops the entries above the tagged one but leaves that entry on the stack.
            boolean fragmentPopped = manager.popBackStackImmediate(tag, 0);
            if (!fragmentPopped && manager.findFragmentByTag(tag) == null) {
                if (fragment != manager.findFragmentById(R.id.content_view)) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.content_view, fragment, tag);
                    transaction.commit();
                }
            }
            findViewById(R.id.content_view).setVisibility(View.VISIBLE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The first Back press only hides the panel and unlocks the stickers, as closing it does.
        // The next one leaves the activity.
        if (findViewById(R.id.content_view).getVisibility() == View.VISIBLE) {
            findViewById(R.id.content_view).setVisibility(View.GONE);
            stickerView.setLocked(false);
        } else super.onBackPressed();
    }


    /**
     * Shows a non-cancelable progress dialog, then in onPostExecute, on the UI thread, adds the
     * photo at tempUri as the picked sticker. tempUri is read when the task finishes, so it must
     * be set before execute is called.
     */
    public class loadImage extends AsyncTask<Void, Void, Void> {
        public ProgressDialog pd;

        @Override
        protected Void doInBackground(Void... voidargs) {

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(TextMainActivity.this);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            checkIfExistsAndSetImageAndRestoreValues(tempUri);
        }
    }

    /**
     * Builds a new two-button dialog on each call. Each button dismisses the dialog before
     * starting its activity, whose result returns to onActivityResult under TAKE_PICTURE or
     * SELECT_PICTURE.
     */
    private void openGetPictureDialog() {
        dialog = new Dialog(TextMainActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.camera_gallery_dialog);

        dialog.findViewById(R.id.cameraBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, TAKE_PICTURE);
            }
        });

        dialog.findViewById(R.id.galleryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
            }
        });
        dialog.show();
    }

    /**
     * Results other than RESULT_OK, and unknown request codes, are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("requestCode", "requestCode : " + requestCode);
        Log.e("resultCode", "resultCode : " + resultCode);

        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
            tempUri = data.getData();
            // When the picker returns no URI, the "data" extra is tried instead; if both are
            // missing, nothing is loaded.
            if (data.getData() == null)
                tempUri = extraUri(data);
            if (tempUri != null)
                new loadImage().execute();
        } else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            Log.e("data", String.valueOf(data));
            // The capture intent sets no output file, so the camera usually returns no URI and
            // puts the photo in the "data" extra as a bitmap. With neither, nothing is added.
            tempUri = null;
            if (data != null) {
                if (data.getData() != null)
                    tempUri = data.getData();
                else
                    tempUri = extraUri(data);
            }
            if (tempUri != null)
                new loadImage().execute();
        } else if (requestCode == 44 && resultCode == RESULT_OK) {
            // A request code 44 result carries a file path in its "Path" extra, which is decoded
            // and added as a further sticker. Unlike a picked photo, it does not replace an
            // earlier sticker.
            stickerPath = data.getStringExtra("Path");
            Drawable d = Drawable.createFromPath(stickerPath);
            BitmapStickerIcon sticker = new BitmapStickerIcon(d, 2);

            stickerView.addSticker(sticker);
        }
    }

    /**
     * The "data" extra of a result without a URI: a Uri, or a bitmap, which is written to the
     * cache so that it loads like a picked file. Null when the extra is missing or cannot be
     * written.
     */
    private Uri extraUri(Intent data) {
        // With no extras the value is null. Null is not a Bitmap, so it is cast and returned as a
        // null Uri.
        Object extra = data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(extra instanceof Bitmap))
            return (Uri) extra;
        // A fixed name in the cache directory, so each camera bitmap overwrites the previous one.
        File file = new File(getCacheDir(), "photo.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            ((Bitmap) extra).compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * Static counterpart of AddPhoto: decodes the file at value and adds it as a new sticker to
     * the static stickerView. It works only after an activity's onCreate has set that view.
     */
    public static void adddphoto(String value) {
        Drawable d = Drawable.createFromPath(value);
        BitmapStickerIcon sticker = new BitmapStickerIcon(d, 2);
        stickerView.addSticker(sticker);
    }


    /**
     * Only one picked photo sticker is kept. photoSticker tracks it, and the previous one is
     * removed before the new one is added.
     */
    private void checkIfExistsAndSetImageAndRestoreValues(Uri imageUri) {
        if (photoSticker != null) {
            stickerView.remove(photoSticker);
        }
        File imageFile = new File(FileUtil.getPath(TextMainActivity.this, imageUri));
        // The URI is resolved to a file path through FileUtil.getPath and decoded from that path.
        Drawable d = Drawable.createFromPath(FileUtil.getPath(TextMainActivity.this, imageUri));
        photoSticker = new BitmapStickerIcon(d, 2);
        stickerView.addSticker(photoSticker);
    }

    /**
     * Writes the composite to DCIM/temp.jpg, opens the preview once it is written and returns the
     * path.
     */
    public String saveBitmaptofiele() {
        FileOutputStream fos = null;


        // Uses the public DCIM directory; mkdir creates only this last level, so its parent must
        // already exist.
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/";
        File dir = new File(dirPath);

        if (!dir.exists()) {
            dir.mkdir();
        }

        // Every save goes to the same temp.jpg, so a new save replaces the previous one.
        filename = dirPath + "/temp.jpg";

        File file = new File(filename);

        if (file.exists()) {
            file.delete();
        }

        try {
            fos = new FileOutputStream(filename);
            // Destroying the cache first makes buildDrawingCache redraw the parent as it looks
            // now, with the current picture and stickers, instead of reusing an earlier capture.
            parent.destroyDrawingCache();
            parent.buildDrawingCache();
            bmp = parent.getDrawingCache();
            // JPEG at quality 100. On a failure the preview is not opened: the editor stays, with
            // the stickers unlocked.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            stickerView.setLocked(false);
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            // The path is returned on failure too, so a caller cannot tell from the return value
            // whether the file was written.
            return filename;
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // Reached only after the JPEG was written; the preview receives the path and "main" as its
        // "from" extra.
        Intent intent = new Intent(getApplicationContext(),
                Activity_Preview.class);
        intent.putExtra("path", filename);
        intent.putExtra("from", "main");
        startActivity(intent);
        overridePendingTransition(0, 0);
        return filename;
    }


    @Override
    public void AddPhoto(String path) {
        Drawable d = Drawable.createFromPath(path);
        BitmapStickerIcon sticker = new BitmapStickerIcon(d, 2);
        stickerView.addSticker(sticker);


    }

    @Override
    public void SavePhoto(Bitmap bitmap) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and again on return from the preview, so stickers locked for a save
        // become editable again.
        stickerView.setLocked(false);
    }


    @Override
    public void onAddText(Text text) {
        // A null Text only closes the panel; otherwise the image file at its bmpPath becomes a new
        // sticker.
        if (text != null) {
            stickerPath = text.getBmpPath();
            Drawable d = Drawable.createFromPath(stickerPath);
            BitmapStickerIcon sticker = new BitmapStickerIcon(d, 2);
            stickerView.addSticker(sticker);
        }
        // Unlocks the stickers and hides the panel, as Back does, so the done button can save
        // again.
        stickerView.setLocked(false);
        findViewById(R.id.content_view).setVisibility(View.GONE);
    }

    /**
     * Feeds the frame strip: the item count comes from dimage, each row shows the thumbnail with
     * the same index from thdimage, and getItem returns the full image's resource id.
     */
    public class FilterOptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dimage.length;
        }

        @Override
        public Object getItem(int position) {
            return dimage[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row keeps its holder in its tag, so only a new row is inflated and looked
            // up; every call then sets the thumbnail for position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_filter, null, false);
                mHolder = createHolder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.imageView.setImageResource(thdimage[position]);
            return convertView;
        }

        // View holder pattern for list view efficiency
        private class ViewHolder {
            private ImageView imageView;
            private TextView textView;
        }

        private ViewHolder createHolder(View convertView) {
            ViewHolder mHolder = new ViewHolder();
            mHolder.imageView = (ImageView) convertView.findViewById(R.id.filter_image);

            return mHolder;
        }
    }

    /**
     * A non-cancelable dialog blocks input until the save returns. The preview is started from
     * inside the save, which reads the views and so runs on the UI thread, in onPostExecute.
     */
    public class SaveImage extends AsyncTask<Void, Void, Void> {

        public ProgressDialog pd;

        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(TextMainActivity.this);
            pd.setMessage("Saving Image...");
            pd.setCancelable(false);
            pd.show();

        }

        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            saveBitmaptofiele();
            pd.dismiss();
        }

    }

    /**
     * Shows the same dialog and runs the same save as SaveImage; it differs only in storing the
     * returned path.
     */
    public class ShareImage extends AsyncTask<Void, Void, Void> {

        public ProgressDialog pd;

        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(TextMainActivity.this);
            pd.setMessage("Saving Image...");
            pd.setCancelable(false);
            pd.show();

        }

        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Keeps the returned path in filename, which the save has already set to the same
            // value. The save reads the views, so it runs here on the UI thread.
            filename = saveBitmaptofiele();
            pd.dismiss();
        }

    }
}
