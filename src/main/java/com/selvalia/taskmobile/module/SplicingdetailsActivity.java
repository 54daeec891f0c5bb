/*
 * Keeps a list of photo groups for one question, launches the camera either for a group's first
 * shot or for further stitched shots, and merges each camera result into the open group.
 * takeFirstPicture opens a group; iv_nextrow or the next takeFirstPicture closes it by stripping
 * its trailing marker. Every change redraws the whole list through showGroups, and the result
 * handed back is the list serialized with Gson.
 */
package com.selvalia.taskmobile.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.SplicingData;
import com.selvalia.taskmobile.entity.SplicingDataList;
import com.selvalia.taskmobile.module.task.BitmapUtils;
import com.selvalia.taskmobile.module.task.ImageConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼接拍摄详情：列出本题已拍的各组拼接照片。每组先拍第一张，再按选定方向接着拼接拍摄，
 * 拍完一组可换下一组；完成后以"splicingpicture"(SplicingDataList的JSON)交回答题页。
 * 正在拍的一组是最后一组，末尾带一个"image"占位，相机把新照片插在占位之前。
 */
public class SplicingdetailsActivity extends BaseActivity {

    /** 相机的请求码 **/
    private static final int REQUEST_CAMERA = 11;
    /** 正在拍的一组末尾的占位 **/
    private static final String PLACEHOLDER = "image";

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tv_subtitle;
    @BindView(R.id.ll_splicingdetails)
    LinearLayout llSplicingdetails;
    @BindView(R.id.splicing_complete)
    TextView splicingComplete;
    @BindView(R.id.splicing_iv)
    ImageView splicingIv;
    @BindView(R.id.warning_iv)
    ImageView warningIv;
    @BindView(R.id.splicing_start)
    TextView splicingStart;
    @BindView(R.id.rl_layout)
    RelativeLayout rlLayout;
    @BindView(R.id.ll_layout)
    LinearLayout llLayout;
    @BindView(R.id.iv_nextrow)
    ImageView ivNextrow;
    @BindView(R.id.splicing_view)
    View splicingView;
    @BindView(R.id.ll_add_view)
    LinearLayout llAddView;
    @BindView(R.id.splicingcheck_iv)
    ImageView splicingcheckIv;
    @BindView(R.id.rl_splicing_check)
    RelativeLayout rlSplicingCheck;
    @BindView(R.id.iv_rightleft)
    ImageView ivRightleft;
    @BindView(R.id.tv_direction)
    TextView tv_direction;
    @BindView(R.id.tv_direction_check)
    TextView tv_direction_check;
    @BindView(R.id.iv_first_takePicture)
    ImageView ivFirstTakePicture;
    @BindView(R.id.rl_select_picture)
    RelativeLayout rlSelectPicture;

    /**
     * Shared by every handler; onCreate ensures that it and its stichImage list are non-null.
     */
    private SplicingDataList splicingDataList;
    /** 拼接方向："1"从左往右(上一张显示在左边)，"2"从右往左 **/
    private String orientation = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splicingdetails);
        ButterKnife.bind(this);
        // A missing extra string makes Gson return null, which is handled just below, and an empty
        // group list is created so that later code can call methods on it directly.
        splicingDataList = new Gson().fromJson(getIntent().getExtras().getString("splicingDataList"),
                SplicingDataList.class);
        if (splicingDataList == null) {
            splicingDataList = new SplicingDataList();
        }
        if (splicingDataList.getStichImage() == null) {
            splicingDataList.setStichImage(new ArrayList<SplicingData>());
        }
        showSplicingCheck();
        showDirection();
        showGroups();
    }

    @OnClick({R.id.rl_back, R.id.tv_subtitle, R.id.ll_splicingdetails, R.id.splicing_complete, R.id.splicing_iv,
            R.id.splicing_start, R.id.iv_nextrow, R.id.rl_splicing_check, R.id.tv_direction_check,
            R.id.iv_first_takePicture, R.id.rl_select_picture})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_subtitle:
                // 拍摄说明
                llSplicingdetails.setVisibility(llSplicingdetails.getVisibility() == View.VISIBLE
                        ? View.GONE : View.VISIBLE);
                break;
            case R.id.ll_splicingdetails:
            case R.id.splicing_iv:
                llSplicingdetails.setVisibility(View.GONE);
                break;
            case R.id.rl_select_picture:
            case R.id.iv_first_takePicture:
                takeFirstPicture();
                break;
            case R.id.splicing_start:
                startSplicing();
                break;
            case R.id.iv_nextrow:
                // 本组拍完，下一组从第一张开始
                closeCurrentGroup();
                showGroups();
                break;
            case R.id.tv_direction_check:
                // Affects only shots started afterwards, because startSplicing copies the current
                // value into the group.
                orientation = "1".equals(orientation) ? "2" : "1";
                showDirection();
                break;
            case R.id.rl_splicing_check:
                // Flips the stored flag, then redraws the check icon from the stored value.
                savePreferenceBoolean("isSplicing", !getPreferenceBoolean("isSplicing"));
                showSplicingCheck();
                break;
            case R.id.splicing_complete:
                Intent intent = new Intent();
                // The whole list goes back as JSON, with the open group as it stands at that
                // moment.
                intent.putExtra("splicingpicture", new Gson().toJson(splicingDataList, SplicingDataList.class));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 新开一组，以倾斜拍照模式拍第一张，拍完相机即返回
     */
    private void takeFirstPicture() {
        // Closing first keeps the rule that only the last group can carry the placeholder.
        closeCurrentGroup();
        SplicingData group = new SplicingData();
        List<SplicingData.ImagesBean> images = new ArrayList<SplicingData.ImagesBean>();
        SplicingData.ImagesBean placeholder = new SplicingData.ImagesBean();
        placeholder.setImage(PLACEHOLDER);
        images.add(placeholder);
        group.setImages(images);
        // A new group holds only the placeholder; onActivityResult inserts the shots before it, or
        // drops the group if none came back.
        group.setAllcolumn(0);
        splicingDataList.getStichImage().add(group);
        startCamera(group, "1", null);
    }

    /**
     * 接着当前一组的最后一张按选定方向拼接拍摄
     */
    private void startSplicing() {
        SplicingData group = currentGroup();
        // Size 2 means one real photo plus the placeholder, e.g. [p1.jpg, image]; a fresh [image]
        // group, or no open group at all, shows the need-first-photo toast.
        if (group == null || group.getImages().size() < 2) {
            showToast(getString(R.string.splicing_need_first));
            return;
        }
        group.setAllcolumn(2);
        // The direction is written into the group when the camera starts, so later toggles don't
        // change this group's stored value until the next start.
        group.setOrientation(orientation);
        startCamera(group, "2", "1");
    }

    private void startCamera(SplicingData group, String onePhoto, String stitchMode) {
        Intent intent = new Intent(this, MySplicingCamera.class);
        // Copies every extra this page was started with, then sets onePhoto, splicingData and
        // stitch_mode on top; stitch_mode is null for a first shot.
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("onePhoto", onePhoto);
        intent.putExtra("splicingData", group);
        intent.putExtra("stitch_mode", stitchMode);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, and the result code is not checked, so a cancel with no
        // data goes straight to the cleanup below.
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // The group is looked up by its placeholder, so new shots join the last group only if it
        // is still open.
        SplicingData group = currentGroup();
        if (group != null && data != null && data.getExtras() != null) {
            // 相机交回完整路径，组里只存文件名(在裁剪目录下)，照片按拍摄顺序排在同一行
            SplicingData taken = new Gson().fromJson(data.getExtras().getString("listPath"), SplicingData.class);
            if (taken != null && taken.getImages() != null) {
                for (SplicingData.ImagesBean bean : taken.getImages()) {
                    String path = bean.getImage();
                    // Keeps the part after the last slash, so .../cut/p1.jpg becomes p1.jpg; a
                    // path with no slash is kept whole because lastIndexOf gives -1.
                    bean.setImage(path.substring(path.lastIndexOf("/") + 1));
                    bean.setRow(1);
                    // The column is the size before the insert, placeholder included: starting
                    // from [image], the first shot gets column 1 at index 0 and the next gets
                    // column 2 at index 1, giving [p1, p2, image].
                    bean.setColumn(group.getImages().size());
                    group.getImages().add(group.getImages().size() - 1, bean);
                }
            }
        }
        // 一张也没拍的新组不保留
        if (group != null && group.getImages().size() == 1) {
            // Only a group that is still just [image] is dropped; groups that have photos stay
            // open for stitching.
            splicingDataList.getStichImage().remove(group);
        }
        // Redraws even when nothing came back, so the next-row button reflects whether a group was
        // dropped.
        showGroups();
    }

    /**
     * 正在拍的一组：最后一组，且末尾是占位
     */
    private SplicingData currentGroup() {
        // Only the last group is checked, so an earlier group can never count as open.
        List<SplicingData> groups = splicingDataList.getStichImage();
        if (groups.size() > 0) {
            SplicingData last = groups.get(groups.size() - 1);
            if (last.getImages() != null && last.getImages().size() > 0
                    && PLACEHOLDER.equals(last.getImages().get(last.getImages().size() - 1).getImage())) {
                return last;
            }
        }
        return null;
    }

    private void closeCurrentGroup() {
        SplicingData group = currentGroup();
        if (group != null) {
            // Removing the placeholder closes the group, and currentGroup returns null afterwards;
            // a group left with no photos, as from [image], is removed entirely.
            group.getImages().remove(group.getImages().size() - 1);
            if (group.getImages().size() == 0) {
                splicingDataList.getStichImage().remove(group);
            }
        }
    }

    private void showGroups() {
        // Rebuilt from scratch on every call, with one title and one horizontal row per group.
        llAddView.removeAllViews();
        // The directory path and the stored file name are joined by plain concatenation, with no
        // separator added here.
        String cutDir = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
        List<SplicingData> groups = splicingDataList.getStichImage();
        for (int i = 0; i < groups.size(); i++) {
            TextView title = new TextView(this);
            // Group titles are numbered from 1.
            title.setText(getString(R.string.splicing_group, i + 1));
            llAddView.addView(title);
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (SplicingData.ImagesBean bean : groups.get(i).getImages()) {
                // Placeholders and empty names are not drawn, so each row shows only the photos
                // taken.
                if (CommonUtils.isEmpty(bean.getImage()) || PLACEHOLDER.equals(bean.getImage())) {
                    continue;
                }
                ImageView imageView = new ImageView(this);
                imageView.setImageBitmap(BitmapUtils.createThumbnail(cutDir + bean.getImage(),
                        ImageConfig.pickerWidth, ImageConfig.pickerHeight));
                row.addView(imageView);
            }
            llAddView.addView(row);
        }
        // 有正在拍的一组时才能换下一组
        ivNextrow.setVisibility(currentGroup() != null ? View.VISIBLE : View.GONE);
    }

    private void showDirection() {
        // Any value other than "1" shows right-to-left.
        if ("1".equals(orientation)) {
            tv_direction.setText(R.string.splicing_left_to_right);
            ivRightleft.setImageResource(R.drawable.pic_stitch_right);
        } else {
            tv_direction.setText(R.string.splicing_right_to_left);
            ivRightleft.setImageResource(R.drawable.pic_stitch_left);
        }
    }

    private void showSplicingCheck() {
        // Reads the flag on every call, so the icon matches the stored value.
        splicingcheckIv.setImageResource(getPreferenceBoolean("isSplicing")
                ? R.drawable.ic_checked : R.drawable.ic_unchecked);
    }
}
