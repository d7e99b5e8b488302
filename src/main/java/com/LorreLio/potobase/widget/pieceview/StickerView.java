/*
 * Shows one sticker image that the user drags with one finger, pinch-rotates and scales with two,
 * turns and scales with the corner drag handle, or removes with the close handle. Each gesture
 * step becomes a small delta matrix that updateMatrix folds into userMatrix. baseMatrix is
 * fitMatrix followed by userMatrix, and its mapping of the five originalPoints drives hit testing,
 * the frame in onDraw, angle snapping and the saved rotation and percent position. fitToView
 * rebuilds userMatrix from those saved values, which is how fromEntity restores what toEntity
 * stored. Focus goes through a StickerFocusHelper registered on the EventBus while attached.
 */
package com.LorreLio.potobase.widget.pieceview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.entity.StickerEntity;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.utils.display.DensityUtils;

public class StickerView extends ImageView implements Refreshable {
	
	   private StickerFocusHelper focusHelper;
	   private Drawable closeIcon;
	   private Drawable dragIcon;
   /**
    * This field is static, so one setLOCK call affects every sticker. While it is true,
    * updateMatrix still moves the image but stops recomputing the rotation and percent values that
    * toEntity saves.
    */
   private static boolean locked = false;
   /**
    * Also static, and initView reassigns it from 10 dp on every construction. It is the radius of
    * both handle icons and of their circular touch zones.
    */
   private static int handleRadius = 50;
   /**
    * Offset of the sticker centre from the middle of the content area, as a fraction of the larger
    * content side; see computePercentX.
    */
   private float percentX;
   private float percentY;
   /**
    * imageRotate is measured before angle snapping. fixedRotate is measured after it, so it
    * matches what is drawn.
    */
   private float imageRotate;
   private float fixedRotate;
   private boolean attached;
   /**
    * needAct holds a focus request made while detached; onAttachedToWindow carries it out once. It
    * starts true, so a new sticker is focused on its first attach unless setNeedAct(false) is
    * called first.
    */
   private boolean needAct;
   public int stickerId;
   public String path;
   private Matrix animMatrix;
   /**
    * Stays true only while a touch on the body or the close handle has not moved far. performClick
    * and performLongClick act only when it is set.
    */
   private boolean tapPending;
   private int pos;
   private final Matrix fitMatrix;
   private float scale;
   /**
    * Five (x, y) pairs in drawable coordinates: top-left, top-right, bottom-left, bottom-right,
    * and the centre at indices 8 and 9. mappedPoints holds the same points in view coordinates
    * after the current matrix.
    */
   private float originalPoints[];
   private float matrixPoints[];
   private float mappedPoints[];
   /**
    * baseMatrix is fitMatrix followed by userMatrix. userMatrix accumulates every gesture delta
    * and is reset only by fitToView.
    */
   private final Matrix baseMatrix;
   /**
    * rotatedMatrix is baseMatrix plus the snap correction. translateMatrix and rotateScaleMatrix
    * are scratch deltas for the current gesture step.
    */
   private final Matrix rotatedMatrix;
   private final Matrix userMatrix;
   private final Matrix translateMatrix;
   private final Matrix rotateScaleMatrix;
   private ValueAnimator scaleAnimator;
   private boolean animating;
   private int canvasWidth;
   private int canvasHeight;
   private int canvasSize;
   private boolean drawing;
   private PointF firstTouch;
   private PointF secondTouch;
   private PointF center;
   /**
    * Pointer indices of the tracked fingers. Each is set to -1 when its gesture part ends.
    */
   private int firstPointerIndex;
   private int secondPointerIndex;
   private float lastAngle;
   private int rotatePointer;
   /**
    * Where the current touch started, in view-local pixels, used for the tap-movement thresholds.
    */
   private float touchOffset[];
   private Matrix inverseMatrix;
   private Matrix rotationMatrix;
   private Matrix inverseRotation;
   private boolean closeTouched;
   private boolean rotateTouched;
   /**
    * Filled by getLocationOnScreen on every touch, so raw screen coordinates can be turned into
    * view-local ones.
    */
   private int screenLocation[];
   private boolean frameChanged;
   private RectF tempRect;
   private Paint strokePaint;
    /**
     * All four constructors set the same start state and then call initView, which needs these
     * matrices and arrays to exist already.
     */
    public StickerView(Context context)
    {
        super(context);
        attached = false;
        needAct = true;
        
        animMatrix = new Matrix();
        tapPending = false;
        pos = -1;
        fitMatrix = new Matrix();
        scale = 1.0F;
        originalPoints = new float[10];
        matrixPoints = new float[10];
        mappedPoints = new float[10];
        baseMatrix = new Matrix();
        rotatedMatrix = new Matrix();
        userMatrix = new Matrix();
        translateMatrix = new Matrix();
        rotateScaleMatrix = new Matrix();
        animating = false;
        drawing = false;
        touchOffset = new float[2];
        inverseMatrix = new Matrix();
        rotationMatrix = new Matrix();
        inverseRotation = new Matrix();
        closeTouched = false;
        rotateTouched = false;
        screenLocation = new int[2];
        frameChanged = false;
        tempRect = new RectF();
        strokePaint = null;
        initView();
    }

    public StickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        attached = false;
        needAct = true;
        animMatrix = new Matrix();
        tapPending = false;
        pos = -1;
        fitMatrix = new Matrix();
        scale = 1.0F;
        originalPoints = new float[10];
        matrixPoints = new float[10];
        mappedPoints = new float[10];
        baseMatrix = new Matrix();
        rotatedMatrix = new Matrix();
        userMatrix = new Matrix();
        translateMatrix = new Matrix();
        rotateScaleMatrix = new Matrix();
        animating = false;
        drawing = false;
        touchOffset = new float[2];
        inverseMatrix = new Matrix();
        rotationMatrix = new Matrix();
        inverseRotation = new Matrix();
        closeTouched = false;
        rotateTouched = false;
        screenLocation = new int[2];
        frameChanged = false;
        tempRect = new RectF();
        strokePaint = null;
        initView();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        attached = false;
        needAct = true;
        animMatrix = new Matrix();
        tapPending = false;
        pos = -1;
        fitMatrix = new Matrix();
        scale = 1.0F;
        originalPoints = new float[10];
        matrixPoints = new float[10];
        mappedPoints = new float[10];
        baseMatrix = new Matrix();
        rotatedMatrix = new Matrix();
        userMatrix = new Matrix();
        translateMatrix = new Matrix();
        rotateScaleMatrix = new Matrix();
        animating = false;
        drawing = false;
        touchOffset = new float[2];
        inverseMatrix = new Matrix();
        rotationMatrix = new Matrix();
        inverseRotation = new Matrix();
        closeTouched = false;
        rotateTouched = false;
        screenLocation = new int[2];
        frameChanged = false;
        tempRect = new RectF();
        strokePaint = null;
        initView();
    }

    @TargetApi(21)
    public StickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        attached = false;
        needAct = true;
        animMatrix = new Matrix();
        tapPending = false;
        pos = -1;
        fitMatrix = new Matrix();
        scale = 1.0F;
        originalPoints = new float[10];
        matrixPoints = new float[10];
        mappedPoints = new float[10];
        baseMatrix = new Matrix();
        rotatedMatrix = new Matrix();
        userMatrix = new Matrix();
        translateMatrix = new Matrix();
        rotateScaleMatrix = new Matrix();
        animating = false;
        drawing = false;
        touchOffset = new float[2];
        inverseMatrix = new Matrix();
        rotationMatrix = new Matrix();
        inverseRotation = new Matrix();
        closeTouched = false;
        rotateTouched = false;
        screenLocation = new int[2];
        frameChanged = false;
        tempRect = new RectF();
        strokePaint = null;
        initView();
    }

    public void refresh()
    {
        invalidate();
    }

    public void setNeedAct(boolean b){
    	needAct = b;
    }
    
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        
        // Registration with the EventBus is tied to attachment and undone in onDetachedFromWindow.
        // A pending focus request is carried out here once.
        EventBus.getInstance().register(focusHelper);
       

        attached = true;
        if(needAct){
        	 focusHelper.focus();
        	needAct = false;
        }
    }
    

    
    public void refreshFocus(){
    	// When detached, the request is kept in needAct and carried out on the next attach.
    	if(attached){
    		focusHelper.focus();
    		needAct = false;
    	}else{
    		needAct = true;
    	}
    }

    protected void onDetachedFromWindow()
    {
        attached = false;
        EventBus.getInstance().unregister(focusHelper);
        
        super.onDetachedFromWindow();
    }

    private void initView()
    {
        // handleRadius is shared static state, so this value applies to every sticker. The close
        // icon is centred on the origin, so it lands on the frame's top-left corner without extra
        // offset.
        handleRadius = DensityUtils.dpToPx(10F);
        closeIcon = getContext().getResources().getDrawable(R.drawable.icon_sticker_close);
        if(closeIcon != null)
        	closeIcon.setBounds(-handleRadius, -handleRadius, handleRadius, handleRadius);
        
        dragIcon = getContext().getResources().getDrawable(R.drawable.icon_sticker_drager);
        // onDraw replaces these bounds on every frame, centring the icon on the opposite frame
        // corner.
        if(dragIcon != null)
        	dragIcon.setBounds(0, 0, handleRadius * 2, handleRadius * 2);
        focusHelper = new StickerFocusHelper(this);
        setScaleType(ScaleType.MATRIX);
        scale = 1.0F;
        canvasHeight = 0;
        canvasWidth = 0;
        canvasSize = 0;
        mappedPoints = new float[10];
        // Pop-in effect: scales the current baseMatrix from half to full size around the sticker
        // centre over one second. While it runs, the animating flag blocks touch handling.
        scaleAnimator = ValueAnimator.ofFloat(new float[] {
            0.5F, 1.0F
        });
     
        scaleAnimator.setDuration(1000L);
        scaleAnimator.setInterpolator(new DecelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator)
            {
                float value = ((Float)animator.getAnimatedValue()).floatValue();
                animMatrix.set(baseMatrix);
                animMatrix.postScale(value, value, mappedPoints[8], mappedPoints[9]);
                setImageMatrix(animMatrix);
            }
        });
        scaleAnimator.addListener(new Animator.AnimatorListener() {
           
            public void onAnimationEnd(Animator animator)
            {
                animating = false;
            }

           
            public void onAnimationRepeat(Animator animator)
            {
            }

          
            public void onAnimationStart(Animator animator)
            {
                animating = true;
            }

          
            public void onAnimationCancel(Animator animator)
            {
                animating = false;
            }
        });
        setClickable(true);
        // Long clicks are consumed with no action.
        setOnLongClickListener(new OnLongClickListener() {
          
            public boolean onLongClick(View view)
            {
               
                return true;
            }
        });
    }

    public int getPos()
    {
        return pos;
    }

    public void setPos(int pos)
    {
        this.pos = pos;
    }

    private void startAnimation()
    {
        if(!animating)
            scaleAnimator.start();
    }

    public static void setLOCK(boolean lock)
    {
        locked = lock;
    }

    private void updateMatrix(Matrix matrix)
    {
        // A null delta only rebuilds baseMatrix from the current fitMatrix and userMatrix, which
        // is how fitToView uses it after resetting them.
        if(matrix != null)
            userMatrix.postConcat(matrix);
        baseMatrix.set(fitMatrix);
        baseMatrix.postConcat(userMatrix);
        // Points are recopied from originalPoints each time, so mapping never compounds. Canvas
        // sizes are refreshed here so the percent values follow the current layout.
        mappedPoints = originalPoints.clone();
        canvasWidth = getCanvasWidth();
        canvasHeight = getCanvasHeight();
        canvasSize = Math.max(canvasWidth, canvasHeight);
        baseMatrix.mapPoints(mappedPoints);
        if(!locked)
            computeImageRotate();
        boolean positive = false;
        // Java's % keeps the sign, so -95 gives -5. positive records that sign before abs removes
        // it.
        float angle = getImageRotate() % 90F;
        if(angle > 0.0F)
            positive = true;
        angle = Math.abs(angle);
        byte snap;
        rotatedMatrix.set(baseMatrix);
        snap = 0;
        // snap angles close to a multiple of 90 degrees
        if(angle < 10F)
        	snap = 1;
        else{
        	boolean nearRight = false;
        	if(angle > 80F)
        		nearRight = true;
        	else
        		nearRight = false;
        	snap = 0;
        	if(!nearRight){
        		setImageMatrix(baseMatrix);
        		snap = 0;
        	}else
        		snap = 1;
        }
        
        
        // The correction traced case by case: 7 gives -7 and draws at 0; -7 gives +7; 83 gives +7
        // and draws at 90; -83 gives -7 and draws at -90. Only the displayed matrix is turned.
        // userMatrix keeps the raw angle, so snaps don't pile up and the sticker can leave the
        // snap zone again.
        if(snap != 0){
        	if(angle < 10F){
        		if(!positive)
        			angle = 0.0F - angle;
        		angle = 0 - angle;
        	}else
        	if(angle > 80F){
        		angle = 90F - angle;
        		if(!positive)
        			angle = 0 - angle;
        	}
        
	        rotatedMatrix.postRotate(angle, mappedPoints[8], mappedPoints[9]);
	        // Remapping through the snapped matrix makes hit testing, the frame and the
	        // fixedRotate and percent values follow what is drawn.
	        mappedPoints = originalPoints.clone();
	        rotatedMatrix.mapPoints(mappedPoints);
	        setImageMatrix(rotatedMatrix);
        }
        invalidate();
        if(!locked)
        {
            // fixedRotate is measured here, after the snap; imageRotate was measured before it.
            computeFixedRotate();
            computePercentX();
            computePercentY();
        }
    }

    /**
     * Returns 0 for the close handle, 1 for the drag handle, 2 for the sticker body and -1 for a miss.
     */
    private int hitTest(MotionEvent event)
    {
        byte hit = 0;
        boolean focused = focusHelper.isFocused();
         
        if(focusHelper.isFocused())
        {
            // Side of the square frame: the top edge's on-screen length plus one handle radius on
            // each side, the same box onDraw draws. For example, a 200 px edge with a 30 px radius
            // gives 260.
            double boxSize = 2D * (double)handleRadius + Math.hypot(mappedPoints[2] - mappedPoints[0], mappedPoints[3] - mappedPoints[1]);
            int halfBox = (int)Math.round(boxSize / 2D);
            float closeCenter[] = {
                0.0F, 0.0F
            };
            float dragCenter[] = {
                (float)boxSize, (float)boxSize
            };
            // rotationMatrix maps view points into the frame's own coordinates: centre moved to
            // the origin, rotation undone, then shifted by half the box. Its inverse carries the
            // frame corners (0,0) and (box,box), where the close and drag icons sit, back into
            // view coordinates.
            rotationMatrix.setTranslate(-mappedPoints[8], -mappedPoints[9]);
            rotationMatrix.postRotate(-getFixedRotate());
            rotationMatrix.postTranslate(halfBox, halfBox);
            rotationMatrix.invert(inverseRotation);
            inverseRotation.mapPoints(closeCenter);
            inverseRotation.mapPoints(dragCenter);
            // Raw coordinates minus the view's screen location give view-local ones. A touch
            // within handleRadius of a corner hits that handle, and the close handle is checked
            // first.
            if(Math.hypot(event.getRawX() - screenLocation[0] - closeCenter[0], event.getRawY() - screenLocation[1] - closeCenter[1]) <= handleRadius)
                return hit;
            if(Math.hypot(event.getRawX() - screenLocation[0] - dragCenter[0], event.getRawY() - screenLocation[1] - dragCenter[1]) <= handleRadius)
                return 1;
        }
        float touch[] = {
            event.getRawX() - (float)screenLocation[0], event.getRawY() - (float)screenLocation[1]
        };
        // The body test maps the touch back into drawable coordinates through the inverse of
        // baseMatrix, so rotation and scale don't matter. It then compares against the top-left
        // and bottom-right original corners.
        inverseMatrix.set(null);
        baseMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(touch);
        hit = -1;
        if(originalPoints[0] < touch[0] && originalPoints[6] > touch[0] && originalPoints[1] < touch[1] && originalPoints[7] > touch[1])
        	hit = 2;
        else if(focused)
        	hit = 2;
        return hit;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
    	boolean handled = false;
        // Refreshed on every event because the view may have moved since the last touch.
        getLocationOnScreen(screenLocation);
        boolean superResult;
        // While the pop-in animation runs, or when there is no image, the event goes straight to
        // ImageView.
        if(!animating && getDrawable() != null)
        {
            boolean singlePointer;
            boolean twoPointers;
            int action;
            // ImageView's own handling runs first so its click and long-click tracking sees the
            // whole gesture. Its result is what a one-finger lift returns.
            superResult = super.onTouchEvent(event);
            // The masked action codes compared below are MotionEvent values: 0 down, 1 up, 2 move,
            // 3 cancel, 5 pointer down, 6 pointer up.
            action = event.getActionMasked();
            singlePointer = false;
            twoPointers = false;
            if(event.getPointerCount() == 1)
                singlePointer = true;
            if(event.getPointerCount() == 2)
                twoPointers = true;
            if(action == 0 && singlePointer){
            	// On first finger down, all mode flags are cleared before hitTest picks the mode,
            	// so a previous gesture can't leak in.
            	closeTouched = false;
                rotateTouched = false;
                tapPending = false;
            	switch (hitTest(event)) {
				case 0:
					closeTouched = true;
		            tapPending = true;
		            touchOffset[0] = event.getRawX() - (float) screenLocation[0];
		            touchOffset[1] = event.getRawY() - (float) screenLocation[1];
					break;

				case 1:
					rotateTouched = true;
		            touchOffset[0] = event.getRawX() - (float) screenLocation[0];
		            touchOffset[1] = event.getRawY() - (float) screenLocation[1];
		            // For the drag handle, the sticker centre is the fixed pivot and stands in as
		            // the first finger. scaleRotateTo then measures the touch's angle and distance
		            // from the centre.
		            center = new PointF(mappedPoints[8], mappedPoints[9]);
		            firstTouch = center;
		            secondTouch = new PointF(event.getRawX() - (float) screenLocation[0], event.getRawY() - (float) screenLocation[1]);
		            rotatePointer = event.getActionIndex();
		            rotateScaleMatrix.set(null);
		            lastAngle = (float)(180D * Math.atan2(secondTouch.y - center.y, secondTouch.x - center.x) / Math.PI);
					break;

				case 2:
					tapPending = true;
		            touchOffset[0] = event.getRawX() - (float) screenLocation[0];
		            touchOffset[1] = event.getRawY() - (float) screenLocation[1];
		            // setSecondPointer records the first pointer's index and position as the drag
		            // start.
		            setSecondPointer(event.getActionIndex(), new PointF(event.getRawX() - (float) screenLocation[0], event.getRawY() - (float) screenLocation[1]));
			        // Makes onDraw show the frame during the drag, even for an unfocused sticker.
			        drawing = true;
					break;

				default:
					// A miss returns false, so this down event is not consumed by the sticker.
					return handled;
				}
            } else
            if(action == 5 && twoPointers){
            	if(!rotateTouched && !closeTouched){
            	int remaining = endFirstPointer(new PointF(event.getX(firstPointerIndex), event.getY(firstPointerIndex)));
		          startTwoPointers(remaining, event.getActionIndex(), new PointF(event.getX(remaining), event.getY(remaining)), new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex())));
            	}
		          
	        }else if((action == 1 || action == 6) && twoPointers){
	        	if(!rotateTouched && !closeTouched){
	        	 int remaining;
			        // When one of two fingers lifts, the pinch is finished with both positions.
			        // The finger left down then carries on as a one-finger drag.
			        if(event.getActionIndex() == firstPointerIndex)
			            remaining = secondPointerIndex;
			        else
			            remaining = firstPointerIndex;
			        endTwoPointers(new PointF(event.getX(firstPointerIndex), event.getY(firstPointerIndex)), new PointF(event.getX(secondPointerIndex), event.getY(secondPointerIndex)));
			        setSecondPointer(remaining, new PointF(event.getX(remaining), event.getY(remaining)));
        
        }else if(rotateTouched){
        	// Lifting the finger that holds the rotate handle ends the rotation and returns false;
        	// the finger that stays down carries on as a one-finger drag.
        	if(event.getActionIndex() == rotatePointer) {
        	    rotateTouched = false;
        	    int remaining = 1 - event.getActionIndex();
        	    setSecondPointer(remaining, new PointF(event.getX(remaining), event.getY(remaining)));
            return handled;
        	}
        }
        }else 
            if(action == 1 && singlePointer)
            {
                // A lift more than 15 px from the touch-down point on either axis is not a tap, so
                // performClick will ignore it.
                if(tapPending && (Math.abs(event.getRawX() - (float)screenLocation[0] - touchOffset[0]) > 15F || Math.abs(event.getRawY() - (float)screenLocation[1] - touchOffset[1]) > 15F))
                    tapPending = false;
                // A lift on the close handle does nothing here; removal happens in performClick.
                if(rotateTouched || closeTouched)
                {
                	if(rotateTouched){
	                    	this.scaleRotateTo(null, new PointF(event.getRawX() - screenLocation[0], event.getRawY() - screenLocation[1]));
		                    this.lastAngle = 0.0F;
		                    this.rotateScaleMatrix.set(null);
	                    }
                   
                } else
                {
                    // Applies the last drag step and clears the drag state.
                    endFirstPointer(new PointF(event.getRawX() - (float)screenLocation[0], event.getRawY() - (float)screenLocation[1]));
                    
                }
                drawing = false;
                return superResult;
            } else
            if(action == 3)
            {
                // Cancel drops the gesture and redraws to hide the drag frame.
                drawing = false;
                tapPending = false;
                firstTouch = null;
                invalidate();
            } else
            if(action == 2)
                if(singlePointer)
                {
                    // During a move the tap threshold is tighter, 5 px, so even a small slide
                    // cancels the tap before the 15 px lift check.
                    if(tapPending && (Math.abs(event.getRawX() - (float)screenLocation[0] - touchOffset[0]) > 5F || Math.abs(event.getRawY() - (float)screenLocation[1] - touchOffset[1]) > 5F))
                        tapPending = false;
                    if(rotateTouched || closeTouched)
                    {
                        if(rotateTouched){
                        	this.scaleRotateTo(null, new PointF(event.getRawX() - screenLocation[0], event.getRawY() - screenLocation[1]));
                        }
                    } else
                    {
                        dragTo(new PointF(event.getRawX() - (float)screenLocation[0], event.getRawY() - (float)screenLocation[1]));
                    }
                } else
                {
                    tapPending = false;
                    if(rotateTouched || closeTouched)
                    {
                        if(rotateTouched){
                          // In handle mode, extra fingers don't start a pinch. getRawX and getRawY
                          // report the first pointer, so the handle finger keeps turning about the
                          // centre.
                          this.scaleRotate(null, new PointF(event.getRawX() - screenLocation[0], event.getRawY() - screenLocation[1]));
                        }
                    } else
                    {
                        // One pinch step, using the view-local positions of the two tracked
                        // pointers.
                        scaleRotate(new PointF(event.getX(firstPointerIndex), event.getY(firstPointerIndex)), new PointF(event.getX(secondPointerIndex), event.getY(secondPointerIndex)));
                    }
                }
            // Any path that reaches here reports the event as consumed.
            superResult = true;
        } else
        {
            superResult = super.onTouchEvent(event);
        }
        return superResult;
    }

    public boolean performClick()
    {
        // Only a touch that stayed a tap acts; a gesture that moved is swallowed.
        if(!tapPending && getDrawable() != null){
        	return false;
        }
        if(closeTouched)
        {
            ((ViewGroup)getParent()).removeView(this);
            StickerFocusHelper.focused = null;
            return true;
        }
        // Any other tap toggles focus.
        if(focusHelper.isFocused())
        {
            StickerFocusHelper helper = focusHelper;
            helper.clearFocus();
        } else
        {
            focusHelper.focus();
        }
        return super.performClick();
    }

    public boolean performLongClick()
    {
        if(!tapPending)
            return false;
        else
            return super.performLongClick();
    }

    public void setSecondPointer(int index, PointF point)
    {
        // Records the pointer and point that single-finger dragging measures from.
        firstPointerIndex = index;
        firstTouch = point;
        translateMatrix.set(null);
    }

    private void translateTo(PointF point)
    {
        if(point != null && firstTouch != null)
        {
            // Moves by the change since the last point, then makes this point the new reference,
            // so each step applies only its own delta. For example, going from (100,100) to
            // (110,95) translates by (10,-5).
            float dx = point.x - firstTouch.x;
            float dy = point.y - firstTouch.y;
            translateMatrix.setTranslate(dx, dy);
            updateMatrix(translateMatrix);
            firstTouch = point;
        }
    }

    public void dragTo(PointF point)
    {
        translateTo(point);
    }

    public int endFirstPointer(PointF point)
    {
        // Returns the index that was driving the drag, so onTouchEvent can reuse it as the first
        // finger of the pinch.
        int index = firstPointerIndex;
        translateTo(point);
        firstPointerIndex = -1;
        firstTouch = null;
        translateMatrix.set(null);
        return index;
    }

    public void startTwoPointers(int firstIndex, int secondIndex, PointF first, PointF second)
    {
        secondPointerIndex = secondIndex;
        firstPointerIndex = firstIndex;
        firstTouch = first;
        secondTouch = second;
        // The pivot is the midpoint of the two fingers, less left and top padding. For example,
        // fingers at (100,200) and (300,200) give a pivot of (200,200) and a starting angle of 0
        // degrees.
        float midX = (first.x + second.x) / 2.0F;
        float midY = (first.y + second.y) / 2.0F;
        float padLeft;
        float padTop;
        if(getPaddingLeft() != 0)
            padLeft = getPaddingLeft();
        else
            padLeft = 0.0F;
        if(getPaddingTop() != 0)
            padTop = getPaddingTop();
        else
            padTop = 0.0F;
        center = new PointF(midX - padLeft, midY - padTop);
        rotateScaleMatrix.set(null);
        lastAngle = (float)(180D * Math.atan2(second.y - first.y, second.x - first.x) / Math.PI);
    }

    private void scaleRotateTo(PointF first, PointF second)
    {
        // With no first point (handle mode), the pivot centre stands in for the first finger.
        if(first == null)
            first = center;
        float angle = (float)(180D * Math.atan2(second.y - first.y, second.x - first.x) / Math.PI);
        // Only the change in angle since the last step is applied, and the new angle becomes the
        // reference.
        float delta = angle - lastAngle;
        rotateScaleMatrix.setRotate(delta, center.x, center.y);
        lastAngle = angle;
        // The scale factor is the new finger distance over the previous step's distance. For
        // example, 60 px after 50 px gives 1.2, which also multiplies the stored scale that
        // toEntity saves.
        float factor = (float)Math.hypot(second.y - first.y, second.x - first.x) / (float)Math.hypot(secondTouch.y - firstTouch.y, secondTouch.x - firstTouch.x);
        rotateScaleMatrix.postScale(factor, factor, center.x, center.y);
        scale = factor * scale;
        updateMatrix(rotateScaleMatrix);
        // Storing both points makes the next step relative to this one.
        firstTouch = first;
        secondTouch = second;
    }

    public void scaleRotate(PointF first, PointF second)
    {
        scaleRotateTo(first, second);
    }

    public void endTwoPointers(PointF first, PointF second)
    {
        scaleRotateTo(first, second);
        // The final step is applied first; then the pinch state is cleared so a later gesture
        // starts fresh.
        secondPointerIndex = -1;
        secondTouch = null;
        lastAngle = 0.0F;
        rotateScaleMatrix.set(null);
    }

    @Override 
    protected boolean setFrame(int left, int top, int right, int bottom)
    {
        // Whenever layout gives the view a new frame, the sticker is refitted, which replays the
        // saved scale, rotation and position for the new size.
        boolean changed = super.setFrame(left, top, right, bottom);
        frameChanged = changed;
        applyIfFrameChanged();
        return changed;
    }

    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        // Fitting needs a laid-out size; before layout, setFrame does it instead.
        if(getWidth() * getHeight() != 0)
            fitToView(false);
        invalidate();
    }

    private int getCanvasHeight()
    {
        int height = getHeight() - (getPaddingTop() + getPaddingBottom());
        if(height <= 0)
            height = 0;
        return height;
    }

    private int getCanvasWidth()
    {
        int width = getWidth() - (getPaddingLeft() + getPaddingRight());
        if(width <= 0)
            width = 0;
        return width;
    }

    private float getLocalSize()
    {
        // Side of the target box: a third of the view's larger side, for example 640 for a
        // 1080x1920 view.
        return (float)Math.max(getWidth(), getHeight()) / 3F;
    }

    private void applyIfFrameChanged()
    {
        if(frameChanged)
            fitToView(false);
    }

    /**
     * 使图片布局居中
     * 
     *
     */
    private void fitToView(boolean startAnimation)
    {
        Drawable drawable = getDrawable();
        if(drawable != null)
        {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // A drawable with a zero intrinsic side is left unfitted.
            if(width * height != 0)
            {
                int targetWidth = Math.round(getLocalSize());
                int targetHeight = Math.round(getLocalSize());
                int maxSide = Math.max(getWidth(), getHeight());
                if(maxSide != 0)
                {
                    // Seeded here only while still 0; updateMatrix then replaces it with the
                    // larger content side.
                    if(canvasSize == 0)
                        canvasSize = maxSide;
                    byte sizeMatches = 0;
                    // No scaling is needed when the intrinsic size already equals the target box;
                    // a negative size also counts as matching.
                    if(width < 0 || targetWidth == width){
                    	boolean heightMatches = false;
                    	if(height < 0 || targetHeight == height)
                    		heightMatches = true;
                    	else
                    		heightMatches = false;
                    	if(heightMatches)
                    		sizeMatches = 1;
                    }
                    boolean identity = sizeMatches != 0;
                    if(width > 0 && height > 0)
                    {
                        drawable.setBounds(0, 0, width, height);
                        if(identity)
                        	fitMatrix.set(null);
                        else{
                        	float scaleFactor;
                        	// Scales so the shorter side fills the target box, then centres the
                        	// result in the view. For example, target 640 with a 400x200 image:
                        	// 400*640 > 640*200, so the factor is 640/200 = 3.2, giving 1280x640
                        	// at offset (-100, 640) in a 1080x1920 view.
                        	if(width * targetHeight > targetWidth * height){
                        		scaleFactor = (float)targetHeight / (float)height;
	                        	
	                        }else{
	                        	scaleFactor = (float)targetWidth / (float)width;
	                        	
	                        }
	                        float offsetX = ((float)getWidth() - width * scaleFactor) * 0.5F;
	                        float offsetY = ((float)getHeight() - height * scaleFactor) * 0.5F;
	                        fitMatrix.setScale(scaleFactor, scaleFactor);
	                        fitMatrix.postTranslate(Math.round(offsetX), Math.round(offsetY));
                        }
                    } else
                    {
                        // With a negative intrinsic size the drawable is stretched to the target
                        // box, and all original points collapse to the origin.
                        drawable.setBounds(0, 0, targetWidth, targetHeight);
                        fitMatrix.set(null);
                        height = 0;
                        width = 0;
                    }
                    drawable.getBounds();
                    // userMatrix is rebuilt from scratch: the saved scale and imageRotate about
                    // the fitted centre, then the saved percent offsets times the larger view
                    // side, which undoes computePercentX and computePercentY.
                    userMatrix.set(null);
                    originalPoints[0] = 0.0F;
                    originalPoints[1] = 0.0F;
                    originalPoints[2] = originalPoints[0] + width;
                    originalPoints[3] = originalPoints[1];
                    originalPoints[4] = originalPoints[0];
                    originalPoints[5] = originalPoints[1] + height;
                    originalPoints[6] = originalPoints[0] + width;
                    originalPoints[7] = originalPoints[1] + height;
                    originalPoints[8] = originalPoints[0] + width / 2.0F;
                    originalPoints[9] = originalPoints[1] + height / 2.0F;
                    matrixPoints = originalPoints.clone();
                    fitMatrix.mapPoints(matrixPoints);
                    
                    userMatrix.postScale(scale, scale, matrixPoints[8], matrixPoints[9]);
                    userMatrix.postRotate(getImageRotate(), matrixPoints[8], matrixPoints[9]);
                    userMatrix.postTranslate(getPercentX() * (float)maxSide, getPercentY() * (float)maxSide);
                    updateMatrix(null);
                    if(startAnimation)
                        startAnimation();
                }
            }
        }
    }

    private float getPercentX()
    {
        return percentX;
    }

    private float getPercentY()
    {
        return percentY;
    }

    private float computePercentX()
    {
        if(canvasSize == 0)
            return 0.0F;
        // Equals (centreX - canvasWidth/2) / canvasSize. For example, a centre at 740 in a
        // 1080x1920 content area gives (740-540)/1920 ≈ 0.104, and fitToView translates back by
        // 0.104*1920 = 200. Before any size is known it returns 0 and leaves percentX as it was.
        percentX = mappedPoints[8] / (float)canvasSize - (float)canvasWidth / 2.0F / (float)canvasSize;
        return percentX;
    }

    private float computePercentY()
    {
        if(canvasSize == 0)
            return 0.0F;
        percentY = mappedPoints[9] / (float)canvasSize - (float)canvasHeight / 2.0F / (float)canvasSize;
        return percentY;
    }

    public StickerFocusHelper getStickeFocusHelper()
    {
        return focusHelper;
    }

    public View getStickerView()
    {
        return this;
    }

    private Paint getStrokePaint()
    {
        if(strokePaint == null)
        {
            strokePaint = new Paint();
            // -1 is opaque white as an ARGB int.
            strokePaint.setColor(-1);
            strokePaint.setStrokeWidth(1.0F);
            strokePaint.setStyle(Paint.Style.STROKE);
        }
        return strokePaint;
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The frame is drawn while focused or during a drag; the two handle icons are drawn only
        // while focused.
        if(getDrawable() != null && (focusHelper.isFocused() || drawing))
        {
            double boxSize = 2D * (double)handleRadius + Math.hypot(mappedPoints[2] - mappedPoints[0], mappedPoints[3] - mappedPoints[1]);
            int half = (int)Math.round(boxSize / 2D);
            int saveCount = canvas.save();
            // The canvas is moved to the sticker centre and turned by the snapped angle, then
            // shifted back by half the box so the frame's top-left is the origin. This is the same
            // frame hitTest inverts.
            canvas.translate(mappedPoints[8], mappedPoints[9]);
            canvas.rotate(getFixedRotate());
            canvas.translate(-half, -half);
            canvas.drawRoundRect(new RectF(0.0F, 0.0F, (float)boxSize, (float)boxSize), 8F, 8F, getStrokePaint());
            if(focusHelper.isFocused()){
            	closeIcon.draw(canvas);
            	// Recentred on the bottom-right frame corner on every draw, because the box size
            	// changes with scale.
            	dragIcon.setBounds((int) (boxSize - handleRadius), (int) (boxSize - handleRadius), (int) (handleRadius  + boxSize), (int) (boxSize + handleRadius));
     			dragIcon.draw(canvas);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    private float computeImageRotate()
    {
        // Angle in degrees of the line from the centre to the midpoint of the right edge. An
        // unturned image gives 0, and with y pointing down a quarter clockwise turn gives 90.
        PointF edgeMid = new PointF((mappedPoints[2] + mappedPoints[6]) / 2.0F, (mappedPoints[3] + mappedPoints[7]) / 2.0F);
        PointF centerPoint = new PointF(mappedPoints[8], mappedPoints[9]);
        imageRotate = (float)(180D * Math.atan2(edgeMid.y - centerPoint.y, edgeMid.x - centerPoint.x) / Math.PI);
        return imageRotate;
    }

    private float getImageRotate()
    {
        return imageRotate;
    }

    private float computeFixedRotate()
    {
        // Same formula as computeImageRotate, but updateMatrix calls it after the snap, so it
        // returns the drawn angle.
        PointF edgeMid = new PointF((mappedPoints[2] + mappedPoints[6]) / 2.0F, (mappedPoints[3] + mappedPoints[7]) / 2.0F);
        PointF centerPoint = new PointF(mappedPoints[8], mappedPoints[9]);
        fixedRotate = (float)(180D * Math.atan2(edgeMid.y - centerPoint.y, edgeMid.x - centerPoint.x) / Math.PI);
        return fixedRotate;
    }

    private float getFixedRotate()
    {
        return fixedRotate;
    }

    public StickerEntity toEntity()
    {
        // Saves the drawn, snapped angle. fromEntity loads it back into imageRotate, and fitToView
        // rebuilds the transform from the loaded values.
        return new StickerEntity(stickerId, path, getFixedRotate(), scale, getPercentX(), getPercentY());
    }

    public void fromEntity(StickerEntity entity)
    {
        percentX = entity.getPosX();
        percentY = entity.getPosY();
        imageRotate = entity.getRotate();
        scale = entity.getScale();
        fitToView(false);
    }

    public int getId()
    {
        // stickerId takes the place of the View id for getId and setId.
        return stickerId;
    }

    public void setId(int id)
    {
        stickerId = id;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }
}
