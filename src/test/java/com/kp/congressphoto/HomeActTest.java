/*
 * Robolectric tests for HomeAct covering its menu intents, its handling of the storage-permission
 * result and the image prefetch the tests expect on startup. Before each test, firebase.dir points
 * at a fresh temporary folder, which is where DatabaseReference looks for database.json, and
 * source images go as PNG files into a bucket folder inside it. data has to run before start,
 * because the database callback runs when start idles the main looper. The tests then inspect the
 * image cache and the folder list saved in shared preferences.
 */
package com.kp.congressphoto;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActTest {
    /**
     * Order matters: assertArrayEquals compares element by element, so the activity must request
     * write before read.
     */
    private static final String[] PERMS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context app;
    /**
     * Source images live here as <name>.png inside the firebase.dir root; the tests expect each
     * listed name to be copied from here into the cache.
     */
    private File bucket;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Must be set before any activity starts; without it DatabaseReference throws while
        // reading and reports onCancelled instead of data.
        System.setProperty("firebase.dir", tmp.getRoot().getAbsolutePath());
        bucket = tmp.newFolder("photo-bucket.example");
    }

    @After
    public void tearDown() {
        // The property is process wide, so it is cleared to keep later tests from reading a folder
        // TemporaryFolder has already deleted.
        System.clearProperty("firebase.dir");
    }

    /** Writes database.json with folders given as name, val pairs, and the images into the bucket. */
    private void data(String[] folders, String... images) throws IOException {
        // Example: folders {"A","red,green"} produces {"f0":{"name":"A","val":"red,green"}}, and
        // an empty array produces {}.
        StringBuilder json = new StringBuilder("{");
        // Keys step with i, so pairs become f0, f2, f4 and so on; DataSnapshot sorts keys as
        // strings, so with six or more pairs f10 would sort before f2. folders needs an even
        // length, and names and values are inserted without escaping.
        for (int i = 0; i < folders.length; i += 2) {
            json.append(i > 0 ? "," : "").append("\"f").append(i).append("\":{\"name\":\"")
                    .append(folders[i]).append("\",\"val\":\"").append(folders[i + 1]).append("\"}");
        }
        write(new File(tmp.getRoot(), "database.json"), json + "}");
        // Each file holds img:<name> rather than image data, so read can tell a fetched copy from
        // one seeded with other text.
        for (String name : images) write(new File(bucket, name + ".png"), "img:" + name);
    }

    private static void write(File file, String text) throws IOException {
        // Needed for cached(), whose image subfolder of the cache directory need not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(UTF_8));
    }

    private File cached(String name) {
        return new File(app.getCacheDir(), "image/" + name + ".png");
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(cached(name).toPath()), UTF_8);
    }

    private String savedFolders() {
        // The empty default lets a test tell that no folder list was ever saved.
        return app.getSharedPreferences("Congress", Context.MODE_PRIVATE).getString("setFile", "");
    }

    private HomeAct start() {
        HomeAct activity = Robolectric.buildActivity(HomeAct.class).setup().get();
        // Runs work posted to the main looper, including the callback DatabaseReference posts, so
        // the prefetch and save are done before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent click(HomeAct activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked on its
        // own; if a click started nothing it returns null and the caller's getComponent throws.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Job 1: each menu button starts its screen or market link; Back with no ad loaded leaves. */
    @Test
    public void menuButtonsStartTheirScreensAndBackLeaves() {
        HomeAct activity = start();
        assertEquals(MainActivity.class.getName(), click(activity, R.id.button1).getComponent().getClassName());
        assertEquals(GalleryView.class.getName(), click(activity, R.id.button2).getComponent().getClassName());
        Intent rate = click(activity, R.id.rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.kp.congressphoto", rate.getDataString());
        Intent more = click(activity, R.id.moreapp);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:Example Publisher", more.getDataString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Job 2: both storage permissions are requested with code 2; granting both keeps HomeAct open. */
    @Test
    public void requestsStoragePermissionsAndStaysOpenWhenGranted() {
        HomeAct activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(PERMS, request.requestedPermissions);
        activity.onRequestPermissionsResult(2, PERMS, new int[] {GRANTED, GRANTED});
        assertFalse(activity.isFinishing());
    }

    /** A denial of either permission, or a cancelled request, finishes HomeAct. */
    @Test
    public void denialOrCancelledRequestFinishes() {
        // An empty grants array is how Android reports a cancelled request. A new activity is
        // started on each pass so an earlier finish cannot satisfy the next check, and the array
        // serves as the failure message.
        for (int[] grants : new int[][] {{DENIED, GRANTED}, {GRANTED, DENIED}, {}}) {
            HomeAct activity = start();
            activity.onRequestPermissionsResult(2, PERMS, grants);
            assertTrue(Arrays.toString(grants), activity.isFinishing());
        }
    }

    /** Job 3: every listed image is copied from the bucket into the cache and the folders saved as JSON. */
    @Test
    public void prefetchesEveryListedImageAndSavesFolders() throws IOException {
        data(new String[] {"Leaders", "red,green", "Rallies", "blue"}, "red", "green", "blue");
        start();
        for (String name : new String[] {"red", "green", "blue"}) assertEquals("img:" + name, read(name));
        // The saved JSON is an array of name/val objects in the database's key order, f0 then f2.
        assertEquals("[{\"name\":\"Leaders\",\"val\":\"red,green\"},{\"name\":\"Rallies\",\"val\":\"blue\"}]",
                savedFolders());
    }

    /** An image that can't be fetched is skipped and the walk goes on, across folders too. */
    @Test
    public void walkSkipsFailedDownload() throws IOException {
        // missing is listed in the folder but has no file in the bucket, and green comes after it
        // in the same folder.
        data(new String[] {"A", "red,missing,green", "B", "blue"}, "red", "green", "blue");
        start();
        assertEquals("img:red", read("red"));
        assertFalse(cached("missing").exists());
        assertEquals("img:green", read("green"));
        assertEquals("img:blue", read("blue"));
    }

    /** An image already in the cache is not fetched again and the walk goes on past it. */
    @Test
    public void cachedImageIsKeptAndWalkContinues() throws IOException {
        // Seeded with kept, which differs from img:green, so a second fetch would overwrite it and
        // fail the first assertion.
        write(cached("green"), "kept");
        data(new String[] {"A", "red,green,blue"}, "red", "green", "blue");
        start();
        assertEquals("kept", read("green"));
        assertEquals("img:red", read("red"));
        assertEquals("img:blue", read("blue"));
    }

    /** With no active network the database is not read and nothing is fetched. */
    @Test
    public void noNetworkReadsAndFetchesNothing() throws IOException {
        // A null active network info is how Robolectric models having no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The database file is still written, so an empty result shows the read was skipped rather
        // than impossible.
        data(new String[] {"A", "red"}, "red");
        start();
        assertFalse(cached("red").exists());
        assertEquals("", savedFolders());
    }
}
