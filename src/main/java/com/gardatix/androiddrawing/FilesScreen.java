/*
 * Builds the list once in onCreate from the files in the portrait folder under the shared Pictures
 * directory and shows each as a cropped 300 px thumbnail. A tap opens FullImageView with both the
 * position and the absolute path.
 */
package com.gardatix.androiddrawing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the saved pictures. They are listed as FullImageView lists them, so a position here is
 * the same page there.
 */
public class FilesScreen extends Activity {
    ArrayList<String> imagePaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        // If the folder is missing or is a plain file, the list stays empty and the grid shows
        // nothing.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.path_name_portrait));
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                imagePaths.add(file.getAbsolutePath());
            }
        }
        GridView filesGrid = findViewById(R.id.files_grid);
        // Resource 0 is never inflated because getView is overridden and builds its own ImageView.
        filesGrid.setAdapter(new ArrayAdapter<String>(this, 0, imagePaths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as is, and Glide then loads the new item's file into
                // it.
                ImageView imageView = convertView == null ? new ImageView(FilesScreen.this) : (ImageView) convertView;
                imageView.setLayoutParams(new GridView.LayoutParams(300, 300));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(FilesScreen.this).load(new File(getItem(position))).into(imageView);
                return imageView;
            }
        });
        // Both extras come from the same index of imagePaths, so they name the same file.
        filesGrid.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, FullImageView.class).putExtra("pos", position).putExtra("path", imagePaths.get(position))));
    }
}
