/*
 * Shows one image button that steps through a list of images on each tap and reports the matching
 * id to a ChangedHandler. init must be called before the first tap, because the click handler
 * reads the arrays and the handler that init stores.
 */
package com.jalsatix.lomotest.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class SelectControl extends RelativeLayout {

	private ImageButton mainIconButton_;

	private ChangedHandler handler_;
	private int [] images_;
	private int [] ids_;
	/**
	 * Index shared by images_ and ids_, so both arrays must be the same length and in matching
	 * order.
	 */
	private int index_;
	
	public SelectControl(Context context) {
        super(context);
        initUi();
  }

  public SelectControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();  }

  public SelectControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi();
  }
	
	public void init(ChangedHandler handler, int [] images, int [] ids,  int selected) {
		handler_ = handler;
		ids_ = ids;
		images_ = images;
		// There is no break, so if the selected id appears more than once, the last match wins. If
		// none matches, index_ keeps its old value (0 at first) and no image is set.
		for (int i = 0; i < ids.length; ++i) {
			if (ids[i] == selected) {
				index_ = i;
				mainIconButton_.setImageResource(images[index_]);
			}
		}
	}

    private void initUi() {
        setLayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Transparent background.
        setBackgroundColor(0); 

        // Button that cycles through the images on click.
        mainIconButton_ = new ImageButton(getContext());
        mainIconButton_.setBackgroundColor(0); 
        mainIconButton_.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { onMainImageClicked(); }
        });
        addView(mainIconButton_);
    }
	
	private void onMainImageClicked() {
		index_++;
		// Wraps around: with 3 ids, index 2 goes back to 0.
		if (index_ >= ids_.length) {
			index_ = 0;
		}
		mainIconButton_.setImageResource(images_[index_]);
		// The handler is told only after the image has changed, and it must be non-null by the
		// first click.
		handler_.onChanged(ids_[index_]);
	}
	
	
	public interface ChangedHandler {
		void onChanged(int id);
	}

}
