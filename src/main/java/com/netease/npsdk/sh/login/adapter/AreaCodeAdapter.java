/*
 * Feeds a list widget with one row per area-code string. Each entry is split at '+' into a name
 * and a number, and the two parts go into two TextViews of a layout that is looked up by name at
 * run time. Rows are recycled through a Holder stored as the view's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.netease.npsdk.sh.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class AreaCodeAdapter extends BaseAdapter {

    /**
     * Backing array, kept by reference; it may be null, in which case getCount reports 0 and no
     * row is ever requested.
     */
    private String[] sArea;
    private Context mContext;

    public AreaCodeAdapter(Context mContext, String[] sArea) {
        this.sArea = sArea;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        if (this.sArea != null && this.sArea.length > 0) {
            return this.sArea.length;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return this.sArea[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_area_code_list_item"), parent, false);
            holder.tvName = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "area_code_name"));
            holder.tvNumber = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "area_code_number"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String result = this.sArea[position];
        // Both fields are cleared first because a recycled row still shows the previous entry's
        // text, and the branches below may leave one or both untouched.
        holder.tvName.setText("");
        holder.tvNumber.setText("");
        if (!ToolUtils.isEmtpty(result)) {
            if (result.contains("+")) {
                // split takes a regex, so '+' is escaped; "China+86" gives ["China","86"] and
                // shows "+ 86", "+86" gives ["","86"] with an empty name, and "China+" gives
                // ["China"], so length 1 leaves both fields blank.
                String[] area = result.split("\\+");
                if (area.length >= 2) {
                    holder.tvName.setText(area[0]);
                    holder.tvNumber.setText("+ " + area[1]);
                }
            } else {
                holder.tvName.setText(result);
            }
        }
        return convertView;
    }

    class Holder {
        TextView tvName;
        TextView tvNumber;
    }
}
