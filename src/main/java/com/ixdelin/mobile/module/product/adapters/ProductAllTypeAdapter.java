/*
 * Shows every product type as an icon with a title in a RecyclerView and passes clicks to a
 * ProductTypeListener. There is a single view type. Binding goes through the holder's bind method,
 * which receives the type, the listener and the context for each position.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixdelin.mobile.module.common.util.ImageTransform;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.listeners.ProductTypeListener;
import com.ixdelin.mobile.module.product.models.ProductType;

import java.util.List;

public class ProductAllTypeAdapter extends RecyclerView.Adapter {
    private List<ProductType> types;
    private ProductTypeListener listener;
    private Context context;

    public ProductAllTypeAdapter(List<ProductType> types, ProductTypeListener listener, Context context) {
        this.types = types;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the item count.
        return types.size();
    }

    /**
     * viewType is ignored because every row uses the same layout.
     */
    public ProductTypeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_all_product_type, parent, false);
        ProductTypeViewHolder viewHolder = new ProductTypeViewHolder(view);
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ProductTypeViewHolder) holder, position);
    }

    public void bindViewHolder(ProductTypeViewHolder holder, int position) {
        // The holder gets the type at this position, along with the adapter's shared listener and
        // context.
        holder.bind(types.get(position), listener, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public static class ProductTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;

        public ProductTypeViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.type_icon);
            titleView = (TextView) itemView.findViewById(R.id.type_title);
        }

        /**
         * The icon loads as a 48x48 thumbnail through ImageTransform, with the default category
         * image both while loading and on error. The click listener is replaced on each bind, so a
         * recycled row reports the type it currently shows.
         */
        public void bind(final ProductType productType, final ProductTypeListener listener, final Context context) {
            Picasso.with(context)
                    .load(ImageUrlUtils.getThumbnailUrl(context, productType.getIcon(), 48, 48))
                    .transform(new ImageTransform())
                    .placeholder(R.drawable.def_category)
                    .error(R.drawable.def_category)
                    .into(iconView);
            titleView.setText(productType.getTitle());
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProductTypeClick(productType);
                }
            });
        }
    }
}
