/*
 * Lets the user pick images from one album passed in the intent. A top grid lists the album's
 * images, and a bottom grid lists the chosen ones. A tap adds an image to the choice, unless the
 * limit is reached when not in upload mode. A tap on a chosen image removes it, and a long press
 * opens ShowBigImage. The chosen images and their file paths are kept in two parallel lists, each
 * deduplicated through a HashSet. Confirm returns the paths and the count with result code 2.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.module.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BucketDetailActivity extends BaseActivity {
    private TextView selectedCountView;
    private GridView pictureGrid;
    private GridView selectedGrid;
    private TextView backButton;
    private TextView confirmButton;

    private ImageAdapter pictureAdapter;
    private BucketDetailAdapter selectedAdapter;
    /**
     * Stays null if the intent has no "bundle" extra; then no views are bound and only a toast is
     * shown.
     */
    private Bucket bucket = null;
    /**
     * selectedImages and selectedPaths are deduplicated separately, so their orders can differ;
     * they are kept in step by value, not by index.
     */
    private List<ChosenImage> selectedImages = new ArrayList<ChosenImage>();
    private List<String> selectedPaths = new ArrayList<String>();
    String currentImagePath;
    private Context context;
    /**
     * When true, taps add images with no upper limit; when false, uploadMax caps the selection.
     */
    private boolean uploadMode;
    private int uploadMax;
    /**
     * Starts true and then follows the picture grid's scroll state. The adapter receives the value
     * only once, at construction.
     */
    public boolean isScrolling = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bucketdetail);
        context = this;
        Intent intent = getIntent();
        // Both extras are read unconditionally, so the intent must carry an extras bundle.
        uploadMode = getIntent().getExtras().getBoolean("upUploadBoolean");
        uploadMax = getIntent().getExtras().getInt("uploadNumMax");

        if (intent.hasExtra("bundle")) {
            Bundle b = intent.getBundleExtra("bundle");
            bucket = (Bucket) b.getSerializable("bucket");
        }
        if (bucket != null) {
            initViews();
            bindListeners();
        } else {
            Toast.makeText(context, getString(R.string.activity54), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * binding view instance to view object
     */
    public void initViews() {
        backButton = (TextView) findViewById(R.id.t_back);
        confirmButton = (TextView) findViewById(R.id.confirm);
        selectedCountView = (TextView) findViewById(R.id.chose_count);
        pictureGrid = (GridView) findViewById(R.id.chose_picture_grid);
        pictureAdapter = new ImageAdapter(this, bucket.getImages());
        pictureGrid.setAdapter(pictureAdapter);
        selectedGrid = (GridView) findViewById(R.id.Gallery);
        // The selected grid is backed directly by selectedImages, so changes to that list appear
        // after notifyDataSetChanged.
        selectedAdapter = new BucketDetailAdapter(this, selectedImages, isScrolling);
        selectedGrid.setAdapter(selectedAdapter);
        pictureGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Scroll state 0 is AbsListView.SCROLL_STATE_IDLE; any other state counts as
                // scrolling.
                if (scrollState == 0) {
                    isScrolling = false;
                } else {
                    isScrolling = true;
                }


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });
    }

    /**
     * set listener
     */
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pictureGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
                // Opens a full-size preview using the image's display name and data path.
                // Returning true consumes the long press, so no click is delivered as well.
                ChosenImage image = bucket.getImages().get(index);
                Intent intent = new Intent(context, ShowBigImage.class);
                AppLog.debug("啊啊啊啊啊啊啊啊啊啊" + image.get_display_name());
                intent.putExtra("image", image.get_display_name());
                intent.putExtra("uri", image.get_data());
                startActivity(intent);
                return true;
            }
        });
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (uploadMode) {
                    ChosenImage image = bucket.getImages().get(index);
                    currentImagePath = image.get_data();
                    // Adding and then rebuilding through a HashSet removes a repeated tap's
                    // duplicate, as far as ChosenImage's equals and hashCode allow. It also
                    // reorders the list into hash order.
                    selectedImages.add(image);
                    HashSet<ChosenImage> uniqueImages = new HashSet<ChosenImage>(selectedImages);
                    selectedImages.clear();
                    selectedImages.addAll(uniqueImages);
                    selectedPaths.add(currentImagePath);
                    HashSet<String> uniquePaths = new HashSet<String>(selectedPaths);
                    selectedPaths.clear();
                    selectedPaths.addAll(uniquePaths);
                    selectedCountView.setText(getString(R.string.activity55) + selectedImages.size() + getString(R.string.activity56));
                    selectedAdapter.notifyDataSetChanged();
                } else {
                    Log.i("Bucket", uploadMax + "==" + selectedImages.size());
                    // The limit is checked before adding. For example, with uploadMax 3 and three
                    // images already chosen, any tap shows the limit toast, even on an image that
                    // is already chosen.
                    if (uploadMax > selectedImages.size()) {
                        ChosenImage image = bucket.getImages().get(index);
                        currentImagePath = image.get_data();
                        selectedImages.add(image);
                        HashSet<ChosenImage> uniqueImages = new HashSet<ChosenImage>(selectedImages);
                        selectedImages.clear();
                        selectedImages.addAll(uniqueImages);
                        selectedPaths.add(currentImagePath);
                        HashSet<String> uniquePaths = new HashSet<String>(selectedPaths);
                        selectedPaths.clear();
                        selectedPaths.addAll(uniquePaths);
                        selectedCountView.setText(getString(R.string.activity55) + selectedImages.size() + getString(R.string.activity56));
                        selectedAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(BucketDetailActivity.this, getResources().getString(R.string.picture_limit), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        selectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The index comes from the selected grid, which shows selectedImages in its
                // current order.
                ChosenImage image = selectedImages.get(index);
                selectedImages.remove(image);
                // the two lists are reordered independently by the HashSet dedup, so remove the path by value
                selectedPaths.remove(image.get_data());
                if (uploadMode) {
                    // In upload mode the count text ends with
                    // QuestionActivity_new.currentIndexOwner; otherwise it ends with uploadMax.
                    selectedCountView.setText(getString(R.string.activity55) + selectedImages.size() +
                            getString(R.string.activity56) + getString(R.string.activity57) + QuestionActivity_new.currentIndexOwner + getString(R.string.activity58));
                } else {
                    selectedCountView.setText(getString(R.string.activity55) + selectedImages.size() +
                            getString(R.string.activity56) + getString(R.string.activity57) + uploadMax + getString(R.string.activity58));
                }
                selectedAdapter.notifyDataSetChanged();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                // The cast holds because selectedPaths is created as an ArrayList; the
                // deduplicated paths go back with result code 2.
                in.putStringArrayListExtra("img_path_list", (ArrayList<String>) selectedPaths);
                in.putExtra("image_count", selectedImages.size());
                setResult(2, in);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards onResume and onPause to the Umeng analytics agent so it can track this screen's
        // sessions.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }
}
