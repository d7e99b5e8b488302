/*
 * Drives the screen that saves an edited image and then offers preview, sharing and navigation.
 * The launching intent's "saver_action" extra selects the mode: collage, poster and editor saves
 * are started in SaverService once write permission is granted, while "cameraaction" skips saving
 * and shows the passed file. A SaverReceiver registered in snapshotTarget reports the result back,
 * which sets savedFile, rescans media and moves the status views through updateSaveState.
 * savedFile is the shared state that the preview click, the share list and the media scan all
 * read, so most of the screen does nothing until a save succeeds or the camera mode supplies a
 * file. Tapping the thumbnail decodes that file once and animates a full-size preview between the
 * thumbnail's rect and the preview view's rect.
 */
package com.LorreLio.potobase.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.scer.ImageScerActivity;
import com.LorreLio.potobase.activity.scer.ScrollableLayout;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.entity.prince.PrinceEntity;
import com.LorreLio.potobase.home.view.activity.HomeActivity;
import com.LorreLio.potobase.newcollage.CollageSavedEvent;
import com.LorreLio.potobase.postcard2.data.PosterExporter;
import com.LorreLio.potobase.service.CollageExporter;
import com.LorreLio.potobase.service.EditorSaveParser;
import com.LorreLio.potobase.service.MediaUpdateService;
import com.LorreLio.potobase.service.SaverReceiver;
import com.LorreLio.potobase.service.SaverService;
import com.LorreLio.potobase.utils.click.ClickListener;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.DeepLinkRouter;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.PathUtils;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.LorreLio.potobase.utils.permission.PermissionCallback;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.prilalio.PotoCameraActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SaverActivity extends ImageScerActivity {
    private View backButton;
    private View homeButton;
    private ImageView previewImage;
    private View saveDoneView;
    private View saveProgressView;
    private TextView savingText;
    private View makeNewButton;
    private RecyclerView shareRecycler;
    private ViewGroup previewLayout;
    private ImageView bigPreviewImage;
    private ImageView previewCloseButton;

    /**
     * Deep-link entry registered under the host "saver"; any args bundle is copied onto the intent
     * so "saver_action" and the save payload reach this activity unchanged.
     */
    public static final DeepLinkRouter.DeepLinkTarget activityLauncher=new DeepLinkRouter.DeepLinkTarget() {
        @Override
        public void open(Activity context, Uri uri, Bundle args) {
            Intent intent=new Intent(context,SaverActivity.class);
            if(args!=null){
                intent.putExtras(args);
            }
            context.startActivity(intent);
        }

        @Override
        public String getHost() {
            return "saver";
        }

    };
    /**
     * Created and registered in snapshotTarget and unregistered in onDestroy, so snapshotTarget
     * must have run before the activity is destroyed.
     */
    private SaverReceiver saverReceiver;
    /**
     * Created in snapshotTarget; onActivityResult forwards to it, so results arriving before
     * snapshotTarget has run would find it null.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Set by a successful save or by the camera extra "uri"; stays null until then, which makes
     * the preview click do nothing and the share targets show their missing-file toast.
     */
    private File savedFile;
    /**
     * Global rect of the big preview view, captured on the first show and reused afterwards so
     * later animations share the same target geometry.
     */
    private Rect previewRect;
    /**
     * Guards animatePreview and onBackPressed so a second show or hide cannot start while one is
     * running; cleared on end or cancel.
     */
    private boolean previewAnimating = false;
    /**
     * Pixel size of the decoded preview bitmap; only their ratio is used, to fit the thumbnail
     * rect to the image's aspect ratio.
     */
    private float imageWidth;
    private float imageHeight;
    /**
     * True until the first preview click decodes savedFile, so the bitmap is decoded at most once
     * and later clicks only replay the animation.
     */
    private boolean previewPending=true;

    @Override
    public void onEnterBitmap(final Bitmap bitmap) {
        // Only the collage mode writes a copy; in other modes the incoming bitmap is ignored here.
        if (CollageExporter.fileAuthority.equals(getIntent().getStringExtra("saver_action"))) {
            if(bitmap!=null){
                // Compression and file I/O run on a new background thread so the UI thread is not
                // blocked by the JPEG encode.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            File imagesDir=new File(FileManager.getInstance().getRestoreImagesDir());
                            // mkdir creates only the last directory level, so the parent of the
                            // restore directory must already exist for this to succeed.
                            if(!imagesDir.exists()){
                                imagesDir.mkdir();
                            }
                            File temp=new File(FileManager.getInstance().getRestoreImagesDir(),"temp.jpg");
                            // The copy is written only when temp.jpg already exists and is
                            // writable; otherwise nothing is written and no event is posted.
                            if(temp.exists()&&temp.canWrite()&&bitmap!=null){
                                FileOutputStream out=new FileOutputStream(temp);
                                try{
                                    bitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
                                }finally {
                                    out.close();
                                }

                                // Posted only after the JPEG has been written, so listeners can
                                // rely on the file being complete.
                                EventBus.getInstance().post(new CollageSavedEvent(bitmap));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

    }

    @Override
    public void onExitBitmap(Bitmap bitmap) {
        previewImage.setImageBitmap(bitmap);
    }

    @Override
    public void prepareFromIntent() {
    }

    /**
     * Animates the full-size preview between the thumbnail and its own rect: show grows it from
     * the thumbnail, hide shrinks it back and then hides the layout. Returns at once while another
     * animation runs.
     */
    private void animatePreview(final boolean show){
        if(previewAnimating)return;
        previewAnimating=true;
        // For show the layout is made visible but fully transparent first, so its rect can be
        // measured without a visible jump before the animation fades it in.
        if(show){
            previewLayout.setVisibility(View.VISIBLE);
            previewLayout.setAlpha(0);
            bigPreviewImage.setAlpha(0);
        }


        // The rect reading and animation are posted to a later message on the main thread rather
        // than run inline, after the visibility change above has been queued.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Rect srcRect=new Rect();
                Rect targetRect=previewRect==null?new Rect():previewRect;


                previewImage.getGlobalVisibleRect(srcRect);
                float screenScale=(ImageSizeUtils.getScreenHeight()/(float) ImageSizeUtils.getScreenWidth());
                float imageScale=imageHeight/imageWidth;
                // fit the thumbnail rect to the image's aspect ratio, then to the screen's
                if(imageHeight>imageWidth){
                    float centerX=(srcRect.left+srcRect.right)/2f;
                    float originalWidth=srcRect.height();
                    float newWidth=originalWidth/imageScale;
                    srcRect.left=(int)(centerX-newWidth/2f);
                    srcRect.right=(int)(centerX+newWidth/2f);
                }else{
                    float centerY=(srcRect.top+srcRect.bottom)/2f;
                    float originalHeight=srcRect.width();
                    float newHeight=originalHeight*imageScale;
                    srcRect.top=(int)(centerY-newHeight/2f);
                    srcRect.bottom=(int)(centerY+newHeight/2f);
                }
                // Second step reshapes the rect to the screen's aspect ratio, so it is scaled in
                // proportion to a full-screen rect. Continuing: on a 1080x1920 screen (scale about
                // 1.78) the 200-tall rect becomes about 112 wide.
                if(imageScale>screenScale){
                    float centerX=(srcRect.left+srcRect.right)/2f;
                    float originalWidth=srcRect.height();
                    float newWidth=originalWidth/screenScale;
                    srcRect.left=(int)(centerX-newWidth/2f);
                    srcRect.right=(int)(newWidth/2f+centerX);
                }else{
                    float centerY=(srcRect.top+srcRect.bottom)/2f;
                    float originalHeight=srcRect.width();
                    float newHeight=originalHeight*screenScale;
                    srcRect.top=(int)(centerY-newHeight/2f);
                    srcRect.bottom=(int)(newHeight/2f+centerY);
                }

                // The target rect is measured only on the first show and cached in previewRect, so
                // the same geometry is reused for hiding and later shows.
                if(show&&previewRect==null){
                    bigPreviewImage.getGlobalVisibleRect(targetRect);
                    previewRect=targetRect;
                }
                // Per-axis scale of the thumbnail rect against the target; with a 112x200 rect and
                // a 1080x1920 target both come to about 0.104.
                float scaleX=srcRect.width()/(float) targetRect.width();
                float scaleY=srcRect.height()/(float) targetRect.height();

                // Show runs from the thumbnail scale up to 1, hide runs from 1 down to the
                // thumbnail scale; the centers below swap in the same way.
                final float fromScaleX=show?scaleX:1;
                final float fromScaleY=show?scaleY:1;
                final float toScaleX=show?1:scaleX;
                final float toScaleY=show?1:scaleY;

                final float deltaScaleX=toScaleX-fromScaleX;
                final float deltaScaleY=toScaleY-fromScaleY;

                final int fromCenterX=show?srcRect.left+srcRect.width()/2:targetRect.left+targetRect.width()/2;
                final int fromCenterY=show?srcRect.top+srcRect.height()/2:targetRect.top+targetRect.height()/2;
                final int toCenterX=show?targetRect.left+targetRect.width()/2:srcRect.left+srcRect.width()/2;
                final int toCenterY=show?targetRect.top+targetRect.height()/2:srcRect.top+srcRect.height()/2;

                final int deltaCenterX=toCenterX-fromCenterX;
                final int deltaCenterY=toCenterY-fromCenterY;


                // A plain 0 to 1 animator over 300 ms drives both scale and position by linear
                // interpolation between the from and to values.
                ValueAnimator animator=ValueAnimator.ofFloat(0,1);
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value=(float) animation.getAnimatedValue();
                        bigPreviewImage.setScaleX(fromScaleX+deltaScaleX*value);
                        bigPreviewImage.setScaleY(fromScaleY+deltaScaleY*value);
                        // The view's left edge is placed half the cached target width left of the
                        // interpolated center, so its center follows the path while scaling
                        // happens around the view's pivot.
                        bigPreviewImage.setX(fromCenterX+deltaCenterX*value-previewRect.width()/2);
                        bigPreviewImage.setY(fromCenterY+deltaCenterY*value-previewRect.height()/2);
                        if(show){
                            // Multiplying by 4 and clamping fades the layout in over the first
                            // quarter of the animation (75 ms) and keeps it opaque after that.
                            float alpha=value*4;
                            alpha=alpha>1?1:alpha;
                            previewLayout.setAlpha(alpha);
                            bigPreviewImage.setAlpha(1);
                        }else {
                            // On hide the layout stays fully opaque until the last quarter, then
                            // fades out as value goes from 0.75 to 1.
                            float alpha=(1-value)*4;
                            alpha=alpha>1?1:alpha;
                            previewLayout.setAlpha(alpha);
                        }

                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Applying the start scale and position when the animation starts keeps
                        // the preview from appearing at full size before the first update.
                        if(show){
                            bigPreviewImage.setScaleX(fromScaleX);
                            bigPreviewImage.setScaleY(fromScaleY);
                            bigPreviewImage.setX(fromCenterX-previewRect.width()/2);
                            bigPreviewImage.setY(fromCenterY-previewRect.height()/2);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only a hide removes the layout from view, which is also what
                        // onBackPressed checks to decide whether the preview is open.
                        if(!show)
                            previewLayout.setVisibility(View.GONE);
                        previewAnimating=false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        previewAnimating=false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();


            }
        });




    }
    /**
     * Requests a media rescan of the given file so it becomes visible to other apps; a null file
     * does nothing.
     */
    public static void scanMediaFile(Context context,
                                     File photo) {
        if (photo != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                // On API 19 and above the scanner is called with the application context (the
                // context argument is not used here) and an empty completion callback.
                MediaScannerConnection.scanFile(PotoApplication.getAppContext(),
                        new String[]{photo.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } else {
                // Older versions send two broadcasts, each in its own try block so that a failure
                // of the first does not stop the second.
                try {
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_MOUNTED);
                    final Uri contentUri = Uri.fromFile(photo);
                    mediaScanIntent.setData(contentUri);
                    context.sendBroadcast(mediaScanIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    context.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(photo)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void snapshotTarget() {
        // Sets up the SDK share dialog and routes its results through callbackManager, which
        // onActivityResult feeds; success and error only show a toast and cancel does nothing.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager=CallbackManager.Factory.create();
        shareDialog=new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((Sharer.Result) o);
            }

            public void handleSuccess(Sharer.Result o) {
                showToast("success");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                showToast("failed");
            }
        });


        shareRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shareRecycler.setAdapter(new ShareAdapter());

        // The screen starts in the saving state; the receiver or the camera branch below moves it
        // to saved or failed.
        updateSaveState(0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CollageExporter.fileAuthority);
        // The receiver listens for the collage, poster and editor save actions, matching the three
        // modes started below.
        filter.addAction(PathUtils.getActionPrefix(PotoApplication.getInstance()) + ".saveposter");
        filter.addAction(EditorSaveParser.enhanceSavePath);
        saverReceiver = new SaverReceiver() {
            @Override
            public void onSaveFailed(String filePath) {
                Log.wtf("save failed", "" + filePath);
                // Receiver callbacks may arrive off the UI thread, so view updates are posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateSaveState(2);

                    }
                });
            }

            @Override
            public void onSaveSucceeded(final String savedPath) {
                // The result is recorded and rescanned at once, while the visible switch to the
                // saved state is delayed by 500 ms.
                File saved=new File(savedPath);
                savedFile=saved;
                scanMediaFile(PotoApplication.getAppContext(),new File(savedPath));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateSaveState(1);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                }
                                // Media refresh runs only if read permission is granted; a denial
                                // leaves the status as saved and silently skips it.
                                permissionManager.request(new PermissionCallback(Manifest.permission.READ_EXTERNAL_STORAGE) {
                                    @Override
                                    protected void onGranted() {
                                        MediaUpdateService.startIfStale(activity, true);
                                    }

                                    @Override
                                    protected void onDenied() {

                                    }
                                });
                                // SaveCompletedEvent is posted after the status shows saved, so
                                // subscribers see the save as finished.
                                EventBus.getInstance().post(new SaveCompletedEvent());
                            }
                        });
                    }
                }, 500);


            }
        };

        registerReceiver(saverReceiver, filter);
        // In camera mode savedFile comes straight from the "uri" extra, which must hold a
        // serialized File, and no write permission is requested.
        if("cameraaction".equals(getIntent().getStringExtra("saver_action"))){//我们不需要保存,直接显示就ok
            updateSaveState(1);
            savedFile= (File) getIntent().getSerializableExtra("uri");

        }else
        permissionManager.request(new PermissionCallback(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            @Override
            protected void onGranted() {
                // Counts of layout images by source, used only for the analytics events below.
                int photoCount= 0,cameraCount=0;
                if (CollageExporter.fileAuthority.equals(getIntent().getStringExtra("saver_action"))) {
                    // getExtras returns a copy of the intent's extras, so clearing "scer_pic" here
                    // only keeps that parcelable out of what the service receives.
                    Bundle saveExtras=getIntent().getExtras();
                    saveExtras.putParcelable("scer_pic", null);
                    SaverService.start(activity, saveExtras, CollageExporter.fileAuthority);
                    getDataManager().logEvent("save", "Collage");
                    ArrayList<PrinceEntity>entities=new ArrayList<PrinceEntity>();
                    try{
                        // A missing or mistyped "c_layout" extra is caught and leaves the list
                        // empty, so the counts stay zero and no photoFrom events are logged.
                        entities.addAll((ArrayList<PrinceEntity>) getIntent().getExtras().getSerializable("c_layout"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    for(PrinceEntity ent:entities){
                        if(ent.getImage()!=null){
                            if(ent.getImage().isFromCamera())cameraCount++;else photoCount++;
                        }
                    }
                    // Each source is logged only when it has at least one image.
                    if(cameraCount>0)
                    getDataManager().logEvent("photoFrom", cameraCount, "Camera");
                    if(photoCount>0)
                    getDataManager().logEvent("photoFrom", photoCount, "Album");

                } else if (PosterExporter.savePath.equals(getIntent().getStringExtra("saver_action"))) {
                    SaverService.start(activity, getIntent().getExtras(), PosterExporter.savePath);
                    getDataManager().logEvent("save", "Design");
                    ArrayList<PrinceEntity>entities=new ArrayList<PrinceEntity>();
                    try{
                        entities.addAll((ArrayList<PrinceEntity>) getIntent().getExtras().getSerializable("c_layout"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    for(PrinceEntity ent:entities){
                        if(ent.getImage()!=null){
                            if(ent.getImage().isFromCamera())cameraCount++;else photoCount++;
                        }
                    }
                    if(cameraCount>0)
                    getDataManager().logEvent("photoFrom", cameraCount, "Camera");
                    if(photoCount>0)
                    getDataManager().logEvent("photoFrom", photoCount, "Album");
                } else if (EditorSaveParser.enhanceSavePath.equals(getIntent().getStringExtra("saver_action"))) {
                    SaverService.start(activity, getIntent().getExtras(), EditorSaveParser.enhanceSavePath);
                    getDataManager().logEvent("save", "Editor");
                    // An editor save always covers a single image, so one photoFrom event with a
                    // count of 1.0 is logged, typed by its source.
                    if(((ImageEntity)getIntent().getExtras().getSerializable("imageentity")).isFromCamera())
                    getDataManager().logEvent("photoFrom", 1.0, "Camera");
                    else
                    getDataManager().logEvent("photoFrom", 1.0, "Album");
                }
            }

            @Override
            protected void onDenied() {
                showToast(getString(R.string.no_permission));
            }
        });
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a file is available are ignored.
                if(savedFile!=null){
                    if(previewPending){
                        previewPending=false;
                        String path=savedFile.getAbsolutePath();

                        // Two decode passes: the first reads only the bounds, which calcSampleSize
                        // uses against the screen size; the second decodes the subsampled bitmap.
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, o);


                        int sampleSize = ImageSizeUtils.calcSampleSize(o,
                                ImageSizeUtils.getScreenHeight(), ImageSizeUtils.getScreenWidth());

                        o.inSampleSize = sampleSize;
                        o.inJustDecodeBounds = false;
                        Bitmap b = BitmapFactory.decodeFile(path, o);



                        // The size is taken from the subsampled bitmap; subsampling keeps the
                        // aspect ratio roughly, which is all animatePreview uses.
                        imageHeight=b.getHeight();
                        imageWidth=b.getWidth();
                        bigPreviewImage.setImageBitmap(b);
                    }
                    animatePreview(true);
                }

            }
        });

        backButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        homeButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // Returns to the home screen with CLEAR_TOP and a fade; this activity does not
                // call finish itself.
                Intent intent=new Intent(activity,HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
        });
        makeNewButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // Each mode leads back to the matching creation flow; the collage URI is the
                // default for collage and any unknown mode.
                String uri;
                uri = DeepLinkRouter.getCollageUri();
                if (PosterExporter.savePath.equals(getIntent().getStringExtra("saver_action"))) {
                    uri = DeepLinkRouter.getPosterUri();
                    DeepLinkRouter.handleUri(activity, Uri.parse(uri), null);
                } else if (EditorSaveParser.enhanceSavePath.equals(getIntent().getStringExtra("saver_action"))) {
                    uri = DeepLinkRouter.getEnhanceUri();
                    DeepLinkRouter.handleUri(activity, Uri.parse(uri), null);
                }else if("cameraaction".equals(getIntent().getStringExtra("saver_action"))){
                    // Camera mode opens the camera screen directly and finishes this one instead
                    // of going through a deep link.
                    Intent intent=new Intent(SaverActivity.this, PotoCameraActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    SaverActivity.this.finish();
                } else {
                    DeepLinkRouter.handleUri(activity, Uri.parse(uri), null);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during a preview animation, closes the preview when it is open, and only
        // otherwise leaves the screen.
        if(previewAnimating)return;
        if(previewLayout.getVisibility()!=View.GONE){
            animatePreview(false);
        }else{
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(saverReceiver);



        super.onDestroy();
    }

    @Override
    public View getTargetView() {
        return previewImage;
    }

    @Override
    public void bindContentLayout(ScrollableLayout frameLayout) {
        // The scrolling content and the fixed header come from separate layouts handed in by the
        // superclass.
        frameLayout.addView(AppContext.inflateLayout(R.layout.activity_saver,frameLayout,false));
    }

    @Override
    protected void bindStableLayout(FrameLayout frameLayout) {
        frameLayout.addView(AppContext.inflateLayout(R.layout.statbleheader_saver,frameLayout,false));
    }

    @Override
    protected void onTransitionProgress(float percent) {
        // Darkens the window behind the content with the transition: alpha is 255 times the
        // progress, for example 0.5 gives 127.
        getWindow().getDecorView().setBackgroundColor(Color.argb((int) (255*percent),0,0,0));
        super.onTransitionProgress(percent);
    }
    @Override
    protected int getSlideAxis() {
        return 1;
    }

    /**
     * Holds the icon and label views, which createHolder looks up and sets once per item view.
     */
    private class ShareViewHolder extends RecyclerView.ViewHolder {
        public ShareViewHolder(View itemView) {
            super(itemView);
        }

        private ImageView icon;

        public ImageView getIcon() {
            return icon;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }

        public TextView getLabel() {
            return label;
        }

        public void setLabel(TextView label) {
            this.label = label;
        }

        private TextView label;

    }

    /**
     * Fixed list of five share targets built in the constructor, shown in the order they are
     * added; every item shares the current savedFile.
     */
    private class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {
        List<ShareTarget> shareTargets = new ArrayList<>();

        public ShareAdapter() {

            shareTargets.add(new TrackedShareTarget(AppContext.getString(R.string.instagram), "Instagram", R.drawable.share_ic_insta) {
                @Override
                void shareFile(File file) {
                    // Before a save succeeds savedFile is null, so the user gets a toast instead
                    // of an intent.
                    if (file == null)
                        showToast("The image file is not existed");
                    else {
                        // The send intent is bound to one fixed package; if that app is not
                        // installed, startActivity throws and the catch shows a not-found toast.
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setPackage("com.instagram.android");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            intent.setType("image/*");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("app of instagram not found");
                        }
                    }


                }
            });
            shareTargets.add(new TrackedShareTarget(AppContext.getString(R.string.facebook), "Facebook", R.drawable.share_ic_fb) {
                @Override
                void shareFile(File file) {
                    if (file == null)
                        showToast("The image file is not existed");
                    else {
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setPackage("com.facebook.katana");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            intent.setType("image/*");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("app of facebook not found");
                        }
                    }
                }
            });
            shareTargets.add(new TrackedShareTarget(AppContext.getString(R.string.whatsapp), "Whatsapp", R.drawable.share_ic_whatsapp) {
                @Override
                void shareFile(File file) {
                    if (file == null)
                        showToast("The image file is not existed");
                    else {
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setPackage("com.whatsapp");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            intent.setType("image/*");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("app of whatsapp not found");
                        }
                    }
                }
            });
            shareTargets.add(new TrackedShareTarget(AppContext.getString(R.string.messenger), "Messenger", R.drawable.share_ic_messenger) {
                @Override
                void shareFile(File file) {
                    if (file == null)
                        showToast("The image file is not existed");
                    else {
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setPackage("com.facebook.orca");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            intent.setType("image/*");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("app of messenger not found");
                        }
                    }
                }
            });
            shareTargets.add(new TrackedShareTarget(AppContext.getString(R.string.other), "Other", R.drawable.share_ic_others) {
                @Override
                void shareFile(File file) {
                    if (file == null)
                        showToast("The image file is not existed");
                    else {
                        // The last entry lets the system chooser pick any app that accepts an
                        // image, so it sets no package and has no try block.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        startActivity(Intent.createChooser(sendIntent, "other"));
                    }
                }
            });

        }

        @Override
        public void onBindViewHolder(ShareViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ShareViewHolder createHolder(ViewGroup parent, int type) {
            View itemView = AppContext.inflateLayout(R.layout.item_sharebtn, parent, false);
            final ShareViewHolder holder = new ShareViewHolder(itemView);
            holder.setLabel((TextView) itemView.findViewById(R.id.share_text));
            holder.setIcon((ImageView) itemView.findViewById(R.id.share_icon));
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    // getAdapterPosition can be -1 while the list is changing, so the position is
                    // bounds-checked before the target is looked up.
                    int position = holder.getAdapterPosition();
                    if (position >= 0 && position < getItemCount())
                        shareTargets.get(position).share(savedFile);
                }
            });
            return holder;
        }

        public void bindHolder(ShareViewHolder holder, int position) {
            ShareTarget target = shareTargets.get(position);
            holder.getIcon().setImageResource(target.getIconRes());
            holder.getLabel().setText(target.getName());
        }

        @Override
        public int getItemCount() {
            // The list is filled in the constructor, so the count is five once the adapter exists.
            return shareTargets == null ? 0 : shareTargets.size();
        }
    }

    /**
     * Pairs the text shown on the button (name) with a fixed label used for analytics and an icon
     * resource; subclasses supply the send logic and what happens afterwards.
     */
    private static abstract class ShareTarget {
        private String name;
        private int iconRes;

        abstract void shareFile(File file);

        /**
         * onShared runs after shareFile whatever shareFile did, so the share event is logged even
         * when the file was null or the app was missing.
         */
        public void share(File file) {
            shareFile(file);
            onShared();
        }

        abstract void onShared();

        public ShareTarget(String name, String label, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        private String label;

        public String getName() {
            return name;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    /**
     * Non-static so it can reach getDataManager; it logs a "share" event with the target's label
     * after each share.
     */
    private abstract class TrackedShareTarget extends ShareTarget {
        public TrackedShareTarget(String name, String label, int iconRes) {
            super(name, label, iconRes);
        }

        @Override
        void onShared() {
            getDataManager().logEvent("share", getLabel());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the share dialog's callback manager, which snapshotTarget must already
        // have created.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initData() {
        // Binds every view used by the screen, so it must run before snapshotTarget and
        // animatePreview touch these fields.
        backButton = findView(R.id.ss_backbtn);
        homeButton = findView(R.id.ss_homebtn);
        previewImage = (ImageView) findView(R.id.ss_preview);
        saveDoneView = findView(R.id.ss_save_done);
        saveProgressView = findView(R.id.ss_save_progress);
        savingText = (TextView) findView(R.id.ss_saving_text);
        makeNewButton = findView(R.id.ss_makenew);
        shareRecycler = (RecyclerView) findView(R.id.ss_share_recycler);
        bigPreviewImage=(ImageView)findView(R.id.big_preview);
        previewLayout=(ViewGroup) findView(R.id.preview_layout);
        // swallow clicks so they don't reach the views underneath
        previewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        previewCloseButton=(ImageView) findView(R.id.preview_close);
        // Uses the debounced listener so repeated taps do not queue several hide animations.
        previewCloseButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                animatePreview(false);

            }
        });
    }

    /**
     * Maps 0 to saving, 1 to saved and 2 to failed; any other code leaves the views unchanged.
     */
    private void updateSaveState(int stateCode) {
        switch (stateCode) {
            case 0: {//saving

                saveProgressView.setVisibility(View.VISIBLE);
                saveDoneView.setVisibility(View.GONE);
                savingText.setText(AppContext.getString(R.string.saving));
                // While saving, both navigation actions are disabled so the user cannot leave the
                // flow mid-save; back stays available.
                makeNewButton.setEnabled(false);
                homeButton.setEnabled(false);

            }
            break;
            case 1: {//saved
                saveProgressView.setVisibility(View.GONE);
                saveDoneView.setVisibility(View.VISIBLE);
                savingText.setText(AppContext.getString(R.string.saved));
                makeNewButton.setEnabled(true);
                homeButton.setEnabled(true);
            }
            break;
            case 2: {//save failed
                saveProgressView.setVisibility(View.GONE);
                savingText.setText("failed");
                saveDoneView.setVisibility(View.VISIBLE);

                // After a failure there is no saved file to start over from, so only the home
                // button is re-enabled.
                makeNewButton.setEnabled(false);
                homeButton.setEnabled(true);
            }
            break;

        }
    }

    @Override
    public void prepareExit() {
        // Assumes the thumbnail currently holds a BitmapDrawable; any other drawable type would
        // make this cast throw.
        Bitmap bitmap=((BitmapDrawable)previewImage.getDrawable()).getBitmap();
        placeBlock(null,null,bitmap);
    }

    @Override
    public void finish() {
        // The status view fade is started but not awaited; super.finish runs immediately after it.
        findViewById(R.id.saver_status_view).animate().alpha(0).setDuration(200).start();

        super.finish();
    }
}
