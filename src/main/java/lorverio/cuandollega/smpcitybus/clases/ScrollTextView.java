/*
 * Scrolls its one line of text sideways with a linear Scroller. startScroll reads getWidth, so the
 * view must be laid out first; before layout the start offset is 0.
 */
package lorverio.cuandollega.smpcitybus.clases;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/** A ticker: its text scrolls across from the right edge. */
public class ScrollTextView extends TextView {
	private Scroller mScroller;
	private int mXPaused = 0;

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(null);
	}

	public void startScroll() {
		mXPaused = -getWidth();
		resumeScroll();
	}

	public void resumeScroll() {
		setHorizontallyScrolling(true);
		mScroller = new Scroller(getContext(), new LinearInterpolator());
		setScroller(mScroller);
		// Travel is the text width minus the start offset, at 20 ms per pixel: a 300 px view with
		// 500 px of text starts at -300, travels 800 and takes 16000 ms.
		int distancia = (int) getPaint().measureText(getText().toString()) - mXPaused;
		mScroller.startScroll(mXPaused, 0, distancia, 0, distancia * 20);
		invalidate();
	}
}
