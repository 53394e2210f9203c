/*
 * Grid adapter that shows each avatar URL as a circular image and marks at most one cell as
 * selected. Images load through the shared ImageLoader with disk and memory caching, and a default
 * avatar appears while loading, for an empty URL and on failure. selectItem stores the chosen
 * index and calls notifyDataSetChanged, after which getView draws the tick and green border on
 * that cell and clears them on every other one.
 */
package com.netease.npsdk.sh.profile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.npsdk.sh.customview.NeCircleImageView;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NeSelectUserIconAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    public DisplayImageOptions mOptions;
    /**
     * -1 matches no position, so nothing is highlighted until selectItem is called.
     */
    private int mCurrentPostion = -1;

    public NeSelectUserIconAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        // The list reference is kept rather than copied, so later changes by the caller appear
        // after the next notifyDataSetChanged.
        this.mList = list;
        // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, halving decoded
        // bitmap memory at the cost of transparency.
        mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(ResourceUtils.getDrawableId(mContext, "ne_sh_avatar_default"))
                .showImageOnLoading(ResourceUtils.getDrawableId(mContext, "ne_sh_avatar_default"))
                .showImageOnFail(ResourceUtils.getDrawableId(mContext, "ne_sh_avatar_default"))
                .build();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList != null ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Holder caches the two child views in the row's tag so recycled rows skip findViewById.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_select_user_icon_item"),parent,false);
            holder = new Holder();
            holder.imIcon = (NeCircleImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext,"user_icon"));
            holder.imSelect = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext,"user_icon_select"));
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        if (mList != null && mList.size() > 0){
            LogHelper.log("url++++1+++"+ mList.get(position));
            ImageLoader.getInstance().displayImage(mList.get(position), holder.imIcon,mOptions);
            if (mCurrentPostion == position){
                  holder.imSelect.setVisibility(View.VISIBLE);
                  holder.imIcon.setBorderWidth(ToolUtils.dip2pixel(mContext,2));
                  holder.imIcon.setBorderOverlay(true);
                  holder.imIcon.setBorderColor(Color.parseColor("#85FF00"));
            }else {
                holder.imIcon.setBorderColor(0);
                holder.imSelect.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    class Holder{
        private NeCircleImageView imIcon;
        private ImageView imSelect;
    }

    public void selectItem(int position){
        mCurrentPostion = position;
        notifyDataSetChanged();
    }

}
