/*
 * Builds a non-cancelable dialog that reports a scan result, with a close icon, a resolve button
 * and one line of text. Callers attach their close and resolve listeners directly through the
 * setters, fill the text with setFoundSize or setFoundCount, then call create(). Unlike the other
 * dialogs, the constructor is public and the listeners go onto the views at once rather than in
 * create(). Both text setters build found1 + value + suffix and style only the value.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppPrefs;
import app.util.StorageUtil;

import com.galbenex.R;

public class ScanResultDialog extends Dialog {

    public ScanResultDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    public static class Builder {
        private ScanResultDialog dialog;
        private View contentView;
        private ImageView closeButton;
        private View resolveLayout;
        private TextView scanInfoView;
        /**
         * Button for resolving the scan result.
         */
        private Button resolveButton;

        /**
         * Views are found here so the setters can run before create().
         */
        public Builder(Context context) {
            dialog = new ScanResultDialog(context, R.style.Theme_AppCompat_Dialog);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = layoutInflater.inflate(R.layout.scan_dialog, null, false);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            resolveLayout = contentView.findViewById(R.id.resolve_button_layout);
            resolveButton = contentView.findViewById(R.id.resolve_now_button);
            closeButton = contentView.findViewById(R.id.close);
            scanInfoView = contentView.findViewById(R.id.scan_info);

            // The 1000 ms delay goes to the layout around the resolve button, not to the button
            // itself; the effect is whatever AppPrefs.delayClick does.
            AppPrefs.delayClick(resolveLayout, 1000L);
        }

        public Builder setCloseListener(View.OnClickListener listener) {
            closeButton.setOnClickListener(listener);
            return this;
        }

        public Builder setResolveListener(View.OnClickListener listener) {
            resolveButton.setOnClickListener(listener);
            return this;
        }

        /**
         * Spaces are stripped from the formatted size, so a value with a space between number and
         * unit loses it. The spans cover [found1.length(), found1.length() + foundSize.length());
         * for example, a 3-char found1 and a 4-char size give the range 3 to 7.
         */
        public void setFoundSize(Context context, long size) {
            String found1 = context.getString(R.string.found1);
            String found2 = context.getString(R.string.found2);
            String foundSize = StorageUtil.formatSize(size).replace(" ", "");
            SpannableString spannableString = new SpannableString(found1 + foundSize + found2);
            // Red colour and a size read from a dimension resource in pixels are applied to the
            // same range, so only the value stands out.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), found1.length(), found1.length() + foundSize.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fifty_sp)), found1.length(), found1.length() + foundSize.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            scanInfoView.setText(spannableString);
        }

        /**
         * Same layout as setFoundSize but with the found2_empty suffix. For example, count 0
         * becomes "0" and styles one character; a negative count also styles its minus sign.
         */
        public void setFoundCount(Context context, int count) {
            String found1 = context.getString(R.string.found1);
            String found2 = context.getString(R.string.found2_empty);
            String foundCount = String.valueOf(count);
            SpannableString spannableString = new SpannableString(found1 + foundCount + found2);
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), found1.length(), found1.length() + foundCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fifty_sp)), found1.length(), found1.length() + foundCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            scanInfoView.setText(spannableString);
        }

        /**
         * Not cancelable: the back key does not dismiss it, so closing relies on the listeners the
         * caller set.
         */
        public ScanResultDialog create() {
            Window window = dialog.getWindow();
            window.setContentView(contentView);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            return this.dialog;
        }

    }

}
