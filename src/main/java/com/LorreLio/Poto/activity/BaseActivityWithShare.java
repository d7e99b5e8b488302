/*
 * Provides an abstract activity base that places a subclass's content layout under a lazily
 * inflated share overlay and handles closing, previewing and sharing for it. Subclasses supply the
 * content layout, the share file, the empty check and the template action. The base captures a
 * view's drawing cache as a preview, fades the overlay in, and hands each share button to an
 * intent or to the Facebook share dialog on a background thread. The share file is built once
 * through getShareFile and cleared when the show fade starts and when the hide fade ends or is
 * cancelled, so each showing of the panel gets a fresh file. onCreate must run before any share
 * button is used, because it builds the callback manager and the share dialog.
 */
package com.LorreLio.Poto.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.LorreLio.Poto.R;
import com.LorreLio.Poto.entity.Template;
import com.LorreLio.Poto.utils.BitmapNativeManager;
import com.LorreLio.Poto.utils.SafeClickListener;
import com.LorreLio.Poto.utils.ClickAction;
import com.LorreLio.Poto.utils.analytics.ActionLogger;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

/**
 * initLayout is final, so subclasses shape their screen only through getContentLayoutId; findView
 * looks up ids only inside that content view, never inside the overlay.
 */
public abstract class BaseActivityWithShare extends BaseActivity {
    private String tempFilePath;
    /**
     * Cached result of createShareFile; null means no file exists yet for the current showing of
     * the panel.
     */
    private File shareFile;

    /**
     * Confirm calls finishActivity directly rather than finish, so the save check in finish is not
     * run a second time; cancel only dismisses and leaves the activity open.
     */
    protected void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogWrapper = inflater.inflate(R.layout.dialog_save, null);
        final View cancel = findChildView(dialogWrapper, R.id.dialog_cancel);
        final View confrim = findChildView(dialogWrapper, R.id.dialog_confrim);
        builder.setView(dialogWrapper);
        final AlertDialog dialog = builder.create();
        cancel.setOnClickListener(new ClickAction() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
            }
        });
        confrim.setOnClickListener(new ClickAction() {
            @Override
            public void onViewClick(View v) {
                finishActivity();
            }
        });
        dialog.show();
        // Tapping outside the dialog dismisses it, with the same effect as cancel.
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Calls super.finish, not this.finish, because the override below would route back through the
     * save-dialog check. Overrides must call super or the activity never closes and the native
     * bitmap store is not cleared.
     */
    @CallSuper
    protected void finishActivity() {
        super.finish();
        BitmapNativeManager.getInstance().clearAll();
    }

    /**
     * Defaults to true and is read only by finish; the two methods below are its only writers.
     */
    private boolean saveDialogEnabled = true;

    protected void enableSaveDialog() {
        this.saveDialogEnabled = true;
    }

    protected void disableSaveDialog() {
        this.saveDialogEnabled = false;
    }

    /**
     * The dialog appears only when isCollageEmpty() returns false and the dialog is enabled. In
     * every other case the activity finishes at once.
     */
    @Override
    public void finish() {
        if (!isCollageEmpty() && saveDialogEnabled) {
            showSaveDialog();
        } else {
            finishActivity();
        }
    }

    /**
     * Besides gating the save dialog, this also decides whether toggleSharePanel reports
     * achievements 4 and 5.
     */
    protected abstract boolean isCollageEmpty();

    /**
     * Called through getShareFile, mostly from background threads started by the share buttons. A
     * null result counts as failure: most buttons show a toast, while the Facebook and camera-roll
     * paths do nothing.
     */
    protected abstract File createShareFile();

    @Override
    protected final void initLayout() {
        tempFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + String.valueOf(System.currentTimeMillis()) + "_temp.png";
        // The base layout holds the root frame and the share ViewStub that initShareViews inflates
        // later.
        setContentView(R.layout.baseactivity_share);
        FrameLayout root = (FrameLayout) findViewById(R.id.root);
        // Passing root supplies layout params, while attachToRoot false lets addView choose the
        // index; findView relies on contentView being set here.
        contentView = LayoutInflater.from(this).inflate(getContentLayoutId(), root, false);
        // Index 0 puts the content first in the frame's drawing order, so the overlay added later
        // draws on top of it.
        root.addView(contentView, 0);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before the callback manager and ShareDialog are created. Results
        // return through onActivityResult; success and error show a toast, and cancel shows
        // nothing.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                showToast("success");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                showToast("failed");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the overlay is marked visible, any key closes the panel and is consumed. The flag
        // is still true during the 300 ms hide fade, so a second press in that time starts the
        // hide fade again.
        if (sharePanelVisible) {
            toggleSharePanel(null, false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private View contentView;

    @LayoutRes
    protected abstract int getContentLayoutId();


    @Override
    protected <T extends View> T findView(@IdRes int id) {
        // Overlay views cannot be reached here; they are found with findChildView on shareOverlay.
        return super.findChildView(contentView, id);
    }

    /**
     * These stay null until initShareViews inflates the stub, and shareOverlay == null is what
     * makes that setup run only once.
     */
    protected View shareOverlay;
    protected ImageView previewImage;
    protected LinearLayout shareButtons;

    protected View instagramButton;
    protected View facebookButton;
    protected View twitterButton;
    protected View smsButton;
    protected View emailButton;
    protected View moreButton;
    protected View templateButton;
    protected View cameraRollButton;
    protected View newButton;


    /**
     * 首次调用时创建分享文件
     */
    public synchronized File getShareFile() {
        // Synchronized on the activity, so two button threads racing here create at most one file;
        // for example, tapping twitter and then more in quick succession makes the second thread
        // get the cached file.
        File file = shareFile;
        if (file == null) {
            file = createShareFile();
            shareFile = file;
        }
        return file;
    }

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * Set when the show fade starts and cleared when the hide fade ends or is cancelled, so it
     * stays true through the whole hide fade.
     */
    private boolean sharePanelVisible = false;

    /**
     * 共享面板出现，绘图View隐藏，显示预览
     */
    protected synchronized void toggleSharePanel(View captureView, boolean show) {
        // Builds the overlay, animators and preview on first use; later calls return at once.
        initShareViews();
        // Both conditions are required: toggleSharePanel(null, true) falls into the hide branch.
        if (show && captureView != null) {
            this.captureView = captureView;
            // The drawing cache bitmap becomes the preview; if none is obtained, no fade starts
            // and sharePanelVisible stays false.
            captureView.buildDrawingCache(true);
            try {
                captureBitmap = captureView.getDrawingCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The captured view is hidden so only the preview shows under the overlay.
            this.captureView.setVisibility(View.INVISIBLE);
            if (captureBitmap != null) {
                previewImage.setImageBitmap(captureBitmap);
                showAnimator.start();
                //有效使用一次
                SharedPreferences sharedPreferences = context.getSharedPreferences("achievement", Context.MODE_PRIVATE);
                // Achievements 4 and 5 are reported only while the stored "use" count is below 4
                // and isCollageEmpty() returns false.
                if (sharedPreferences.getInt("use", 0) < 4) {
                    if (!isCollageEmpty()) {
                        ActionLogger.reportAchievement(context, 4);
                        ActionLogger.reportAchievement(context, 5);
                    }
                }
            }
        } else {
            // The preview drops its reference to the cached bitmap before destroyDrawingCache
            // below releases it.
            previewImage.setImageDrawable(null);
            // Cancelling the show fade first keeps both animators from driving alpha at once; the
            // show listener's cancel callback is empty.
            showAnimator.cancel();
            hideAnimator.start();

            // captureView is non-null only after a show with a view, so a hide with no capture
            // leaves the content untouched.
            if (this.captureView != null) {
                this.captureView.setVisibility(View.VISIBLE);
                try {
                    this.captureView.destroyDrawingCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                captureBitmap = null;
                this.captureView = null;
                System.gc();
            }
        }
    }

    /**
     * Triggers file creation on first call and returns a file-scheme Uri, or null when no file
     * could be made.
     */
    public Uri getShareUri() {
        File file = getShareFile();
        return file != null ? Uri.fromFile(file) : null;
    }

    protected void initShareViews() {
        if (shareOverlay == null) {
            // ViewStub.inflate can only succeed once, because the stub replaces itself in the
            // layout; the null check above guards this.
            shareOverlay = ((ViewStub) findViewById(R.id.share_stub)).inflate();
            // The empty listener makes the overlay clickable, so taps on it are consumed and do
            // not reach the content beneath.
            shareOverlay.setOnClickListener(new SafeClickListener() {
                @Override
                public void onViewClick(View v) {

                }
            });

            // Each show clears shareFile at its start, so the next button press builds the file
            // from the new preview state.
            showAnimator = ObjectAnimator.ofFloat(shareOverlay, "alpha", 0f, 1f);
            showAnimator.setDuration(300);
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    shareOverlay.setVisibility(View.VISIBLE);
                    sharePanelVisible = true;
                    shareFile = null;
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // End and cancel both hide the overlay and reset the flag and file, so an interrupted
            // hide leaves the same state as a finished one.
            hideAnimator = ObjectAnimator.ofFloat(shareOverlay, "alpha", 1f, 0f);
            hideAnimator.setDuration(300);
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Making the overlay visible at the start lets the 1 to 0 fade be drawn even
                    // when the overlay was GONE before.
                    shareOverlay.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    shareOverlay.setVisibility(View.GONE);
                    sharePanelVisible = false;
                    shareFile = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    shareOverlay.setVisibility(View.GONE);
                    sharePanelVisible = false;
                    shareFile = null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            previewImage = findChildView(shareOverlay, R.id.share_preview);
            shareButtons = (LinearLayout) findChildView(shareOverlay, R.id.share_btns);

            // Each share button works on a new thread because getShareFile may write the file.
            // startActivity throws when no app with the named package exists; that case is caught
            // and reported with a toast, and the analytics run only after a successful start.
            instagramButton = findChildView(shareButtons, R.id.share_lipix);
            instagramButton.setOnClickListener(new ClickAction() {
                @Override
                public void onViewClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Uri uri = getShareUri();
                            if (uri != null) {
                                try {
                                    Intent shareIntent = new Intent();
                                    // The task flag is added since this intent is started from a
                                    // worker thread rather than from a click on the UI thread.
                                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setPackage("com.instagram.android");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    shareIntent.setType("image/*");
                                    startActivity(shareIntent);

                                    //统计分享，lipix
                                    ActionLogger.reportAchievement(context, 6);
                                    ActionLogger.recordShare(context);
                                    ActionLogger.logEvent("onIG");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("app of instagram not found");
                                }
                            } else {
                                showToast("We can't create image file in your phone");
                            }
                        }
                    }).start();

                }
            });
            facebookButton = findChildView(shareButtons, R.id.share_facebook);
            facebookButton.setOnClickListener(new ClickAction() {
                @Override
                public void onViewClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // canShow reports whether the dialog can display photo content; when
                            // it can't, a toast is shown and no file is created.
                            boolean isAppInstall = ShareDialog.canShow(SharePhotoContent.class);
                            if (isAppInstall) {
                                File file = getShareFile();
                                if (file != null) {
                                    Uri uri = Uri.fromFile(file);
                                    // The photo is passed by its file Uri rather than as a bitmap,
                                    // so the file from getShareFile must still exist when the
                                    // dialog reads it.
                                    SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).build();
                                    SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
                                    shareDialog.show(photoContent);
                                    //统计分享， FB
                                    ActionLogger.reportAchievement(context, 6);
                                    ActionLogger.recordShare(context);
                                    ActionLogger.logEvent("onFB");
                                }
                            } else {
                                showToast("app of facebook not found");
                            }
                        }
                    }).start();

                }
            });
            twitterButton = findChildView(shareButtons, R.id.share_twitter);
            twitterButton.setOnClickListener(new ClickAction() {
                @Override
                public void onViewClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Uri uri = getShareUri();
                            if (uri != null) {
                                try {
                                    Intent shareIntent = new Intent();
                                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setPackage("com.twitter.android");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    shareIntent.setType("image/*");
                                    startActivity(shareIntent);

                                    //统计分享，twitter
                                    ActionLogger.reportAchievement(context, 6);
                                    ActionLogger.recordShare(context);
                                    ActionLogger.logEvent("onTwitter");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("app of twitter not found");
                                }
                            } else {
                                showToast("We can't create image file in your phone");
                            }
                        }
                    }).start();

                }
            });
            // Unlike the Instagram and Twitter buttons, this path has no try/catch, and the
            // analytics run in both branches.
            smsButton = findChildView(shareButtons, R.id.share_sms);
            smsButton.setOnClickListener(new ClickAction() {
                @Override
                public void onViewClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Uri uri = getShareUri();

                            if (uri == null) {
                                showToast("We can't create image file in your phone");
                            } else {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // First tries an explicit messaging component; if isIntentAvalid
                                // rejects that intent, a generic ACTION_SEND with the same extras
                                // is used instead.
                                shareIntent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
                                shareIntent.putExtra("compose_mode", false);
                                shareIntent.putExtra("exit_on_sent", true);
                                shareIntent.putExtra("sms_body", "");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                shareIntent.setType("image/*");
                                if (isIntentAvalid(context, shareIntent)) {
                                    startActivity(shareIntent);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("compose_mode", false);
                                    intent.putExtra("exit_on_sent", true);
                                    intent.putExtra("sms_body", "");
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    intent.setType("image/*");
                                    startActivity(intent);
                                }
                                //统计分享，短信
                                ActionLogger.reportAchievement(context, 6);
                                ActionLogger.recordShare(context);
                                ActionLogger.logEvent("onMsg");
                            }
                        }
                    }).start();

                }

            });
            emailButton = findChildView(shareButtons, R.id.share_email);
            emailButton.setOnClickListener(new ClickAction() {
                @Override
                public void onViewClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Uri uri = getShareUri();
                            if (uri == null) {
                                showToast("We can't create image file in your phone");
                            } else {
                                // ACTION_SENDTO with mailto: data limits the chooser to email
                                // handlers; the image travels as EXTRA_STREAM.
                                Intent shareIntent = new Intent(Intent.ACTION_SENDTO);
                                shareIntent.setData(Uri.parse("mailto:"));
                                shareIntent.putExtra(Intent.EXTRA_EMAIL, "");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(shareIntent, "mail"));

                                //统计分享，邮件
                                ActionLogger.reportAchievement(context, 6);
                                ActionLogger.recordShare(context);
                                ActionLogger.logEvent("onEmail");
                            }
                        }
                    }).start();

                }
            });
            moreButton = findChildView(shareButtons, R.id.share_more);
            moreButton.setOnClickListener(new ClickAction() {
                @Override
                public void onViewClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Uri uri = getShareUri();
                            if (uri == null) {
                                showToast("We can't create image file in your phone");
                            } else {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(shareIntent, "other"));
                                //统计分享，其他
                                ActionLogger.reportAchievement(context, 6);
                                ActionLogger.recordShare(context);
                                ActionLogger.logEvent("onShare");
                            }
                        }
                    }).start();

                }
            });

            templateButton = findChildView(shareOverlay, R.id.share_btn_template);

            // Runs on the UI thread and builds no share file here; the subclass's getTemplate is
            // called and the share analytics are recorded after it.
            templateButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onViewClick(View v) {
                    getTemplate();
                    //统计分享，模板
                    ActionLogger.reportAchievement(context, 6);
                    ActionLogger.logEvent("onDisk");
                    ActionLogger.recordShare(context);
                }
            });


            cameraRollButton = findChildView(shareOverlay, R.id.share_btn_cameraroll);
            cameraRollButton.setOnClickListener(new SafeClickListener() {

                @Override
                public void onViewClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // This creates and caches the file. The result is kept in a local, so
                            // a hide that clears the field does not affect this check.
                            File savedFile = getShareFile();
                            // Only a created file leads on. The panel is closed on the UI thread
                            // because toggleSharePanel changes views, while showMessage(0) and the
                            // analytics run on this worker thread.
                            if (savedFile != null) {
                                //界面切换
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toggleSharePanel(null, false);
                                    }
                                });
                                showMessage(0);
                                //统计分享，保存
                                ActionLogger.reportAchievement(context, 6);
                                ActionLogger.recordShare(context);
                                ActionLogger.logEvent("onSave");
                            }
                        }
                    }).start();
                }
            });

            Toolbar toolbar = findChildView(shareOverlay, R.id.share_bar);

            // Ends the activity through finishActivity, skipping the save dialog even when the
            // collage is not empty.
            newButton = findChildView(toolbar, R.id.btn_new);
            newButton.setOnClickListener(new ClickAction() {
                @Override
                public void onViewClick(View v) {
                    finishActivity();
                }
            });
            // The toolbar back button closes the panel the same way as a hardware key press.
            ImageView back = findChildView(toolbar, R.id.btn_back);
            back.setOnClickListener(new SafeClickListener() {
                @Override
                public void onViewClick(View view) {
                    toggleSharePanel(null, false);
                }
            });
        }
    }

    /**
     * captureView and captureBitmap are set during a show and cleared on hide; the bitmap belongs
     * to the view's drawing cache, which is released on hide.
     */
    private View captureView;
    private Bitmap captureBitmap;
    private CallbackManager callbackManager;

    private ShareDialog shareDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding results lets the Facebook share callback registered in onCreate fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called only from the template button, which does not use the returned value.
     */
    protected abstract Template getTemplate();

    public Bitmap getCaptureBitmap() {
        // Rebuilds the cache only while a captured view is still held; after a hide both fields
        // are null and this returns null.
        if (captureBitmap == null && captureView != null) {
            captureView.buildDrawingCache(true);
            captureBitmap = captureView.getDrawingCache();
        }
        return captureBitmap;
    }


}
