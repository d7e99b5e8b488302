/*
 * Collapsible header view: a RelativeLayout holding a title text view and an optional icon, where
 * each click toggles an expanded flag and rotates the icon. After inflation the children are
 * scanned once to find the title and the icon. Clicks go through a wrapper installed on the base
 * class. The wrapper toggles the state first and then notifies either a plain click listener or a
 * BucketStateListener, whichever was registered last.
 */
package com.LorreLio.potobase.activity.mainpage.gallery.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LorreLio.potobase.R;

import de.morrox.fontinator.FontTextView;

/*
	Bucket view is a group of a FontTextView and/or an ImageView, optionally with ids:
	R.id.bucketview_title
	R.id.bucketview_icon
	with:
	BucketView.expand()    rotates the icon to 180 degrees
	BucketView.collapse()  rotates the icon to 360 degrees
 */
public class BucketView extends RelativeLayout {

	private FontTextView  titleView;
	private ImageView     iconView;
	private boolean       expanded = false;
	/**
	 * Each listener setter overwrites both fields, so the later call decides which callback style
	 * is used.
	 */
	private OnClickListener     clickListener;
	private BucketStateListener bucketListener;

	public BucketView(Context context) {
		super(context);
		init();
	}

	public BucketView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BucketView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(21)
	public BucketView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {

	}

	@Override
	@Deprecated
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
		bucketListener = null;
		// The wrapper toggles before forwarding, so the listener already sees isExpanded()
		// reporting the new state.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expanded) {
					collapse();
				} else {
					expand();
				}
				if(clickListener != null){
					clickListener.onClick(v);
				}
			}
		});
	}

	public void setOnBucketClickListener(BucketStateListener l) {
		bucketListener = l;
		clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expanded) {
					collapse();
					if(bucketListener!=null){
						bucketListener.onCollapse();
					}
				} else {
					expand();
					if(bucketListener!=null){
						bucketListener.onExpand();
					}
				}
			}
		};
		super.setOnClickListener(clickListener);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are checked in order, by type first and then by id, so a later TextView or
		// ImageView child can replace an earlier pick; every TextView child must be a FontTextView
		// for the cast to succeed.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TextView) {
				titleView = (FontTextView) child;
			} else if (child instanceof ImageView) {
				iconView = (ImageView) child;
			}
			if (child.getId() == R.id.bucketview_title) {
				titleView = (FontTextView) child;
			} else if (child.getId() == R.id.bucketview_icon) {
				iconView = (ImageView) child;
			}
		}
		// Only the title is required; a missing icon is tolerated because expand and collapse
		// check iconView for null.
		if (titleView == null) {
			throw new RuntimeException("no titleview in bucketview");
		}
	}

	public FontTextView getTitleView() {
		return titleView;
	}

	public void setRotateIconColor(int color) {
		Drawable d = iconView.getDrawable();
		if (d != null) {
			d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void expand() {
		expanded = true;
		if (iconView != null) {
			// Rotation animates to an absolute angle: from 0, expand turns to 180 and collapse
			// continues to 360, while a later expand turns back from 360 to 180.
			iconView.animate().setDuration(300).rotation(180).start();
		}
	}

	public void collapse() {
		expanded = false;
		if (iconView != null) {
			iconView.animate().setDuration(300).rotation(360).start();
		}
	}

	public interface BucketStateListener{
		void onExpand();
		void onCollapse();
	}
}
