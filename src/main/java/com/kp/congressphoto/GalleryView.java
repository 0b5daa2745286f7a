/*
 * Shows the files in the app's folder under the public DCIM directory as a grid of thumbnails, or
 * a text view when the folder has no entries. onCreate builds the path list once. The adapter and
 * the click handler both index into that list by position, so a tapped cell opens the preview
 * activity with that file's path and a "gallery" source tag. The share menu item sends one path
 * from the same list through the system chooser. A banner ad is requested when the screen is
 * created.
 */
package com.kp.congressphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class GalleryView extends AppCompatActivity {
    MyGridView gridView;
    /**
     * Absolute paths in the order listFiles returned them; grid position i maps to spath.get(i).
     */
    ArrayList<String> spath;
    private AdView mAdView;
    TextView textView2;
    /**
     * Index of the file to share; nothing in this class changes it, so sharing always sends the
     * first listed path.
     */
    int counter = 0;

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow acts like the back key and returns to the previous screen.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galleryview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gridView = (MyGridView) findViewById(R.id.list);
        textView2 = (TextView) findViewById(R.id.textView2);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + "/" + getString(R.string.foldername) + "/");
        if (!file.exists())
            file.mkdir();
        // listFiles is not filtered, so every entry in the folder, including subdirectories,
        // becomes a grid item. It is null when the folder could not be made or read, which shows
        // the empty state.
        File[] files = file.listFiles();
        spath = new ArrayList<>();
        for (int i = 0; files != null && i < files.length; i++) {
            spath.add(files[i].getAbsolutePath());
        }
        // Exactly one of the grid and the empty-folder text is visible, depending on whether any
        // path was found.
        if (spath.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.GONE);
            textView2.setVisibility(View.VISIBLE);
        }


        // The adapter reads spath directly, so the list must be filled before the adapter is set.
        gridView.setAdapter(new FilterOptionAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(GalleryView.this, Activity_Preview.class);
                intent.putExtra("path", spath.get(position));
                intent.putExtra("from", "gallery");
                startActivity(intent);
                // Zero animation ids make the preview open with no transition.
                overridePendingTransition(0, 0);
            }
        });

    }

    private Bitmap toBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Serves grid cells straight from spath; item ids are simply positions.
     */
    public class FilterOptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return spath.size();
        }

        @Override
        public Object getItem(int position) {
            return spath.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // New cells store their ViewHolder in the view tag, so recycled cells skip
            // findViewById.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_filter2, null, false);
                viewHolder = createHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            File imgFile = new File(spath.get(position));
            // Glide first shows a half-size thumbnail and uses the app icon while loading and on
            // error; loading into a recycled ImageView replaces its earlier request.
            Glide.with(GalleryView.this).load(imgFile).thumbnail(0.5f).placeholder(R.drawable.icon).error(R.drawable.icon).into(viewHolder.imageView);

            return convertView;
        }

        private ViewHolder createHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.filter_image);
            return holder;
        }

        private class ViewHolder {
            private TextView textView;
            private ImageView imageView;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This log line runs on every menu selection, including the up arrow.
        Log.e("action_contact", "action_contact");
        if (id == R.id.action_share) {
            // With no files, nothing is shared, but the event is still consumed by returning true.
            if (spath.size() > 0) {
                Log.e("pos", "" + counter);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The stream is a file URI built by appending the absolute path to the file scheme
                // prefix.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + spath.get(counter)));
                startActivity(Intent.createChooser(intent, "Share Image"));

            }
            return true;
        }
        // Items other than share fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
