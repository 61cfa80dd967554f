/*
 * Stacks full-size image views in a FrameLayout under a row of indicator dots, with at most one
 * image visible, the one at mPosition. Callers set options, add images through
 * addCarouselViewByUrl, then call refreshLayout, which rebuilds the dots, shows the current image
 * and starts the timer. mSwitchRunnable advances through switchTo, which wraps the index and
 * notifies the switch listener, and then re-posts itself. Attaching to a window restarts the
 * timer, while detaching and removeAllCarouselView cancel it.
 */
package com.galtevio.network.toshare.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appsdk.advancedimageview.AdvancedImageView;
import com.appsdk.advancedimageview.listener.AdvancedImageCarouselClickListener;
import com.appsdk.advancedimageview.listener.AdvancedImageCarouselSwitchListener;
import com.galtevio.network.toshare.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：一次显示一张图，按间隔时间自动切换；
 * 下方一排圆点标出当前是第几张，点击图片把下标告诉点击监听，切换后把新下标告诉切换监听
 */
public class AdvancedImageCarousel extends RelativeLayout {

	private FrameLayout mImageLayout;// 图片层
	private LinearLayout mDotLayout;// 圆点层
	/**
	 * This list has the same order as the FrameLayout's children and the dots, so index i here is
	 * image i everywhere else.
	 */
	private List<AdvancedImageView> mImageViews = new ArrayList<AdvancedImageView>();

	/**
	 * Drawable resource ids where 0 means unset; getImageOptions skips the matching placeholder
	 * for a 0 id.
	 */
	private int mDefaultImage;
	private int mLoadingImage;
	private int mErrorImage;
	private int mDotFocus;
	private int mDotNormal;
	private float mAspectRatio = 0;// 宽/高，0 表示不限制
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
	private int mIntervalTime = 0;// 自动切换间隔 ms，0 表示不自动切换
	private int mPosition = 0;

	private AdvancedImageCarouselClickListener mClickListener;
	private AdvancedImageCarouselSwitchListener mSwitchListener;

	/**
	 * The size is read on each run. With one image or none it neither switches nor re-posts,
	 * because startAutoSwitch also requires more than one image.
	 */
	private Runnable mSwitchRunnable = new Runnable() {
		@Override
		public void run() {
			if (mImageViews.size() > 1) {
				switchTo(mPosition + 1);
			}
			startAutoSwitch();
		}
	};

	public AdvancedImageCarousel(Context context) {
		super(context);
		init(context);
	}

	public AdvancedImageCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mImageLayout = new FrameLayout(context);
		addView(mImageLayout, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mDotLayout = new LinearLayout(context);
		mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(mDotLayout, dotParams);
	}

	public void setDefaultImage(int resId) {
		mDefaultImage = resId;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void setErrorImage(int resId) {
		mErrorImage = resId;
	}

	/**
	 * 宽高比，如 2 表示宽是高的两倍
	 */
	public void setAspectRatio(float aspectRatio) {
		mAspectRatio = aspectRatio;
		requestLayout();
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		mScaleType = scaleType;
		// Applies the scale type to images already added; images added later pick up mScaleType in
		// addCarouselViewByUrl.
		for (AdvancedImageView imageView : mImageViews) {
			imageView.setScaleType(scaleType);
		}
	}

	public void setIntervalTime(int intervalTime) {
		// The new interval takes effect at the next startAutoSwitch, such as on refreshLayout or
		// reattach. A run already posted keeps its old delay.
		mIntervalTime = intervalTime;
	}

	public void setDotFocus(int resId) {
		mDotFocus = resId;
	}

	public void setDotNormal(int resId) {
		mDotNormal = resId;
	}

	/**
	 * 在底部加一个 view（如标题栏），圆点仍在它上面
	 */
	public void addBottomView(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(view, params);
		// The new view is added after the dot row, so without this call it would be drawn over the
		// dots.
		mDotLayout.bringToFront();
	}

	/**
	 * 圆点的位置，参数为 RelativeLayout 的规则，如 ALIGN_PARENT_BOTTOM、ALIGN_PARENT_RIGHT
	 */
	public void setViewLocation(int verb1, int verb2) {
		RelativeLayout.LayoutParams old = (RelativeLayout.LayoutParams) mDotLayout.getLayoutParams();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Copies the old margins so settings from setDotViewMargin survive. All old rules are
		// dropped, including the default bottom and centre rules.
		params.setMargins(old.leftMargin, old.topMargin, old.rightMargin, old.bottomMargin);
		params.addRule(verb1);
		params.addRule(verb2);
		mDotLayout.setLayoutParams(params);
	}

	/**
	 * 圆点的边距(px)
	 */
	public void setDotViewMargin(int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDotLayout.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		mDotLayout.setLayoutParams(params);
	}

	/**
	 * 清空所有图片
	 */
	public void removeAllCarouselView() {
		// Cancels the pending switch so no timer stays posted once the images are gone. mPosition
		// returns to 0, so the first image added next is the visible one.
		removeCallbacks(mSwitchRunnable);
		mImageViews.clear();
		mImageLayout.removeAllViews();
		mDotLayout.removeAllViews();
		mPosition = 0;
	}

	/**
	 * 加一张网络图片
	 */
	public void addCarouselViewByUrl(String url) {
		// The index is captured before adding, so the first image gets 0, the second gets 1, and
		// each click listener reports its own slot.
		final int index = mImageViews.size();
		AdvancedImageView imageView = new AdvancedImageView(getContext());
		imageView.setScaleType(mScaleType);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onImageClick(index);
				}
			}
		});
		imageView.setVisibility(index == mPosition ? View.VISIBLE : View.INVISIBLE);
		mImageViews.add(imageView);
		mImageLayout.addView(imageView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Image options are built on each call from the current resource ids, so set those ids
		// before adding images.
		Util.ImageLoadler(imageView, url, getImageOptions());
	}

	private DisplayImageOptions getImageOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true);
		// Each placeholder is set only when its id is nonzero; unset ones keep the Builder's
		// defaults.
		if (mLoadingImage != 0) {
			builder.showImageOnLoading(mLoadingImage);
		}
		if (mDefaultImage != 0) {
			builder.showImageForEmptyUri(mDefaultImage);
		}
		if (mErrorImage != 0) {
			builder.showImageOnFail(mErrorImage);
		}
		return builder.build();
	}

	public void setOnCarouselClickListener(AdvancedImageCarouselClickListener listener) {
		mClickListener = listener;
	}

	public void setOnCarouselSwitchListener(AdvancedImageCarouselSwitchListener listener) {
		mSwitchListener = listener;
	}

	/**
	 * 加完图片后调用：重建圆点，显示当前图，开始自动切换
	 */
	public void refreshLayout() {
		// Keeps mPosition in range after the list shrank. For example, position 3 with two images
		// restarts at 0.
		if (mPosition >= mImageViews.size()) {
			mPosition = 0;
		}
		mDotLayout.removeAllViews();
		// Sets 4 dp on each side, converted to pixels; at a density of 2.0 that is 8 px.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mImageViews.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			mDotLayout.addView(dot, params);
		}
		showPosition();
		startAutoSwitch();
	}

	/**
	 * 当前显示的图片下标
	 */
	public int getPosition() {
		return mPosition;
	}

	private void switchTo(int position) {
		int size = mImageViews.size();
		if (size == 0) {
			return;
		}
		// Wraps in both directions. With 3 images, 3 becomes 0, and -1 becomes 2 because (-1 % 3 +
		// 3) % 3 is 2.
		mPosition = (position % size + size) % size;
		showPosition();
		// switchTo is reached only from the timer, so the listener hears only automatic switches;
		// refreshLayout shows a position without notifying it.
		if (mSwitchListener != null) {
			mSwitchListener.onImageSwitch(mPosition);
		}
	}

	private void showPosition() {
		for (int i = 0; i < mImageViews.size(); i++) {
			mImageViews.get(i).setVisibility(i == mPosition ? View.VISIBLE : View.INVISIBLE);
		}
		// Walks the dot count, not the image count, so images added after the last refreshLayout
		// get no dot until the next one.
		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			int res = i == mPosition ? mDotFocus : mDotNormal;
			if (res != 0) {
				((ImageView) mDotLayout.getChildAt(i)).setImageResource(res);
			}
		}
	}

	private void startAutoSwitch() {
		// Removing first means repeated calls from refreshLayout, reattach and the runnable never
		// stack extra timers.
		removeCallbacks(mSwitchRunnable);
		if (mIntervalTime > 0 && mImageViews.size() > 1) {
			postDelayed(mSwitchRunnable, mIntervalTime);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAutoSwitch();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mSwitchRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width drives height: with ratio 2 and a 720 px width, the height is forced to exactly
		// 360 px. An UNSPECIFIED width carries no usable size, so the spec is left as it is.
		if (mAspectRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / mAspectRatio);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
