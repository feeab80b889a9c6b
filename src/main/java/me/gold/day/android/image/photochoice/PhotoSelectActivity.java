/*
 * A grid screen for picking a picture. onCreate puts the camera entry into the shared photos list
 * and attaches the adapter. It then starts FindPhotosTask, which walks the DCIM and Pictures
 * folders off the main thread and appends the sorted paths once done. Each cell is bound by
 * PhotoAdapter, which loads thumbnails through the process-wide ImageLoaderHolder. A tap returns
 * the cell's entry at once and closes the screen.
 */
package me.gold.day.android.image.photochoice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.calrenor.day.res.AppResourceIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.image.photochoice.adapter.BaseListAdapter;
import me.gold.day.android.image.photochoice.adapter.ListItemHolder;
import me.gold.day.android.image.photochoice.loader.ImageLoaderHolder;

/**
 * Choose a picture: the first cell asks for the camera, the others are the pictures of the
 * camera and pictures folders, newest first. Answers RESULT_OK with extra "takePhoto": the
 * literal "takePhoto" for the camera, else the chosen file's path.
 */
public class PhotoSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /** The camera cell's entry (the other entries are paths), and the answer's extra. */
    static final String TAKE_PHOTO = "takePhoto";

    /**
     * The same list object backs the adapter. Entries added here, or through updateData, are what
     * the grid shows.
     */
    private final List<String> photos = new ArrayList<String>();
    private PhotoAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_photo_select);
        setAppCommonTitle(getString(AppResourceIds.ResString.open_choose_photo));
        // Added before the scan starts, so the camera cell stays at position 0 and the scanned
        // paths follow it.
        photos.add(TAKE_PHOTO);
        adapter = new PhotoAdapter();
        GridView grid = (GridView) findViewById(AppResourceIds.IdRes.grid_photos);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // Until the task finishes, the grid holds only the camera cell.
        new FindPhotosTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry is either the TAKE_PHOTO marker or an absolute file path, and both travel
        // under the same extra key.
        setResult(RESULT_OK, new Intent().putExtra(TAKE_PHOTO, adapter.getItem(position)));
        finish();
    }

    class PhotoAdapter extends BaseListAdapter<String> {
        PhotoAdapter() {
            super(PhotoSelectActivity.this, photos, AppResourceIds.LayoutRes.item_photo_select);
        }

        @Override
        public void convert(ListItemHolder holder, String item) {
            boolean camera = TAKE_PHOTO.equals(item);
            holder.getView(AppResourceIds.IdRes.txt_take_photo).setVisibility(camera ? View.VISIBLE : View.GONE);
            ImageView image = (ImageView) holder.getView(AppResourceIds.IdRes.img_photo);
            if (camera) {
                // Clearing the tag matters for a recycled cell. A decode still running for the
                // cell's earlier path checks the tag before drawing, so it will not paint over the
                // camera cell.
                image.setTag(null);
                image.setImageDrawable(null);
            } else {
                // The thread count and order only count on the first call in the process, because
                // later calls return the loader that already exists.
                ImageLoaderHolder.getInstance(3, ImageLoaderHolder.LoadOrder.LIFO).loadImage(item, image);
            }
        }
    }

    class FindPhotosTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... params) {
            List<File> files = new ArrayList<File>();
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
            // Sorts by last-modified time, descending, so the newest file comes first.
            // Long.compare avoids the overflow a subtraction of two longs could cause.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            List<String> paths = new ArrayList<String>();
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
            return paths;
        }

        @Override
        protected void onPostExecute(List<String> paths) {
            // Runs on the main thread. With replace false the paths are appended after the camera
            // entry rather than replacing it.
            adapter.updateData(paths, false);
        }
    }

    /** The pictures under dir, hidden folders left out. */
    static void collect(File dir, List<File> into) {
        // A missing folder (null), or one that listFiles cannot read or that is not a directory,
        // adds nothing instead of failing.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Lower-casing makes the extension test match "IMG.JPG" as well as "img.jpg".
            String name = child.getName().toLowerCase();
            // Only directories whose names start with a dot are skipped. A hidden file with a
            // picture extension is still collected.
            if (child.isDirectory() && !name.startsWith(".")) {
                collect(child, into);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                into.add(child);
            }
        }
    }
}
