/*
 * Subclass of the platform number picker that restyles its text field and commits typed numbers.
 * Each of the three addView overloads passes the child to the superclass first and then styles it.
 * An EditText child gets the shared text size, a colour parsed from AppUtils.getHexColor(), bold
 * sans-serif, and a TextWatcher. The watcher parses the whole text after each change and calls
 * setValue once the length reaches maxDigits.
 */
package com.lanretia.ovulationcalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class NumberPicker extends android.widget.NumberPicker
{
    /**
     * Static, so it is shared by every instance. It is applied when the text field is added, so a
     * later change affects only fields added afterwards.
     */
    protected static int textSize = 30;

    protected int maxDigits = 1;

    public NumberPicker( Context context, AttributeSet attrs)
    { super( context, attrs); }

    @Override
    public void addView(View child)
    {   super.addView(child);
        styleChild(child);
    }

    private void styleChild( View child )
    {
        try
        {
            if ( child instanceof EditText )
            {
                EditText ed = (EditText) child;
                ed.setTextSize( textSize );
                ed.setTextColor( Color.parseColor(AppUtils.getHexColor() ) );
                ed.setHighlightColor( Color.WHITE);
                ed.setTypeface( Typeface.SANS_SERIF, Typeface.BOLD);
                watchText( ed );
            }
        }
        catch (Exception e) { }
    }

    public void watchText( EditText editText  )
    {
        try
        {
            editText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count)
                {
                    try
                    {
                        // maxDigits grows to the largest single insertion seen and never shrinks.
                        // The value is committed once the text length reaches it. After a
                        // two-character paste, typing "1" waits until "17".
                        if ( count > maxDigits )
                        {
                            maxDigits = count;
                        }

                        // Empty or non-numeric text throws here and the catch ignores it, so
                        // nothing is committed. With maxDigits still 1, typing "5" commits 5 at
                        // once.
                        int value = Integer.parseInt(  text.toString() );
                        if ( text.length() >= maxDigits ) { setValue(value); }
                    }
                    catch (Exception e) {}
                }

                @Override
                public void afterTextChanged( Editable s )
                { }
            });
        }
        catch (Exception e) { }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params)
    {
        super.addView(child, params);
        styleChild(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        super.addView(child, index, params);
        styleChild(child);
        onChildAttached();
    }

    private void onChildAttached() { }

}
