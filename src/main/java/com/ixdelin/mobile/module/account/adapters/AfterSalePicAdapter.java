/*
 * Backs a GridView that shows after-sale pictures as 60x60 thumbnails loaded with Picasso from the
 * given URL list. Each cell hides its delete icon, so this adapter only displays the pictures.
 */
package com.ixdelin.mobile.module.account.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.account.R;

import java.util.List;

public class AfterSalePicAdapter extends BaseAdapter {

    private Context context;
    private List<String> picUrls;
    private GridView gridView;

    public AfterSalePicAdapter(Context context, List<String> picUrls, GridView gridView){
        this.context = context;
        this.picUrls = picUrls;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return picUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return picUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when there is no view to recycle; a recycled view's
        // ViewHolder is taken from its tag, which avoids repeating findViewById.
        if (convertView == null){
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.maccount_item_after_sale_pic, parent, false);
            holder = new ViewHolder();
            holder.picView = (ImageView) convertView.findViewById(R.id.pic);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The delete icon is hidden on every bind, recycled cells included.
        holder.deleteView.setVisibility(View.GONE);
        // The thumbnail URL is built for a 60x60 size, and the default item drawable shows while
        // the image loads.
        Picasso.with(context).load(ImageUrlUtils.getThumbnailUrl(context,picUrls.get(position),60,60)).placeholder(R.drawable.def_item).into(holder.picView);

        return convertView;
    }

    static class ViewHolder{
        ImageView picView;
        ImageView deleteView;
    }
}
