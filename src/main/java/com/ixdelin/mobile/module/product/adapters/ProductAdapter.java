/*
 * Shows products in a RecyclerView as list rows or grid cells. Each cell gets an image, badge
 * label, title, up to three tags, prices, comment and sales counts, and a tinted cart icon. The
 * layout is chosen from displayMode when a holder is created, and toggleDisplayMode flips that
 * mode and calls notifyDataSetChanged. The Context is captured from the parent in
 * createProductHolder and used by every bind, so a holder must be created before any bind. Tapping
 * a row opens the product detail screen with the product id, while tapping the cart icon hands the
 * product to the listener given at construction.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.common.widget.TagView;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.models.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter {

    /**
     * Looks up each child view once per inflated row; the cart icon is made visible here whatever
     * the layout sets.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView image;
        public TextView label;
        public TextView title;
        public TagView tagView;
        public TextView price;
        public TextView originalPrice;
        public TextView commentCount;
        public TextView sellCount;
        public ImageView cartIcon;

        public ProductViewHolder(View v) {
            super(v);
            rootView = v;
            image = (ImageView) v.findViewById(R.id.product_image);
            label = (TextView) v.findViewById(R.id.product_label);
            title = (TextView) v.findViewById(R.id.product_title);
            tagView = (TagView) v.findViewById(R.id.product_subtitle);
            price = (TextView) v.findViewById(R.id.product_price);
            originalPrice = (TextView) v.findViewById(R.id.product_original_price);
            commentCount = (TextView) v.findViewById(R.id.product_comment_count);
            sellCount = (TextView) v.findViewById(R.id.product_sell_count);
            cartIcon = (ImageView) v.findViewById(R.id.product_cart);
            cartIcon.setVisibility(View.VISIBLE);
        }
    }

    private Context context;

    private List<Product> products;

    /**
     * Holds DISPLAY_MODE_LIST or DISPLAY_MODE_GRID and starts as list.
     */
    private int displayMode;

    /**
     * May be null, in which case cart taps do nothing.
     */
    private OnCartClickListener listener;

    public interface OnCartClickListener {
        void onCartClick(Product data);
    }

    public ProductAdapter(List<Product> products, OnCartClickListener listener) {
        this.products = products;
        displayMode = DISPLAY_MODE_LIST;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public ProductViewHolder createProductHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        View productView = null;

        // Only the two mode constants are ever assigned to displayMode, so one branch always
        // inflates a view.
        switch (displayMode) {
            case DISPLAY_MODE_LIST:
                productView = inflater.inflate(R.layout.mproduct_item_product, parent, false);
                break;

            case DISPLAY_MODE_GRID:
                productView =  inflater.inflate(R.layout.mproduct_item_product_grid, parent, false);
                break;
        }

        return new ProductViewHolder(productView);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((ProductViewHolder) holder, position);
    }

    public void bindProduct(final ProductViewHolder holder, final int position) {
        final Product productData = products.get(position);

        // Products with no icons show the default drawable directly instead of requesting an
        // image.
        if (productData.getIcons() == null || productData.getIcons().isEmpty()) {
            holder.image.setImageResource(R.drawable.def_item);
        } else {
            String imageUrl = productData.getCoverIcon();
            Picasso.with(context)
                    .load(ImageUrlUtils.getThumbnailUrl(context, imageUrl, 100, 100))
                    .placeholder(R.drawable.def_item)
                    .into(holder.image);
        }

        // The label is made visible first because a recycled holder may have hidden it for an
        // earlier product; codes 1 to 4 pick the text and color, and any other code hides it.
        holder.label.setVisibility(View.VISIBLE);
        switch (productData.getSubscript()) {
            case 1:
                holder.label.setText(R.string.product_subscript_hot);
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                break;

            case 2:
                holder.label.setText(R.string.product_subscript_panic);
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                break;

            case 3:
                holder.label.setText(R.string.product_subscript_recommend);
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                break;

            case 4:
                holder.label.setText(R.string.product_subscript_special);
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                break;

            default:
                holder.label.setVisibility(View.GONE);
                break;
        }

        holder.title.setText(productData.getTitle());

        if (productData.getTag() != null && !productData.getTag().isEmpty()) {
            holder.tagView.setVisibility(View.VISIBLE);

            // At most three tags are shown
            List<TagView.Tag> tagBeens = new ArrayList<>();
            // The loop walks every tag but keeps only the first three; with five tags the last two
            // are dropped.
            for (String tagString : productData.getTag()) {
                if (tagBeens.size() < 3) {
                    tagBeens.add(new TagView.Tag(tagString, context.getResources().getColor(R.color.color_primary)));
                }
            }
            holder.tagView.setTags(tagBeens, " ");
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        // Prices are held in cents, and centsToYuan converts them before formatting.
        holder.price.setText(String.format(context.getString(R.string.product_price), UnitUtils.centsToYuan(productData.getPrice())));
        UnitUtils.replaceMoneySymbolInText(holder.price);

        // The original price is hidden when the product asks for that or when it is 0; otherwise
        // it is shown struck through.
        if (productData.isHideOriginPrice()) {
            holder.originalPrice.setVisibility(View.GONE);
        } else {
            holder.originalPrice.setVisibility(View.VISIBLE);
            if (productData.getOriginalPrice() == 0) {
                holder.originalPrice.setVisibility(View.GONE);
            } else {
                holder.originalPrice.setVisibility(View.VISIBLE);
                holder.originalPrice.setText(String.format(context.getString(R.string.activity_product_detail_unit_origin), UnitUtils.centsToYuan(productData.getOriginalPrice())));
                UnitUtils.replaceMoneySymbolInText(holder.originalPrice);
                holder.originalPrice.setPaintFlags(holder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        // A resource integer decides whether comment counts appear at all; a count of 0 shows a
        // no-comment text instead of a number.
        if (context.getResources().getInteger(R.integer.product_is_show_comment) == 1) {
            holder.commentCount.setVisibility(View.VISIBLE);
            if(productData.getCommentNum() == 0){
                holder.commentCount.setText(R.string.product_no_comment);
            }else{
                holder.commentCount.setText(String.format(context.getString(R.string.product_comment_count), productData.getCommentNum()));
            }
        }else{
            holder.commentCount.setVisibility(View.GONE);
        }
        // The sold figure is the base count plus the actual sale count, e.g. 100 base and 23 sold
        // gives a formatted 123.
        holder.sellCount.setText(String.format(context.getString(R.string.product_sell_count), UnitUtils.formatCount(productData.getBaseSaleCount() + productData.getSaleCount())));

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product is looked up again by the bound position at tap time.
                Product productData = products.get(position);

                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("id", productData.getId());
                context.startActivity(intent);
            }
        });

        holder.cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCartClick(productData);
                }
            }
        });
        // mutate gives this icon its own drawable state, so the tint does not spread to other
        // views sharing the same drawable resource.
        Drawable drawable  = holder.cartIcon.getDrawable();
        drawable.mutate();
        drawable.setColorFilter(context.getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_ATOP);
        holder.cartIcon.setImageDrawable(drawable);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductHolder(parent, viewType);
    }

    public void toggleDisplayMode() {
        if (displayMode == DISPLAY_MODE_GRID) {
            displayMode = DISPLAY_MODE_LIST;
        } else {
            displayMode = DISPLAY_MODE_GRID;
        }
        notifyDataSetChanged();
    }

    public static final int DISPLAY_MODE_LIST = 10;

    public static final int DISPLAY_MODE_GRID = 20;
}
