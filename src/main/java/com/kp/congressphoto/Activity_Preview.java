package com.kp.congressphoto;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * Shows the picture at the "path" extra, with an up arrow that goes back and a share action.
 */
public class Activity_Preview extends AppCompatActivity {
    String path;
    ImageView preview;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        path = getIntent().getStringExtra("path");
        preview = (ImageView) findViewById(R.id.preview);
        preview.setImageDrawable(Drawable.createFromPath(path));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + path));
            startActivity(Intent.createChooser(intent, "Share Image"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
