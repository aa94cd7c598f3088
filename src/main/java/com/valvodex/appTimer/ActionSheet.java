/*
 * Shows a dialog with no title, made of stacked buttons built in code, and reports to one
 * listener. createBuilder returns a Builder whose setters write the titles, the touch-outside flag
 * and the listener straight into a new sheet, and show hands that sheet to the FragmentManager.
 * onCreateDialog then reads those fields. One of the other buttons clears isCancel before
 * dismissing, so the onDismiss that follows tells the listener which way the sheet closed.
 */
package com.valvodex.appTimer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A sheet of buttons: the other buttons, then the cancel button. The listener hears which other
 * button was tapped, and the dismissal.
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private String cancelButtonTitle;
    private String[] otherButtonTitles = new String[0];
    private boolean cancelableOnTouchOutside;
    private ActionSheetListener listener;
    /**
     * Stays true unless one of the other buttons closed the sheet.
     */
    private boolean isCancel = true;

    /**
     * The context is not used; only the FragmentManager reaches the builder.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        // With no titles set, the array stays empty and only the cancel button appears.
        for (int i = 0; i < otherButtonTitles.length; i++) {
            final int index = i;
            Button button = new Button(getActivity());
            button.setText(otherButtonTitles[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before dismiss, because dismissing leads to onDismiss, which passes
                    // this flag on. The listener therefore hears onOtherButtonClick with the index
                    // first, then onDismiss with false.
                    isCancel = false;
                    if (listener != null) listener.onOtherButtonClick(ActionSheet.this, index);
                    dismiss();
                }
            });
            panel.addView(button);
        }
        Button cancel = new Button(getActivity());
        cancel.setText(cancelButtonTitle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves isCancel true, so the listener gets onDismiss with true; a touch outside,
                // when setCancelableOnTouchOutside allowed it, ends the same way.
                dismiss();
            }
        });
        panel.addView(cancel);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) listener.onDismiss(this, isCancel);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        /**
         * One sheet per builder: every setter writes into it, and show returns that same instance.
         */
        private final ActionSheet sheet = new ActionSheet();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            sheet.cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            sheet.otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            sheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            sheet.show(fragmentManager, "actionSheet");
            return sheet;
        }
    }
}
