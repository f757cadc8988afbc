/*
 * Builds a four-digit passcode pad: a row of dots sits above four rows of three cells, and each
 * cell is a key or a blank spacer. A key click runs through onKey, which edits the shared code
 * string, redraws the dots and hands the whole entry to the listener. setError and reset clear the
 * entry from outside without notifying the listener. setKeyTextColor recolours every key and the
 * dots.
 */
package com.lanretia.ovulationcalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Passcode entry: four dots above a keypad (1-9, 0 and delete). Every key reports the whole entry
 * to the listener.
 */
public class PassCodeView extends LinearLayout {

    public interface OnTextChangeListener {
        void onTextChanged(String code);
    }

    /**
     * Caps the entry and sets how many dots are drawn.
     */
    protected static final int length = 4;
    protected final TextView dots;
    /**
     * Eleven slots hold nine digits, the 0 and the delete key; the blank cell gets no slot.
     */
    protected final Button[] keys = new Button[11];
    protected String code = "";
    protected int keyTextColor = Color.BLACK;
    protected OnTextChangeListener listener;

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dots = new TextView(context);
        dots.setGravity(Gravity.CENTER);
        dots.setTextSize(32);
        addView(dots);
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "<"};
        LinearLayout row = null;
        for (int i = 0; i < labels.length; i++) {
            // Every third label opens a new row, so the twelve labels give four rows, and row is
            // set before its first use.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            View cell;
            if (labels[i].isEmpty()) {
                cell = new View(context);
            } else {
                Button key = new Button(context);
                key.setText(labels[i]);
                key.setBackgroundColor(Color.TRANSPARENT);
                key.setOnClickListener(this::onKey);
                // Skips the blank cell at index 9: indices 0 to 8 keep their place, "0" at 10 goes
                // to slot 9 and "<" at 11 goes to slot 10, so every slot is filled.
                keys[i < 9 ? i : i - 1] = key;
                cell = key;
            }
            // A zero width with weight 1 splits each row into equal thirds, and the blank cell
            // keeps the 0 under the 8.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showDots(false);
    }

    protected void onKey(View key) {
        String label = ((Button) key).getText().toString();
        // Delete is recognised by its label; on an empty entry it returns before the redraw and
        // the listener call.
        if ("<".equals(label)) {
            if (code.isEmpty()) return;
            code = code.substring(0, code.length() - 1);
        } else {
            // A fifth digit is dropped without notifying the listener.
            if (code.length() >= length) return;
            code += label;
        }
        // Any key press also clears the red error look left by setError(true).
        showDots(false);
        if (listener != null) listener.onTextChanged(code);
    }

    protected void showDots(boolean error) {
        StringBuilder text = new StringBuilder();
        // One filled circle for each entered digit and hollow circles for the rest; with "12", two
        // filled and then two hollow.
        for (int i = 0; i < length; i++) text.append(i < code.length() ? '\u25CF' : '\u25CB');
        dots.setText(text);
        dots.setTextColor(error ? Color.RED : keyTextColor);
        dots.setBackgroundColor(error ? Color.WHITE : Color.TRANSPARENT);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the entry; with true the empty dots show in red on white until the next key.
     */
    public void setError(boolean error) {
        // The entry is cleared here without a listener call.
        code = "";
        showDots(error);
    }

    public void reset() {
        setError(false);
    }

    public void setKeyTextColor(int color) {
        keyTextColor = color;
        for (Button key : keys) key.setTextColor(color);
        // Redraws the dots in the new colour, which also drops any error look but keeps the entry.
        showDots(false);
    }
}
