/*
 * Runs a three-step receipt wizard inside one reusable dialog: pick a type, pick a content, then
 * type a heading. The current step is not kept in a field. It is read back from the title text and
 * matched against string resources, and onClick routes cancel and confirm by it. Each confirmed
 * step reports to ReceiptListener. The heading from a finished run is kept, so the next show()
 * keeps the earlier choices and pre-fills the heading.
 */
package com.ixdelin.mobile.module.product.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.PreferenceUtils;
import com.ixdelin.mobile.module.common.widget.CustomDialog;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapters.ReceiptTypeAdapter;

public class ReceiptDialog implements View.OnClickListener{

    private Context context;
    private Dialog dialog;

    private ListView listView;
    private TextView cancelButton, confirmButton;
    private TextView titleView;
    private EditText headingEdit;

    private ReceiptTypeAdapter adapter;

    private String selectedType;
    private String selectedContent;
    private String savedHeading;

    private String[] typeNames;
    private String[] contentNames;

    /**
     * The adapter calls this with a position into typeNames, which has two entries.
     */
    ReceiptTypeAdapter.ReceiptItemSelectListener typeSelectListener = new ReceiptTypeAdapter.ReceiptItemSelectListener() {
        @Override
        public void onItemSelected(int position) {
            selectedType = typeNames[position];
        }
    };

    /**
     * The adapter calls this with a position into contentNames, which has four entries.
     */
    ReceiptTypeAdapter.ReceiptItemSelectListener contentSelectListener = new ReceiptTypeAdapter.ReceiptItemSelectListener() {
        @Override
        public void onItemSelected(int position) {
            selectedContent = contentNames[position];
        }
    };

    /**
     * Every confirm branch checks this listener, so with a null listener, confirm never advances a
     * step. Cancel still navigates back.
     */
    private ReceiptListener listener;

    public ReceiptDialog(Context context, ReceiptListener listener) {
        this.context = context;
        this.listener = listener;
        initViews();
    }

    /**
     * Views are looked up once per instance and reused by every show() call.
     */
    private void initViews() {
        dialog = new CustomDialog(context, R.style.CustomizeDialog);
        dialog.setContentView(R.layout.mproduct_dialog_receipt);
        listView = (ListView) dialog.findViewById(R.id.receipt_list);
        titleView = (TextView) dialog.findViewById(R.id.receipt_title);
        cancelButton = (TextView) dialog.findViewById(R.id.receipt_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) dialog.findViewById(R.id.receipt_confirm);
        confirmButton.setOnClickListener(this);
        headingEdit = (EditText) dialog.findViewById(R.id.receipt_heading);

        typeNames = new String[] {
                context.getString(R.string.receipt_dialog_type1),
                context.getString(R.string.receipt_dialog_type2)};

        contentNames = new String[] {
                context.getString(R.string.receipt_dialog_content1),
                context.getString(R.string.receipt_dialog_content2),
                context.getString(R.string.receipt_dialog_content3),
                context.getString(R.string.receipt_dialog_content_default)};
    }

    /**
     * Always restarts at the type step, whichever step the dialog was closed on.
     */
    public void show() {
        titleView.setText(R.string.receipt_dialog_type_title);
        cancelButton.setText(R.string.receipt_dialog_cancel);
        confirmButton.setText(R.string.receipt_dialog_next);
        // Until a heading has been confirmed once, each show() clears earlier picks. After that,
        // they are kept and passed to the adapter as preselected.
        if (TextUtils.isEmpty(savedHeading)) {
            selectedType = null;
            selectedContent = null;
        }

        // The adapter is built once. Later shows only swap its data through update, passing the
        // type title that was just set above.
        if (adapter == null) {
            adapter = new ReceiptTypeAdapter(context, typeNames, typeSelectListener, selectedType);
            listView.setAdapter(adapter);
        } else {
            adapter.update(typeNames, typeSelectListener, selectedType, titleView.getText().toString());
        }

        listView.setVisibility(View.VISIBLE);
        headingEdit.setVisibility(View.GONE);

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // The step is identified by comparing titles. If two of the title strings became equal,
        // the branches below would misroute.
        String currentTitle = titleView.getText().toString();
        if (view.getId() == R.id.receipt_cancel) {
            // Cancel on the type step closes the dialog. On the content step it returns to the
            // type list. On the heading step it returns to the content list and hides the edit
            // field.
            if (currentTitle.equals(context.getString(R.string.receipt_dialog_type_title))) {
                dialog.dismiss();
            } else if (currentTitle.equals(context.getString(R.string.receipt_dialog_content_title))) {
                adapter.update(typeNames, typeSelectListener, selectedType, context.getString(R.string.receipt_dialog_type_title));
                titleView.setText(R.string.receipt_dialog_type_title);
                cancelButton.setText(R.string.receipt_dialog_cancel);
            } else if (currentTitle.equals(context.getString(R.string.receipt_dialog_heading_title))) {
                adapter.update(contentNames, contentSelectListener, selectedContent, context.getString(R.string.receipt_dialog_content_title));
                titleView.setText(R.string.receipt_dialog_content_title);
                confirmButton.setText(R.string.receipt_dialog_next);
                listView.setVisibility(View.VISIBLE);
                headingEdit.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.receipt_confirm) {
            if (currentTitle.equals(context.getString(R.string.receipt_dialog_type_title))) {
                // The type step needs a non-empty selection. With nothing picked, only
                // onSelectionMissing fires and the step stays.
                if (listener != null && !TextUtils.isEmpty(selectedType)) {
                    listener.onTypeSelected(selectedType);
                    adapter.update(contentNames, contentSelectListener, selectedContent, context.getString(R.string.receipt_dialog_content_title));
                    titleView.setText(R.string.receipt_dialog_content_title);
                    cancelButton.setText(R.string.receipt_dialog_forward);
                } else if (listener != null) {
                    listener.onSelectionMissing();
                }
            } else if (currentTitle.equals(context.getString(R.string.receipt_dialog_content_title))) {
                // The content step checks only for null, not emptiness, unlike the type step.
                if (listener != null && selectedContent != null) {
                    listener.onContentSelected(selectedContent);
                    listView.setVisibility(View.GONE);
                    headingEdit.setVisibility(View.VISIBLE);
                    headingEdit.setFocusable(true);
                    headingEdit.setFocusableInTouchMode(true);
                    headingEdit.requestFocus();
                    // Heading pre-fill order: first a heading saved from a finished run, then text
                    // already in the field, then the stored "receipt_heading" preference (empty by
                    // default).
                    if (!TextUtils.isEmpty(savedHeading)) {
                        headingEdit.setText(savedHeading);
                    } else if (TextUtils.isEmpty(headingEdit.getText())){
                                headingEdit.setText(PreferenceUtils.getString(context,"","receipt_heading",""));
                    }
                    titleView.setText(R.string.receipt_dialog_heading_title);
                    confirmButton.setText(R.string.receipt_dialog_confirm);
                } else if (listener != null) {
                    listener.onSelectionMissing();
                }
            } else if (currentTitle.equals(context.getString(R.string.receipt_dialog_heading_title))) {
                // An empty heading keeps the dialog open. Saving the heading is what makes later
                // show() calls keep the type and content picks.
                if (listener != null && !TextUtils.isEmpty(headingEdit.getText())) {
                    listener.onHeadingEntered(headingEdit.getText().toString());
                    savedHeading = headingEdit.getText().toString();
                    dialog.dismiss();
                } else if (listener != null) {
                    listener.onSelectionMissing();
                }
            }
        }
    }

    /**
     * onSelectionMissing fires whenever confirm is pressed on a step that has no valid choice.
     */
    public interface ReceiptListener {
        void onTypeSelected(String type);
        void onContentSelected(String content);
        void onHeadingEntered(String heading);
        void onSelectionMissing();
    }
}
