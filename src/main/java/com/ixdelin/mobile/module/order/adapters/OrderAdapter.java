/*
 * Binds each Order to a list row showing its number, status, products, totals, creation time and
 * up to three action buttons. The order status picks the state text and each button's label. A
 * button tap reads the button's current label, and performAction turns that label into a numeric
 * action code, which goes to the OrderActionListener together with the row position. Tapping the
 * state text or the product block opens OrderDetailActivity through the owning OrderListFragment,
 * which also receives the row position. Rows are recycled through OrderViewHolder. Each row's
 * product views are reused children of a LinearLayout, and new ones are added only when an order
 * has more items than that row has held before.
 */
package com.ixdelin.mobile.module.order.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.DateUtils;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.order.fragments.OrderListFragment;
import com.ixdelin.mobile.module.order.models.Item;
import com.ixdelin.mobile.module.order.models.Order;
import com.ixdelin.mobile.module.order.util.DialogUtils;
import com.ixdelin.mobile.module.order.util.OrderActionListener;

import java.util.List;

/**
 * 订单页的订单列表适配器
 */
public class OrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Used to start the detail screen for a result, so the fragment learns which row was opened.
     */
    private OrderListFragment fragment;
    private List<Order> orders;
    private OrderActionListener listener;
    private Dialog dialog;
    /**
     * Read from AccountCache once, at construction.
     */
    private String userId;

    public OrderAdapter(OrderListFragment fragment, List<Order> orders) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.orders = orders;
        dialog = DialogUtils.createLoadingDialog(context);
        userId = AccountCache.getInstance().getUserId(context);
    }

    /**
     * 执行动作
     *
     * @param position 选中的订单项
     * @param action   执行的动作
     */
    private void performAction(int position, String action) {
        // Compares the tapped button's label with each action string and picks a code: pay 1,
        // cancel 2, review 3, buy again 4, received confirm 5, delete 0. A label that matches none
        // of them also yields 4. Matching is by displayed text, so the labels set in getView must
        // come from these same string resources.
        int act = 4;
        if (action.equals(context.getString(R.string.morder_cancel_order))) {
            act = 2;
        } else if (action.equals(context.getString(R.string.morder_buy_again))) {
            // 再次购买使用默认动作 4
        } else if (action.equals(context.getString(R.string.morder_review_order))) {
            act = 3;
        } else if (action.equals(context.getString(R.string.morder_received_confirm))) {
            act = 5;
        } else if (action.equals(context.getString(R.string.pay_button_title))) {
            act = 1;
        } else if (action.equals(context.getString(R.string.morder_delete_order))) {
            act = 0;
        }
        // listener is set only through setListener, so it must be set before any button can be
        // tapped.
        listener.onOrderAction(position, act);
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the row, not the order, when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;

        // A new row is inflated and its views are looked up only when there is no view to recycle.
        // Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.morder_item_order, parent, false);
            holder = new OrderViewHolder();
            holder.orderNo = (TextView) convertView.findViewById(R.id.item_order_no);
            holder.state = (TextView) convertView.findViewById(R.id.item_order_state);
            holder.products = (LinearLayout) convertView.findViewById(R.id.item_order_products);
            holder.detailInfo = (TextView) convertView.findViewById(R.id.order_detail_info);
            holder.time = (TextView) convertView.findViewById(R.id.order_ts);
            holder.firstButton = (Button) convertView.findViewById(R.id.order_btn_1);
            holder.secondButton = (Button) convertView.findViewById(R.id.order_btn_2);
            holder.thirdButton = (Button) convertView.findViewById(R.id.order_btn_3);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        final Order order = orders.get(position);
        holder.orderNo.setText(String.format(context.getString(R.string.morder_activity_my_order_no), order.getBillNum()));
        // The listener is set again on each bind, so it captures this row's order and position
        // rather than those the recycled view showed before.
        holder.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("intent_order_id_key", order.getId());
                fragment.startOrderDetailForResult(intent, position);
            }
        });

        // The status sets the state text and each button's visibility and label; performAction
        // later turns that label into an action. Statuses 4 and 5 share the same state text, and 6
        // and 7 both show as canceled. The third button is reset to the normal look first, since a
        // recycled row may carry the pay button's highlight.
        holder.thirdButton.setTextColor(context.getResources().getColor(R.color.normal_font_color));
        holder.thirdButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_order_normal));
        // Statuses outside 1 to 7 match no case, so the state text and button labels stay as the
        // recycled row last had them.
        switch (order.getOrderStatus()) {
            case 1:
                holder.state.setText(R.string.morder_activity_my_order_state_need_pay);
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText(R.string.morder_cancel_order);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.pay_button_title);
                holder.thirdButton.setTextColor(context.getResources().getColor(R.color.color_primary));
                holder.thirdButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_order_highlight));
                break;
            // Cancel and buy again are shown, and the middle button is hidden.
            case 2:
                holder.state.setText(R.string.morder_activity_my_order_state_deliver);
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText(R.string.morder_cancel_order);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.morder_buy_again);
                break;
            // The second button gets the highlighted look here. Status 4 sets it back to the
            // normal look, and the other statuses hide it.
            case 3:
                holder.state.setText(R.string.morder_activity_my_order_state_delivered);
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.VISIBLE);
                holder.secondButton.setText(R.string.morder_received_confirm);
                holder.secondButton.setTextColor(context.getResources().getColor(R.color.color_primary));
                holder.secondButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_order_highlight));
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.morder_buy_again);
                break;
            case 4:
                holder.state.setText(R.string.morder_activity_my_order_state_commented);
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText(R.string.morder_delete_order);
                // The review button appears only when the integer resource
                // order_is_comment_available is 1. Otherwise status 4 shows the same buttons as
                // status 5.
                if (context.getResources().getInteger(R.integer.order_is_comment_available) == 1) {
                    holder.secondButton.setVisibility(View.VISIBLE);
                    holder.secondButton.setText(R.string.morder_review_order);
                    holder.secondButton.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                    holder.secondButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_order_normal));
                } else {
                    holder.secondButton.setVisibility(View.GONE);
                }
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.morder_buy_again);
                break;
            case 5:
                holder.state.setText(R.string.morder_activity_my_order_state_commented);
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText(R.string.morder_delete_order);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.morder_buy_again);
                break;
            case 6:
            case 7:
                holder.state.setText(R.string.morder_activity_my_order_state_canceled);
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText(R.string.morder_delete_order);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.morder_buy_again);
                break;
        }

        // 复用已有的子布局，不足时再添加
        int itemCount = order.getItems().size();
        int childCount = holder.products.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            Item item = order.getItems().get(i);
            View view;
            if (i < childCount) {
                view = holder.products.getChildAt(i);
                view.setVisibility(View.VISIBLE);
            } else {
                // The view is inflated without a parent and then appended. Children are only
                // hidden, never removed, so a row keeps as many product views as the largest order
                // it has shown.
                view = LayoutInflater.from(context).inflate(R.layout.morder_item_order_product, null);
                holder.products.addView(view);
            }
            // 初始化内容
            ImageView icon = (ImageView) view.findViewById(R.id.item_order_product_icon);
            Picasso.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getCoverIcon(), 86, 86)).placeholder(R.mipmap.def_item).into(icon);
            TextView title = (TextView) view.findViewById(R.id.item_order_product_title);
            title.setText(item.getTitle());
            TextView price = (TextView) view.findViewById(R.id.item_order_product_price);
            price.setText(String.format(context.getString(R.string.activity_my_order_total)
                    , UnitUtils.centsToYuan(item.getPrice())));
            UnitUtils.replaceMoneySymbolInText((TextView) view.findViewById(R.id.item_order_product_price));
            TextView productNo = (TextView) view.findViewById(R.id.item_order_product_no);
            productNo.setText(String.format(context.getString(R.string.activity_my_order_product_no), item.getCount()));
            // The label and divider in the shared product layout are not used in this list.
            view.findViewById(R.id.product_label).setVisibility(View.GONE);
            view.findViewById(R.id.product_item_line).setVisibility(View.GONE);
            TextView productSpecInfo = (TextView) view.findViewById(R.id.item_order_product_attr);
            productSpecInfo.setText(item.getCustomAttrInfo());
            // 隐藏多余的布局
            if ((i + 1) == itemCount) {
                for (int j = (i + 1); j < childCount; j++) {
                    holder.products.getChildAt(j).setVisibility(View.GONE);
                }
            }
        }
        // The product block opens the same detail screen as the state text.
        holder.products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("intent_order_id_key", order.getId());
                fragment.startOrderDetailForResult(intent, position);
            }
        });

        // The format arguments are the item count, the real price converted by centsToYuan, and
        // the freight fee divided as a float. Example: freightFee 1250 becomes 12.5.
        holder.detailInfo.setText(String.format(context.getString(R.string.morder_summary_info)
                , order.getItems().size(), UnitUtils.centsToYuan(order.getRealPrice()),
                order.getFreightFee() / 100f));
        UnitUtils.replaceMoneySymbolInText(holder.detailInfo);
        holder.time.setText(String.format(context.getString(R.string.activity_my_order_order_time)
                , DateUtils.format(order.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));

        // The button listeners read the label from the view at click time, so the label that the
        // status switch set decides the action. Example: in status 1 the third button reads the
        // pay label, and performAction passes 1.
        final OrderViewHolder holderRef = holder;
        holder.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = holderRef.firstButton.getText().toString();
                performAction(position, action);
            }
        });
        holder.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = holderRef.secondButton.getText().toString();
                performAction(position, action);
            }
        });
        holder.thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = holderRef.thirdButton.getText().toString();
                performAction(position, action);
            }
        });

        return convertView;
    }

    /**
     * 订单中的商品UI
     */
    static class OrderViewHolder {
        TextView orderNo;
        TextView state;
        LinearLayout products;
        TextView detailInfo;
        TextView time;
        Button firstButton;
        Button secondButton;
        Button thirdButton;
    }
}
