/*
 * A radio button that draws its button drawable itself, centered horizontally in the view rather
 * than at the start. The setButtonDrawable overloads keep the drawable in buttonDrawable,
 * drawableStateChanged() keeps its state in step with the view, and onDraw() positions it using
 * the view's vertical gravity.
 */
package com.fentenix.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class FentenixRadioButton extends RadioButton {
	private Context context;
    private Drawable buttonDrawable;
    private int buttonDrawableResId;
    
    public FentenixRadioButton(Context context) {
		super(context);
		this.context = context;
	}

	public FentenixRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	 @Override
	    public void setButtonDrawable(int resid) {
	        // Repeating the same non-zero id does nothing; id 0 passes null on, which keeps any
	        // current drawable in place.
	        if (resid != 0 && resid == buttonDrawableResId) {
	            return;
	        }

	        buttonDrawableResId = resid;

	        Drawable d = null;
	        if (buttonDrawableResId != 0) {
	            d = getResources().getDrawable(buttonDrawableResId);
	        }
	        setButtonDrawable(d);
	    }

	 /**
	  * Does not call the base implementation, so the drawable is held only in buttonDrawable and
	  * drawn by onDraw() here; a null argument only refreshes state.
	  */
	 public void setButtonDrawable(Drawable d) {
	        if (d != null) {
	            if (buttonDrawable != null) {
	                // The old drawable's callback is cleared and its scheduled work cancelled
	                // before the new one takes over.
	                buttonDrawable.setCallback(null);
	                unscheduleDrawable(buttonDrawable);
	            }
	            d.setCallback(this);
	            d.setState(getDrawableState());
	            d.setVisible(getVisibility() == VISIBLE, false);
	            buttonDrawable = d;
	            // Keeps the view at least as tall as the drawable.
	            setMinHeight(buttonDrawable.getIntrinsicHeight());
	        }
	        refreshDrawableState();
	    }
	    /** Checking or pressing changes the drawable state; the button drawable follows it. */
	    @Override
	    protected void drawableStateChanged() {
	        super.drawableStateChanged();
	        if (buttonDrawable != null) {
	            buttonDrawable.setState(getDrawableState());
	            invalidate();
	        }
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        final Drawable buttonDrawable = this.buttonDrawable;
	        if (buttonDrawable != null) {
	            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
	            final int height = buttonDrawable.getIntrinsicHeight();
	            final int width = buttonDrawable.getIntrinsicWidth();
	            int y = 0;

	            switch (verticalGravity) {
	                case Gravity.BOTTOM:
	                    y = getHeight() - height;
	                    break;
	                case Gravity.CENTER_VERTICAL:
	                    y = (getHeight() - height) / 2;
	                    break;
	            }

	            // Horizontal centering: a 200-pixel-wide view with a 48-pixel drawable gives x =
	            // 76 and bounds from 76 to 124; TOP or unspecified gravity keeps y at 0.
	            int buttonWidth = (getWidth() - width) / 2;
	           
	            buttonDrawable.setBounds(buttonWidth, y, buttonWidth + width, y + height);
	            buttonDrawable.draw(canvas);
	        }
	    }
	    
}
