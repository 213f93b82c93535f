package net.fenrotec.Islamicenrngtone.helperclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that the splash layout uses for its status line.
 */
public class TextViewPlus extends TextView {

	/**
	 * Layout inflation calls this two-argument constructor.
	 */
	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
