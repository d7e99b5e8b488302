/*
 * Lets the user pick images from a 3-column gallery grid or take them with the camera, collecting
 * them in a horizontal panel up to a limit. The grid can be filtered by a bucket chosen in a popup
 * below the toolbar. The intent action sets the limit and where the picks go: either a next
 * activity is started, or a result is set and the activity finishes. A gallery pick queues a
 * PendingAnimation and adds the entity to the panel adapter; once the panel reports the new child
 * view, the queued copies fly from the grid to their panel slot. Delivery first loads each picked
 * image into a bitmap, registers each one that loads, and hands the list on after the last load
 * succeeds or fails.
 */
package com.LorreLio.Poto.activity.imgpicker;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.LorreLio.Poto.R;
import com.LorreLio.Poto.activity.BaseActivity;
import com.LorreLio.Poto.activity.MainActivity;
import com.LorreLio.Poto.activity.collage.CollageActivity;
import com.LorreLio.Poto.activity.imgpicker.adapter.BucketAdapter;
import com.LorreLio.Poto.activity.imgpicker.adapter.GalleryAdapter;
import com.LorreLio.Poto.activity.imgpicker.adapter.GridSpacingDecoration;
import com.LorreLio.Poto.activity.imgpicker.adapter.ImagePickerAdapter;
import com.LorreLio.Poto.activity.imgpicker.entity.ImageBucket;
import com.LorreLio.Poto.activity.imgpicker.entity.ImageEntity;
import com.LorreLio.Poto.utils.logging.ActionLogger;
import com.LorreLio.Poto.utils.BitmapNativeManager;
import com.LorreLio.Poto.utils.ClickAction;
import com.LorreLio.Poto.utils.DimenUtils;
import com.LorreLio.Poto.utils.DisplayUtils;
import com.LorreLio.Poto.utils.ImageFileUtils;
import com.LorreLio.Poto.utils.SafeClickListener;
import com.LorreLio.Poto.utils.event.ImageDataEvent;
import com.LorreLio.Poto.utils.imageloader.ImageRequestBuilder;
import com.LorreLio.Poto.widget.recyclerview.AddItemAnimator;
import com.LorreLio.Poto.widget.recyclerview.MoreSmoothLinearLayoutManager;
import com.LorreLio.Poto.widget.recyclerview.OnAddedRecyclerView;
import com.LorreLio.Poto.widget.recyclerview.WrapHeightLinearLayoutManager;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends BaseActivity implements ImagePickerAdapter.SelectionListener {


	/**
	 * Opens the picker in fill mode for a result under request code 101, passing num as the
	 * "picnum" extra that parseIntent reads as the limit; for example, num 4 lets four images be
	 * picked and returns them with result code 636.
	 */
	public static void launchForCount(Activity activity, int num){
		Intent intent = new Intent(activity, ImagePickerActivity.class);
		intent.setAction(ACT_FILL);
		Bundle bundle = new Bundle();
		bundle.putInt("picnum", num);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 101);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_halfout_left);
	}

	
	/**
	 * Opens the picker for a result with the given action and no extras, so the limit comes only
	 * from parseIntent's defaults and action branches.
	 */
	public static void launchWithAction(Activity activity, String action){
		Intent intent = new Intent(activity, ImagePickerActivity.class);
		intent.setAction(action);
		activity.startActivityForResult(intent, 101);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_halfout_left);
	}


	/**
	 * Starts the picker in a new task without waiting for a result; with an action that sets a
	 * next activity, the picks are handed on instead of returned, and finish then opens
	 * MainActivity.
	 */
	public static void startWithAction(Activity activity, String action){
		Intent intent = new Intent(activity, ImagePickerActivity.class);
		intent.setAction(action);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_halfout_left);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_imgpicker);
	}
	
	private Toolbar toolbar;
	private TextView backButton;
	private TextView selectedNumText;
	private View nextButton;
	private RecyclerView galleryRecycler;
	private OnAddedRecyclerView panelRecycler;
	private ImageView popShadow;
	private LinearLayout spinnerPop;
	private ImageView arrowIcon;

	@Override
	protected void findViews() {
		toolbar = (Toolbar)findView(R.id.imgpicker_appbar);
		backButton = (TextView)findView(toolbar, R.id.btn_back);
		selectedNumText = (TextView)findView(R.id.imgpicker_text_selectednum);
		cameraButton = findView(R.id.imgpicker_image_camera);
		nextButton = findView(R.id.imgpicker_btn_next);
		galleryRecycler = (RecyclerView)findView(R.id.imgpicker_recycler_gallery);
		panelRecycler = (OnAddedRecyclerView)findView(R.id.imgpicker_recycler_panel);
		popShadow = (ImageView)findView(R.id.imgpicker_image_popshadow);
		spinnerPop = (LinearLayout)findView(R.id.spinner_pop);
		arrowIcon = (ImageView)findView(R.id.icon_arrow);
	}
	
	@Override
	protected void bindListeners() {
		// Tapping the toolbar scrolls the grid back to the top; the child-count check skips the
		// scroll when the grid shows nothing.
		toolbar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(galleryRecycler.getChildCount() > 0)
					galleryRecycler.smoothScrollToPosition(0);
			}
		});
		nextButton.setOnClickListener(new ClickAction() {
			@Override
			public void onAction(View view) {
				confirmSelection();
			}
		});
		cameraButton.setOnClickListener(new ClickAction() {
			@Override
			public void onAction(View view) {
				// The camera is only launched while the panel has room; a tap on a full panel is
				// ignored.
				if(panelAdapter.getItemCount() < maxCount) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// resolveActivity returns null when no installed app handles image capture,
					// and a toast is shown instead of starting one.
					if(intent.resolveActivity(getPackageManager()) != null) {
						File picture = null;
						try { picture = ImageFileUtils.createImageFile();
						} catch (IOException e) { e.printStackTrace(); }

						if(picture != null) {
							// The path is kept in a field because the camera app writes to the
							// file given as EXTRA_OUTPUT, and onActivityResult reads the photo
							// back from this path.
							cameraFilePath = ImageFileUtils.getPathForFile(picture);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
							// request code 10: camera capture
							startActivityForResult(intent, 10);
						}
						else
							showToast(getString(R.string.io_error));
					}
					else
						showToast(getString(R.string.no_camera_apps));
				}
			}
		});
		backButton.setOnClickListener(new SafeClickListener() {
			@Override
			public void onAction(View view) { finish(); }
		});
		spinnerPop.setOnClickListener(new SafeClickListener() {
			@Override
			public void onAction(View view) { togglePopup(); }
		});
		// An empty listener still makes the shadow clickable, so taps on it are consumed instead
		// of reaching the views underneath.
		popShadow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
	}
	
	private RecyclerView bucketRecycler;
	private BucketAdapter bucketAdapter;
	private PopupWindow popupWindow;
	private GalleryAdapter galleryAdapter;
	private ImagePickerAdapter panelAdapter;
	/**
	 * Selection limit set by parseIntent; it is checked by gallery picks and the camera button,
	 * and reaching it exactly triggers delivery.
	 */
	private int maxCount;
	private View cameraButton;
	/**
	 * Holds each ImageLoadTarget of the current delivery while its bitmap loads; cleared once the
	 * selection is handed on.
	 */
	private List<ImageLoadTarget> loadTargets;
	/**
	 * Loads finished in the current delivery, counting successes and failures alike; reset by
	 * deliverResult.
	 */
	private int loadedCount = 0;
	/**
	 * Path of the file the camera app writes to; set before the camera is launched and cleared
	 * when its result arrives.
	 */
	private String cameraFilePath;

	/**
	 * Activity that receives the picks; null means the picks are returned to the caller as a
	 * result instead.
	 */
	private Class nextClass;
	/**
	 * Passed to setResult when nextClass is null.
	 */
	private int resultCode;


	/**
	 * Builds the bucket popup once; its list is filled from ImageQuery.getBuckets() at build time,
	 * and togglePopup shows it under the toolbar.
	 */
	private void initPopup(){
		popupWindow = new PopupWindow(this);
		popupWindow.setFocusable(true);
		View bucketview = LayoutInflater.from(this).inflate(R.layout.popup_imgpicker_bucket, null);
		bucketRecycler = (RecyclerView) bucketview;
		bucketRecycler.setHasFixedSize(false);
		bucketRecycler.setLayoutManager(new WrapHeightLinearLayoutManager(this));
		// Selecting a bucket filters the grid by bucket name and closes the popup through
		// togglePopup, so the same closing animation runs as for a tap on the spinner.
		bucketAdapter = new BucketAdapter(this, spinnerPop, ImageQuery.getBuckets(), new BucketAdapter.BucketSelectListener() {
			@Override
			public void onBucketSelected(ImageBucket bucket) {
				galleryAdapter.setBucket(bucket.getBucketName());
				togglePopup();
			}
		});
		bucketRecycler.setAdapter(bucketAdapter);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(bucketview);
		// The popup gets a fully transparent background; on older platform versions, PopupWindow
		// needs a background to close on outside touches and back.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));

		popupWindow.setOutsideTouchable(true);
		// Runs for every dismissal, including outside touches and back, which never pass through
		// togglePopup. It fades the shadow from 1 to 0 and turns the arrow from 180 back to 0
		// degrees over 300 ms; halfway through, alpha is 0.5 and the arrow sits at 90.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
				valueAnimator.setDuration(300);
				valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float fraction = (Float)animation.getAnimatedValue();
						popShadow.setAlpha(fraction);
						arrowIcon.setRotation(fraction * 180f);
					}
				});
				valueAnimator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {
						popShadow.setVisibility(View.VISIBLE);
						popShadow.setAlpha(1f);
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						popShadow.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationCancel(Animator animator) {
						popShadow.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animator animator) {
					}
				});
				valueAnimator.start();
			}
		});
	}
	
	/**
	 * Opens or closes the bucket popup depending on whether it is showing.
	 */
	private void togglePopup(){

		if(popupWindow.isShowing()) {
			// Closing runs a quick 100 ms fade here, then dismiss, which also starts the 300 ms
			// fade in the dismiss listener; both take the shadow's alpha from 1 to 0.
			final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(popShadow, "alpha", 1f, 0f).setDuration(100);
			objectAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					popShadow.setVisibility(View.VISIBLE);
					popShadow.setAlpha(1f);
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					popShadow.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animator) {
					popShadow.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
			objectAnimator.start();
			popupWindow.dismiss();
		}
		else {
			// Opening fades the shadow in and turns the arrow from 0 to 180 degrees together; at
			// fraction 0.25, alpha is 0.25 and the arrow sits at 45 degrees.
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
			valueAnimator.setDuration(300);
			valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float fraction = (Float)animation.getAnimatedValue();
					popShadow.setAlpha(fraction);
					arrowIcon.setRotation(fraction * 180f);
				}
			});
			valueAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					popShadow.setVisibility(View.VISIBLE);
					// Alpha is reset to 0 before the shadow becomes visible, so it does not show
					// at full opacity on the first frame.
					popShadow.setAlpha(0f);
				}

				@Override
				public void onAnimationEnd(Animator animator) {}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
			valueAnimator.start();
			popupWindow.showAsDropDown(toolbar);
		}
	}
	
	private int mode = 1;
	private static final String ACT_COLL = "act_coll";
	private static final String ACT_EDIT = "act_edit";
	private static final String ACT_CREA = "act_crea";
	private static final String ACT_TEST = "act_test";
	private static final String ACT_FILL = "act_fill";
	private static final int MODE_MULTI = 1;
	
	/**
	 * Resets the limit, next activity and result code to defaults, then lets the intent action
	 * override them. A null or unknown action keeps a limit of 9, no next activity and result code
	 * -1, which equals RESULT_OK.
	 */
	private void parseIntent(){
		Intent intent = getIntent();
		String action = intent.getAction();
		Bundle extras = intent.getExtras();

		mode = MODE_MULTI;
		maxCount = 9;
		nextClass = null;
		resultCode = -1;

		if(action != null){
			// ACT_COLL and ACT_FILL take the limit from the "picnum" extra, falling back to 9 when
			// it is absent.
			if(action.equals(ACT_COLL))
				maxCount = extras.getInt("picnum", 9);
			else if(action.equals(ACT_EDIT)){
				// Editing takes exactly one image, so the first pick reaches the limit and
				// delivers at once.
				maxCount = 1;
				// result code for photo edit
				resultCode = 637;
			}
			else if(action.equals(ACT_CREA))
				nextClass = CollageActivity.class;
			else if(action.equals(ACT_TEST))
				nextClass = PieceTestActivity.class;
			else if(action.equals(ACT_FILL)){
				maxCount = extras.getInt("picnum", 9);
				// result code for photo fill
				resultCode = 636;
			}
		}
	}

	@Override
	protected void initContent() {
		toolbar.setTitle("");
		setSupportActionBar(toolbar);


		initPopup();


		panelRecycler.setHasFixedSize(true);
		LinearLayoutManager panelLayoutManager = new MoreSmoothLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false){};
		panelRecycler.setLayoutManager(panelLayoutManager);
		AddItemAnimator itemAnimator = new AddItemAnimator();
		itemAnimator.setAddDuration(300);
		panelRecycler.setItemAnimator(itemAnimator);
		panelAdapter = new ImagePickerAdapter(this, panelRecycler, this);

		// The panel reports each newly attached child view, and that is when queued flights start.
		// By then the target slot exists and the child count used by animateToPanel includes the
		// new image.
		panelRecycler.setOnViewAddedListener(new OnAddedRecyclerView.OnViewAddedListener() {
			@Override
			public void onViewAdded(View view) {
				flushPendingAnimations();
			}
		});

		panelRecycler.setAdapter(panelAdapter);
		
		galleryRecycler.setHasFixedSize(true);
		galleryRecycler.addItemDecoration(new GridSpacingDecoration(DimenUtils.dpToPx(this, 4)));
		galleryRecycler.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
		// The grid starts with ImageQuery.getImages(null), the unfiltered image list.
		galleryAdapter = new GalleryAdapter(this, ImageQuery.getImages(null), new GalleryAdapter.ItemSelectListener() {
			@Override
			public boolean onItemSelected(ImageEntity entity, ImageView srcView) {
				// Returns true when the pick is accepted and false once the panel already holds
				// maxCount images.
				if(panelAdapter.getItemCount() < maxCount) {
					// The flight is queued before the add, so it is already waiting when the panel
					// attaches the new child and fires onViewAdded; the index recorded is the
					// panel count before the add.
					addPendingAnimation(srcView, entity, panelAdapter.getItemCount());
					panelAdapter.addEntity(entity);
					return true;
				}
				else
					return false;


			}
		});

		galleryRecycler.setAdapter(galleryAdapter);
		
		// Reading the gallery needs storage permission. Once it is granted,
		// MediaUpdateService.startIfStale is called with the context and true; a denial shows a
		// toast.
		requestPermission(new PermissionRequest(Manifest.permission.READ_EXTERNAL_STORAGE) {
			@Override
			protected void onGranted() {
				MediaUpdateService.startIfStale(context, true);
			}
			@Override
			protected void onDenied() {
				showToast(getString(R.string.no_permission));
			}
		});
		
		// parseIntent can run after the adapters are built because the limit and next activity are
		// read only when the user acts.
		parseIntent();
		// Without a next activity the picker returns to its caller, and the back button gets the
		// about_back label.
		if(nextClass == null)
			backButton.setText(getString(R.string.about_back));


		ActionLogger.logEvent(context, 1);
		ActionLogger.logEvent(context, 3);
		ActionLogger.logEvent(context, 4);
	}

	/**
	 * When the picker was started to hand picks on to another activity, leaving it opens
	 * MainActivity first; the reverse slide runs in every case.
	 */
	@Override
    public void finish() {
        if(nextClass != null) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        }
        super.finish();
        overridePendingTransition(R.anim.slide_halfin_left, R.anim.slide_out_right);
    }

    /**
     * Otto calls this for each posted ImageDataEvent while the activity is registered on the bus;
     * it reloads the full image list into the grid.
     */
    @Subscribe
	public void redImageData(ImageDataEvent event) {
		galleryAdapter.setImages(ImageQuery.getImages(null));
	}
	
	/**
	 * When the panel drops an image, the grid redraws that entity's item.
	 */
	@Override
	public void onItemDeselected(ImageEntity entity) {
		galleryAdapter.updateItem(entity);
	}
	
	/**
	 * Starts every queued flight and then drops it. The started ones are collected and removed
	 * after the loop, since removing from the list while iterating over it would throw
	 * ConcurrentModificationException.
	 */
	public synchronized void flushPendingAnimations() {
		List<PendingAnimation> removeList = new ArrayList<>();
		for(PendingAnimation anim : pendingAnimations) {
			removeList.add(anim);
			animateToPanel(anim);
		}
		pendingAnimations.removeAll(removeList);
	}

	/**
	 * Called by the panel adapter when its count changes. For example, with maxCount 3, the third
	 * pick shows "3", starts the loading state and delivers without a tap on Next.
	 */
	@Override
	public void onSelectionCountChanged(int count) {
		selectedNumText.setText(Integer.toString(count));
		if(count > 0) {
			nextButton.setVisibility(View.VISIBLE);
			if(count == maxCount) {
				setLoading(true);
				deliverResult();

			}
			else if(count > maxCount) {
			}
		}
		else {
			nextButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Next is hidden while loading so it can't start a second delivery; onResume shows it again if
	 * the user returns with images still in the panel.
	 */
	private void confirmSelection() {
		nextButton.setVisibility(View.GONE);
		setLoading(true);
		deliverResult();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(panelAdapter.getItemCount() > 0) {
			nextButton.setVisibility(View.VISIBLE);
		}
		else {
			nextButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The bundle carries the entity list under "resultlist", while each target registers its
	 * bitmap with BitmapNativeManager; the last target to finish hands the bundle on.
	 */
	private void deliverResult(){
		Bundle bundle = new Bundle();
		List<ImageEntity> elist = panelAdapter.getEntities();
		bundle.putSerializable("resultlist", (Serializable)elist);

		System.gc();

		// The counter and target list are reset so a repeated delivery counts from zero.
		loadedCount = 0;
		loadTargets = new ArrayList<>();
		for(ImageEntity e : elist) {
			if(e != null) {
				// DisplayUtils.calculateSize gives a target size from the window and the image's
				// stored width and height. When either side is not positive, the image loads at
				// its own size with no resize or crop.
				int[] size = DisplayUtils.calculateSize(getWindowManager(), e.getWidth(), e.getHeight());
				ImageLoadTarget target = new ImageLoadTarget(bundle, elist, e);
				// The list keeps each target referenced while its load runs.
				loadTargets.add(target);
				if(size[0] > 0 && size[1] > 0)
					ImageRequestBuilder.with(context).load(e.getUri()).resize(size[0], size[1]).centerCrop().into(target);
				else
					ImageRequestBuilder.with(context).load(e.getUri()).into(target);
			}
		}

	}



	/**
	 * Request code 10 is the camera capture started from the camera button.
	 */
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		switch (reqCode) {
		case 10:
			String imagePath = cameraFilePath;
			// The path is cleared before the checks, so a cancelled or failed capture leaves no
			// stale path for the next one.
			cameraFilePath = null;
			if(imagePath != null && resCode == RESULT_OK){
				File file = new File(imagePath);
				ImageFileUtils.scanFile(this, file);
				long time = System.currentTimeMillis();
				// The dimensions come from decoding only the file's header.
				int ratio[] = getImageRatio(imagePath);
				ImageEntity entity = new ImageEntity(null, file.getPath(), "debug.jpg", time, 
						time, "", 0, ratio[0], ratio[1], file.getParent());

				// Camera photos go straight into the panel with no flight animation; the limit was
				// checked before the camera opened.
				panelAdapter.addEntity(entity);
				break;
			}
		default:
			break;
		}

	}

	/**
	 * With inJustDecodeBounds set, decodeFile reads only the size and returns no bitmap, so no
	 * pixel memory is allocated. The result is {width, height} in pixels.
	 */
	private int[] getImageRatio(String absolutePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(absolutePath, options);
		int[] ratio = new int[2];
		ratio[0] = options.outWidth;
		ratio[1] = options.outHeight;
		return ratio;
	}

	/**
	 * Receives one selected image's bitmap during delivery. The targets of one delivery share the
	 * same bundle and entity list, and each reports to notifyLoaded once its load succeeds or
	 * fails.
	 */
	private class ImageLoadTarget implements Target {
		private Bundle bundle;
		public final int id;
		private String nativeId;
		private List<ImageEntity> entities;
		
		public ImageLoadTarget(Bundle data, List<ImageEntity> elist, ImageEntity entity) {
			bundle = data;
			entities = elist;
			nativeId = ImageEntity.getIdForNative(entity);
			// Ids come from a static counter, so each target gets a distinct, increasing id across
			// deliveries.
			id = ++targetIdCounter;
		}
		
		/**
		 * Hash and equality use only the id, so two targets never compare equal even when they
		 * load the same image.
		 */
		@Override
		public int hashCode() {
			return id;
		}
		
		@Override
		public boolean equals(Object o) {
			if(!(o instanceof ImageLoadTarget) || id != ((ImageLoadTarget)o).id)
				return false;
			else
				return true;
		}

        /**
         * Counts finished loads and hands the selection on once all of them are done.
         */
		private synchronized void notifyLoaded() {
			// Failed loads count too, so the selection is still handed on when an image can't be
			// loaded; with 3 images and the second failing, the third callback brings the count to
			// 3 and the hand-off is posted.
			loadedCount++;
			if(loadedCount >= entities.size()) {
				// new Handler() binds to the calling thread's looper, so the hand-off runs as a
				// later message on that thread instead of inside the load callback.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						// With a next activity, the picker stays open underneath and SINGLE_TOP
						// reuses that activity if it is already on top; otherwise the bundle is
						// returned with resultCode and the picker closes.
						if(nextClass != null) {
							Intent intent = new Intent(context, nextClass);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtras(bundle);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_halfout_left);
						}
						else {
							Intent data = new Intent();
							data.putExtras(bundle);
							setResult(resultCode, data);
							finish();
							overridePendingTransition(R.anim.slide_halfin_left, R.anim.slide_out_right);
						}
						// Dropping the targets and clearing the loading state mark the delivery
						// finished.
						loadTargets = null;
						setLoading(false);
					}
				});
			}
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
			// The bitmap is registered under the entity's native id before it is counted, so it is
			// in place before the hand-off can run.
			BitmapNativeManager.getInstance().register(nativeId, bitmap);
			notifyLoaded();
		}

		@Override
		public void onBitmapFailed(Drawable drawable) {
			notifyLoaded();
		}

		@Override
		public void onPrepareLoad(Drawable drawable) {

		}
	}
	
	/**
	 * Panel Adding animation
	 */
	
	private List<PendingAnimation> pendingAnimations = new ArrayList<>();
	
	/**
	 * A grid pick waiting for its panel view: the tapped thumbnail, its entity and the panel count
	 * before the add.
	 */
	private static class PendingAnimation {
		ImageView view;
		ImageEntity entity;
		int index;

		public PendingAnimation(ImageView view, ImageEntity entity, int index) {
			this.view = view;
			this.entity = entity;
			this.index = index;
		}
	}

	private static int targetIdCounter = 0;
	private void addPendingAnimation(ImageView sourceView, ImageEntity entity, int index) {
		PendingAnimation pending = new PendingAnimation(sourceView, entity, index);
		pendingAnimations.add(pending);
	}
	
	/**
	 * Flies a temporary copy of the thumbnail from its grid position to its panel slot, scaling it
	 * from the thumbnail size to panel_pic_size, on top of the window's decor view.
	 */
	private void animateToPanel(PendingAnimation pending) {
		if(pending != null) {
		    final FrameLayout rootLayout = (FrameLayout)getWindow().getDecorView();

			int[] srcXY = new int[2];
			int[] srcSize = new int[2];
			srcSize[0] = pending.view.getWidth();
			srcSize[1] = pending.view.getHeight();
			pending.view.getLocationOnScreen(srcXY);
			final ImageView animView = new ImageView(this);
			// The pivot sits at the top-left, so scaling keeps that corner fixed and x/y mark
			// where the copy's top-left lands.
			animView.setPivotX(0);
			animView.setPivotY(0);

			animView.setLayoutParams(new FrameLayout.LayoutParams(srcSize[0], srcSize[1]));

			int[] endXY = new int[2];
			panelRecycler.getLocationOnScreen(endXY);
			// x is measured from the left edge rather than added to the panel's x, while y adds
			// the top padding to the panel's screen y.
			endXY[0] = (int)getResources().getDimension(R.dimen.panel_pic_paddingleft);
			endXY[1] += (int)getResources().getDimension(R.dimen.panel_pic_paddingtop);

			// The slot comes from the panel's child count, which already includes the new image.
			// Counts 0 and 1 use the first slot, count 3 falls through into 2 and adds two slot
			// widths, and 4 or more target the rightmost slot. With size 60 and paddings 5, count
			// 2 gives x 75 and count 3 gives 145; on a 1080-wide screen, count 5 gives 1015.
			switch (panelRecycler.getChildCount()) {
			case 0:
			case 1:
				break;
			case 3:
				endXY[0] += getResources().getDimension(R.dimen.panel_pic_size) + getResources().getDimension(R.dimen.panel_pic_paddingleft) + getResources().getDimension(R.dimen.panel_pic_paddingright);
			case 2:
				endXY[0] += getResources().getDimension(R.dimen.panel_pic_size) + getResources().getDimension(R.dimen.panel_pic_paddingleft) + getResources().getDimension(R.dimen.panel_pic_paddingright);
				break;
			default:
				Point point = new Point();
				getWindowManager().getDefaultDisplay().getSize(point);
				endXY[0] = (int)(point.x - getResources().getDimension(R.dimen.panel_pic_paddingright) - getResources().getDimension(R.dimen.panel_pic_size));
				break;
			}


			rootLayout.addView(animView);
			// The copy loads the same image with no fade, so it shows at full opacity from the
			// start.
			ImageRequestBuilder.with(this).load(pending.entity.getUri()).asBitmap().noFade().into(animView);
			animView.setX(srcXY[0]);
		    animView.setY(srcXY[1]);
		    // The scale maps the thumbnail onto the panel size; for example, a 360 px wide
		    // thumbnail with size 60 is scaled by 1/6.
		    float scaleX = getResources().getDimension(R.dimen.panel_pic_size) / srcSize[0];
		    float scaleY = getResources().getDimension(R.dimen.panel_pic_size) / srcSize[1];
		    animView.animate().scaleX(scaleX).scaleY(scaleY).x(endXY[0]).y(endXY[1]).setDuration(280).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// The copy is removed from the decor view 40 ms after it lands.
					rootView.postDelayed(new Runnable() {
						@Override
						public void run() {
							rootLayout.removeView(animView);
						}
					}, 40);
				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			}).start();
		}
	}

}
