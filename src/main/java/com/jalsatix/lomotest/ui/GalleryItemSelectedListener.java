/*
 * Keeps gallery navigation in step with the selected item. The left and right arrows hide at the
 * ends of the adapter, and the index goes to an ItemSelectedCallback. When the selection changes,
 * the background cross-fades to the image in backs for the new position. selectedIndex holds the
 * previous position: it starts from the constructor value and is reset to -1 when nothing is
 * selected, so the first selection after that does not animate.
 */
package com.jalsatix.lomotest.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;

public class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {

	private View leftButton;
	private View rightButton;
	ItemSelectedCallback callback;
	private ImageAdapter adapter;
	/**
	 * Background drawable ids indexed by adapter position, so it needs at least adapter.getCount()
	 * entries.
	 */
	private int[] backs;
	private ImageView back1;
	private ImageView back2;

	/**
	 * -1 means no current selection.
	 */
	private int selectedIndex;

	GalleryItemSelectedListener(View leftButton, View rightButton,
			ImageView galleryBack1, ImageView galleryBack2,
			ImageAdapter adapter, int[] backs, int selectedIndex,
			ItemSelectedCallback callback) {

		this.leftButton = leftButton;
		this.rightButton = rightButton;
		this.adapter = adapter;
		this.backs = backs;
		this.back1 = galleryBack1;
		this.back2 = galleryBack2;
		this.callback = callback;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 has nothing to its left and getCount() - 1 nothing to its right; with a
		// single item both arrows hide.
		if (position <= 0) {
			leftButton.setVisibility(View.INVISIBLE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
		}

		if (position >= adapter.getCount() - 1) {
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
		}

		// Fades only when moving from a known selection to a different one, and only when both
		// background views exist.
		if (selectedIndex >= 0 && selectedIndex != position) {

			if (back1 != null && back2 != null) {

				animateBackground(parent, back1, back2, backs[position]);
			}
		}

		selectedIndex = position;
		callback.setSelectedIndex(this.selectedIndex);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

		selectedIndex = -1;
		callback.setSelectedIndex(this.selectedIndex);

		rightButton.setVisibility(View.INVISIBLE);
		leftButton.setVisibility(View.INVISIBLE);

	}

	/**
	 * view2 fades out over 2 s while view1, already holding the new image, fades in over 2 s from
	 * the same moment. When the fade-out ends, view2 takes the new image too, so both layers show
	 * it.
	 */
	private void animateBackground(final AdapterView<?> parent,
			final ImageView view1, final ImageView view2,
			final int resultImageId) {
		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(2000);

		view1.setImageResource(resultImageId);


		Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
				fadeIn.setDuration(2000);

				view1.setImageResource(resultImageId);
			
				Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {		
					}					
					
					@Override
					public void onAnimationEnd(Animation animation) {					
					}
				};

				fadeIn.setAnimationListener(fadeInListener);
				view1.startAnimation(fadeIn);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				view2.setImageResource(resultImageId);
			

			}

		
		};

		fadeOut.setAnimationListener(fadeOutListener);

		view2.startAnimation(fadeOut);

	}

	public interface ItemSelectedCallback {
		void setSelectedIndex(int index);

	}


}
