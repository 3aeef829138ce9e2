/*
 * Builds its children in code: an EditText whose hint comes from the layout's android:text
 * attribute, followed by a CheckBox labelled with the share string. The getters and setters pass
 * straight through to those two views, so the text and the share flag can be read or set like a
 * single widget.
 */
package com.ff.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.smaartfriendfinder.R;

/**
 * One field of the contact editor: its text, labelled by the layout's android:text, and a check
 * that shares it.
 */
public final class ContactEditorField extends LinearLayout
{
  private final EditText text;
  private final CheckBox shared;

  public ContactEditorField(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    TypedArray attributes = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
    text = new EditText(context);
    text.setHint(attributes.getText(0));
    // The hint is read before recycle, because a recycled TypedArray must not be used again; index
    // 0 is android:text, the only attribute requested.
    attributes.recycle();
    shared = new CheckBox(context);
    shared.setText(R.string.share);
    // Width 0 with weight 1 lets the text take all the width the check box leaves in a horizontal
    // row.
    addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    addView(shared);
  }

  /**
   * Returns the live Editable, so changes made to it change the field.
   */
  public Editable getText()
  {
    return text.getText();
  }

  public void setText(String value)
  {
    text.setText(value);
  }

  public boolean isChecked()
  {
    return shared.isChecked();
  }

  public void setChecked(boolean checked)
  {
    shared.setChecked(checked);
  }
}
