/*
 * Runs the home screen. On creation it starts syncing an image list from the Firebase Realtime
 * Database into the app cache, loads a banner ad and an interstitial ad, wires four buttons and,
 * on Android 6 and later, asks for storage permission. Each database snapshot becomes a list of
 * FolderModel entries, which is saved as a JSON string through Application.preferences and then
 * flattened into one list of image names. download() fetches those images from Firebase Storage
 * one at a time. download() and its callbacks keep their place in the shared counter field, which
 * downloadToLocalFile() resets to zero before each pass.
 */
package com.kp.congressphoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAct extends AppCompatActivity {
    public static int countAnInt;
    /**
     * Replaced with a new list on every snapshot rather than appended to.
     */
    ArrayList<FolderModel> folderModels;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Starts at -1 and is set to 1 once the interstitial has been shown on back.
     */
    public int finish = -1;
    /**
     * Kept so onDestroy can unregister it; it stays null when there was no connection at start.
     */
    private ValueEventListener valueEventListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homeact);
        // Runs before the views are set up; without an active network no listener is registered,
        // so no sync happens for this activity.
        downloadfiles();

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial is loaded at creation so it can be ready when the user presses back.
        mInterstitialAd.setAdUnitId(getString(R.string.f_ad_unit_id));
        AdRequest adRequest1 = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest1);

        Button button1 = (Button) findViewById(R.id.button1);
        Button button2 = (Button) findViewById(R.id.button2);
        Button rate = (Button) findViewById(R.id.rate);
        Button moreapp = (Button) findViewById(R.id.moreapp);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeAct.this, MainActivity.class));
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeAct.this, GalleryView.class));
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A market URI with this app's own package id opens its store listing.
                intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                startActivity(intent);
            }
        });
        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens a store search for apps by the publisher named in the query.
                intent.setData(Uri.parse("market://search?q=pub:" + "Example Publisher"));
                startActivity(intent);
            }
        });
        // Runtime permission requests exist only from API 23; earlier versions grant these
        // permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            reqPermision();

        }
    }

    @Override
    public void onBackPressed() {
        // While an ad is loaded, back shows it instead of leaving. A shown interstitial no longer
        // reports loaded, so the next back press leaves.
        if (mInterstitialAd.isLoaded()) {
            finish = 1;
            mInterstitialAd.show();
        } else {
            if (finish == 1) {
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }

        }
    }

    public void reqPermision() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(HomeAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readExternal = ContextCompat.checkSelfPermission(HomeAct.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            // The request is made only when neither permission is granted; if either one already
            // is, nothing is requested.
            if ((hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED && readExternal != PackageManager.PERMISSION_GRANTED)) {

                ActivityCompat.requestPermissions(HomeAct.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        2);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 2 matches the request above. Results follow the order of that array, write then
            // read, and the activity closes unless both are granted.
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Please Continue", "Please Continue");
                } else {
                    finish();
                }
                // Returning here keeps a handled code 2 from reaching the default branch.
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database holds its listeners, and with them this activity, until they are removed.
        if (valueEventListener != null)
            FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
    }

    public void downloadfiles() {
        if (InternetConnection.checkConnection(HomeAct.this)) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference = database.getReference();
            // addValueEventListener delivers the current data at once and again after every
            // change, so the whole parse and download pass repeats each time.
            valueEventListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    folderModels = new ArrayList<>();
                    JSONArray newjsonArray = new JSONArray();
                    // Each child is read as a folder with a name and a comma-separated val of
                    // image names.
                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                        Log.e("postSnapshot", postSnapshot.getValue().toString());
                        Log.e("postSnapshot name", postSnapshot.child("name").getValue().toString());
                        Log.e("postSnapshot val", postSnapshot.child("val").getValue().toString());
                        FolderModel folderModel = new FolderModel();
                        folderModel.setName(postSnapshot.child("name").getValue().toString());
                        folderModel.setVal(postSnapshot.child("val").getValue().toString());
                        // For example, val "a,b" gives the image names "a" and "b".
                        folderModel.setImageNames(postSnapshot.child("val").getValue().toString().split(","));
                        folderModels.add(folderModel);

                        JSONObject object = new JSONObject();
                        try {
                            object.put("name", folderModel.getName());
                            object.put("val", folderModel.getVal());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        newjsonArray.put(object);
                        Log.e("folderModel", "" + folderModel.getImageNames().length);
                    }

                    // Only name and val are stored, as a JSON array string such as [{"name":...,
                    // "val":...}].
                    Application.preferences.setFileName(newjsonArray.toString());
                    // The download pass starts only after the whole snapshot has been parsed.
                    downloadToLocalFile(folderModels);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    private void downloadToLocalFile(final ArrayList<FolderModel> folderModels) {
        // Names are flattened folder by folder, keeping the order within each folder, and a name
        // that appears twice is queued twice.
        final ArrayList<String> arrayList = new ArrayList<>();
        for (int i=0;i< folderModels.size();i++){
            if(folderModels.get(i).getImageNames().length!=0){
                for(int j =0; j<folderModels.get(i).getImageNames().length;j++){
                    arrayList.add(folderModels.get(i).getImageNames()[j]);
                }
            }
        }

        // Resetting here makes a new snapshot start from the first name of the new list.
        counter =0;
        download(arrayList);

    }

    int counter = 0;
    /**
     * Downloads one file at a time. A success, a failure or a cached hit advances counter and
     * recurses, so a failed download skips only that file.
     */
    public void download(final ArrayList<String> arrayList){
        // The chain ends once counter reaches the list size; an empty list downloads nothing.
        if(counter < arrayList.size()){
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReferenceFromUrl("gs://photo-bucket.example/");
            // Each name maps to a PNG object, so "a" is fetched as "a.png".
            StorageReference imageRef = storageRef.child(arrayList.get(counter)+".png");
            if(imageRef != null){
                try {
                    // Images go to an image folder in the app cache, which is created if it is
                    // missing.
                    File mediaStorageDir = new File(getCacheDir() + "/image/");
                    if (!mediaStorageDir.exists())
                        mediaStorageDir.mkdir();

                    // The local name mirrors the remote one, so a file already in the cache counts
                    // as downloaded.
                    final File localFile = new File(mediaStorageDir.getAbsolutePath() + "/" + arrayList.get(counter) + ".png");

                    if (!localFile.exists()) {
                        imageRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {

                                BitmapFactory.decodeFile(localFile.getAbsolutePath());
                                counter++;
                                download(arrayList);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                counter++;
                                download(arrayList);
                            }
                        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {

                            }
                        });
                    }else {
                        // A cached file advances the chain at once, without any network call.
                        counter++;
                        download(arrayList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
