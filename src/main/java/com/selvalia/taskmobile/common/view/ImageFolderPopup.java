/*
 * Popup listing image folders, one row each with the folder name, its first image, and its image
 * count followed by 张. initViews binds the list to a CommonListAdapter over the inherited items.
 * initData wires row clicks to the OnFolderSelectedListener, passing the clicked folder.
 */
package com.selvalia.taskmobile.common.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.CommonListAdapter;
import com.selvalia.taskmobile.common.util.BasePopupWindow;
import com.selvalia.taskmobile.common.util.ViewHolder;
import com.selvalia.taskmobile.entity.ImageFloder;

import java.util.List;

public class ImageFolderPopup extends BasePopupWindow<ImageFloder> {
    private ListView folderList;
    private OnFolderSelectedListener listener;

    public ImageFolderPopup(int width, int height, List<ImageFloder> list,
            View parent) {
        super(parent, width, height, true, list);
    }

    @Override
    public void initViews() {
        folderList = (ListView) findViewById(R.id.id_list_dir);
        // context and items are inherited from BasePopupWindow; the constructor hands the folder
        // list to it.
        folderList.setAdapter(new CommonListAdapter<ImageFloder>(context, items,
                R.layout.check_img_list_dir_item) {
            @Override
            public void convert(ViewHolder holder, ImageFloder item) {
                holder.setText(R.id.id_dir_item_name, item.getName());
                holder.loadImage(R.id.id_dir_item_image,
                        item.getFirstImagePath());
                holder.setText(R.id.id_dir_item_count, item.getCount() + "张");
            }
        });
    }

    public void setListener(OnFolderSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void initData() {
        // Uses folderList, so initViews must already have assigned it.
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Clicks are ignored until setListener has been called.
                if (listener != null) {
                    listener.onFolderSelected(items.get(position));
                }
            }
        });
    }

    @Override
    protected void setExtras(Object... objs) {
    }

    @Override
    public void initListeners() {
    }

    public interface OnFolderSelectedListener {
        void onFolderSelected(ImageFloder folder);
    }
}
