// Replacement for the IndeterminateCheckBox widget library (com.buildware.widget.indeterm): a check box whose null state is drawn as a dash in the empty box.
package com.buildware.widget.indeterm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

public class IndeterminateCheckBox extends AppCompatCheckBox {

    private boolean indeterminate;
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndeterminateCheckBox(Context context) {
        this(context, null);
    }

    public IndeterminateCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.checkboxStyle);
    }

    public IndeterminateCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true);
        dashPaint.setColor(value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT ? value.data : 0xFF03A9F4);
    }

    /**
     * true checked, false unchecked, null indeterminate (drawn unchecked with a dash).
     */
    public void setState(Boolean state) {
        super.setChecked(state != null && state);
        indeterminate = state == null;
        invalidate();
    }

    public Boolean getState() {
        return indeterminate ? null : isChecked();
    }

    /**
     * A click (toggle) or a plain setChecked leaves the indeterminate state.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (indeterminate) {
            indeterminate = false;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable button = CompoundButtonCompat.getButtonDrawable(this);
        if (!indeterminate || button == null) {
            return;
        }
        Rect box = button.getBounds();
        float half = Math.max(1f, box.height() / 12f);
        canvas.drawRect(box.left + box.width() / 4f, box.centerY() - half,
                box.right - box.width() / 4f, box.centerY() + half, dashPaint);
    }
}
