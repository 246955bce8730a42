/*
 * Flattens a list of second-level categories and their products into one scrolling list, where
 * each category header row is followed by that category's products. getItemCount, getItemViewType
 * and getItemAt all walk the same layout: one row per category, then one per product, with a null
 * product list counting as none. createItemView picks a layout from the view type and keeps the
 * parent's Context, which bindItem and the click listeners later use. Header rows open
 * ProductsActivity for the category; product rows show cover, label, tags, prices and counts, and
 * open ProductDetailActivity.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.models.SecondCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Product list adapter
 */
public class ProductListAdapter extends RecyclerView.Adapter {

    /**
     * Held as passed in and re-read on every count, type and bind call; nothing derived from it is
     * cached, so the three walks stay in step with the list's current contents.
     */
    private List<SecondCategory> categories;
    /**
     * Set only in createItemView, so binding depends on a holder having been created first, which
     * RecyclerView does before any bind.
     */
    private Context context;

    public ProductListAdapter(List<SecondCategory> categories) {
        this.categories = categories;
    }

    /**
     * Linear walk that counts one slot per category, then one per product. Example: A with 2
     * products, B with null, C with 1 gives 0=A, 1=A's first, 2=A's second, 3=B, 4=C, 5=C's
     * product; position 3 returns B.
     */
    private Object getItemAt(int position) {
        int index = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (index++ == position) {
                return categories.get(i);
            } else if (categories.get(i).getProducts() != null) {
                for (int j = 0; j < categories.get(i).getProducts().size(); j++) {
                    if (index++ == position) {
                        return categories.get(i).getProducts().get(j);
                    }
                }
            }
        }

        // Reached only for a position at or past getItemCount; bindItem then matches neither
        // branch and leaves the row as it was.
        return null;
    }

    @Override
    public int getItemCount() {
        // Starts with one row per category, then adds each non-null product list; the example
        // above gives 3 + 2 + 0 + 1 = 6.
        int size = categories.size();
        for (SecondCategory category : categories) {
            if (category.getProducts() != null) {
                size += category.getProducts().size();
            }
        }
        return size;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemView returns only ProductViewHolder, whatever the view
        // type.
        bindItem((ProductViewHolder) holder, position);
    }

    /**
     * One holder type serves both layouts. findViewById yields null for ids missing from the
     * inflated layout, and bindItem touches only rootView and categoryNameText on header rows and
     * the product fields on product rows, so each layout must supply the ids its row kind uses.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView coverImage;
        public TextView labelText;
        public TextView titleText;
        public TagView subtitleTags;
        public TextView priceText;
        public TextView originalPriceText;
        public TextView commentCountText;
        public TextView sellCountText;
        public TextView categoryNameText;

        public ProductViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.product_image);
            labelText = (TextView) itemView.findViewById(R.id.product_label);
            titleText = (TextView) itemView.findViewById(R.id.product_title);
            subtitleTags = (TagView) itemView.findViewById(R.id.product_subtitle);
            priceText = (TextView) itemView.findViewById(R.id.product_price);
            originalPriceText = (TextView) itemView.findViewById(R.id.product_original_price);
            commentCountText = (TextView) itemView.findViewById(R.id.product_comment_count);
            sellCountText = (TextView) itemView.findViewById(R.id.product_sell_count);
            categoryNameText = (TextView) itemView.findViewById(R.id.second_category_name);
        }
    }

    public ProductViewHolder createItemView(ViewGroup parent, int viewType) {

        // Kept for bindItem, which formats strings, reads colours and starts activities with it.
        this.context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        View view;
        // 12 is the header type from getItemViewType; every other value gets the product layout.
        if (viewType ==12) {
            view = inflater.inflate(R.layout.mproduct_item_second_category_arrow, parent, false);
        } else {
            view = inflater.inflate(R.layout.mproduct_item_product, parent, false);
        }

        return new ProductViewHolder(view);
    }

    // 12 marks a category header row, 13 a product row
    @Override
    public int getItemViewType(int position){

        // Rebuilt on every call from the same walk as getItemCount; for the example above the
        // header positions are {0, 3, 4}, and positions 1, 2 and 5 fall through to 13.
        int index = 0;
        HashSet<Integer> set = new HashSet<>();
        for (int i = 0; i < categories.size(); i++) {
            set.add(index++);
            if (categories.get(i).getProducts() != null) {
                index += categories.get(i).getProducts().size();
            }
        }

        if (set.contains(position)) {
            return 12;
        } else {
            return 13;
        }
    }

    public void bindItem(ProductViewHolder holder, int position) {

        Object item = getItemAt(position);

        // The instanceof checks decide the row kind from the item itself rather than from the
        // holder's view type.
        if (item instanceof SecondCategory) {

            final SecondCategory category = (SecondCategory) item;
            holder.categoryNameText.setText(category.getName());
            // The listener is replaced on every bind because recycled rows must open the category
            // now shown, captured as the final local.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductsActivity.class);
                    intent.putExtra("title", category.getName());
                    intent.putExtra("id", category.getId());
                    intent.putExtra("recommend", category.isRecommend());
                    intent.putExtra("banner", category.isBanner());
                    intent.putExtra("seq", category.getSeq());
                    context.startActivity(intent);
                }
            });

        } else if (item instanceof Product) {
            final Product product = (Product) item;

            // Set product cover image
            if (product.getIcons() == null || product.getIcons().isEmpty()) {
                // With no icons the default picture is set directly; otherwise a recycled row
                // could keep the previous product's image.
                holder.coverImage.setImageResource(R.drawable.def_item);
            } else {
                // Requests a 92 x 92 thumbnail URL for the cover icon, showing the default picture
                // until Picasso loads it.
                Picasso.with(context)
                        .load(ImageUrlUtils.getThumbnailUrl(context, product.getCoverIcon(), 92, 92))
                        .placeholder(R.drawable.def_item).into(holder.coverImage);
            }

            // Visibility is reset first because case 0 or an unknown subscript may have hidden the
            // label on a recycled row.
            holder.labelText.setVisibility(View.VISIBLE);

            // Subscripts 1 to 4 pick both the label text and its background colour; any other
            // value hides the label.
            switch (product.getSubscript()) {
                case 1:
                    holder.labelText.setText(R.string.product_subscript_hot);
                    holder.labelText.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                    break;
                case 2:
                    holder.labelText.setText(R.string.product_subscript_panic);
                    holder.labelText.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                    break;
                case 3:
                    holder.labelText.setText(R.string.product_subscript_recommend);
                    holder.labelText.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                    break;
                case 4:
                    holder.labelText.setText(R.string.product_subscript_special);
                    holder.labelText.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                    break;
                case 0:
                default:
                    holder.labelText.setVisibility(View.GONE);
                    break;
            }

            holder.titleText.setText(product.getTitle());
            // A null or empty tag list hides the tag row instead of showing an empty one.
            if (product.getTag() == null || product.getTag().isEmpty()) {
                holder.subtitleTags.setVisibility(View.GONE);
            } else {
                holder.subtitleTags.setVisibility(View.VISIBLE);
                List<TagView.Tag> tagList = new ArrayList<>();
                for (String tag : product.getTag()) {
                    // At most three tags are shown; with five tags only the first three in list
                    // order appear.
                    if (tagList.size() < 3) {
                        tagList.add(new TagView.Tag(tag, context.getResources().getColor(R.color.color_primary)));
                    } else {
                        break;
                    }
                }

                holder.subtitleTags.setTags(tagList, " ");
            }
            // The price is passed through UnitUtils.centsToYuan before being put into the price
            // format string.
            holder.priceText.setText(String.format(context.getString(R.string.product_price), UnitUtils.centsToYuan(product.getPrice())));
            UnitUtils.replaceMoneySymbolInText(holder.priceText);
            // The original price is hidden when the product asks for it or when it is zero; only
            // otherwise is it formatted and struck through.
            if (product.isHideOriginPrice()) {
                holder.originalPriceText.setVisibility(View.GONE);
            } else {
                if (product.getOriginalPrice() == 0) {
                    holder.originalPriceText.setVisibility(View.GONE);
                } else {
                    holder.originalPriceText.setVisibility(View.VISIBLE);
                    holder.originalPriceText.setText(String.format(
                            context.getString(R.string.activity_product_detail_unit_origin),
                            UnitUtils.centsToYuan(product.getOriginalPrice())));
                    UnitUtils.replaceMoneySymbolInText(holder.originalPriceText);
                    // The strike-through flag is ORed in so any paint flags already set stay in
                    // place.
                    holder.originalPriceText.setPaintFlags(holder.originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
            // A stock-controlled product with zero stock shows the out-of-stock text in the
            // comment field, always visible; otherwise the comment count is shown only when the
            // product_is_show_comment integer resource is 1.
            if (product.getStockControl() == 1 && product.getStock() == 0) {
                holder.commentCountText.setText(R.string.product_no_stock);
                holder.commentCountText.setVisibility(View.VISIBLE);
            } else {
                holder.commentCountText.setText(String.format(context.getString(R.string.product_comment_count), product.getCommentNum()));
                if (context.getResources().getInteger(R.integer.product_is_show_comment) == 1) {
                    holder.commentCountText.setVisibility(View.VISIBLE);
                } else {
                    holder.commentCountText.setVisibility(View.GONE);
                }
            }
            // Shows the base count plus the real sales count, so a base of 100 and 25 sales is
            // formatted from 125.
            holder.sellCountText.setText(String.format(context.getString(R.string.product_sell_count), UnitUtils.formatCount(product.getBaseSaleCount() + product.getSaleCount())));
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the product id is passed; the detail screen receives nothing else from
                    // this row.
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", product.getId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
