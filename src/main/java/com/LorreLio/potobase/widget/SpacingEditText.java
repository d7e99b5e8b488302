/*
 * An EditText used as a poster text component that fakes letter spacing, fills in date and time
 * tokens, sizes its text from its width and draws optional side borders. setState copies a
 * PosterStickerState into layout percents, typeface, rotation, color, text, gravity, padding and
 * border paint. getState writes the edited text, color and gravity back into that same object.
 * Text passes through setDefaultText, which replaces the known "$" tokens with the current date or
 * time, and then through setTextStr, which either sets it plainly or interleaves no-break spaces
 * that buildSpacedText resizes with ScaleXSpan. Each layout stores the view size and calls
 * resizeText, and reset2 flashes the background until the flash ends or is cancelled.
 */
package com.LorreLio.potobase.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.postcard2.model.PosterComponentBaseState;
import com.LorreLio.potobase.postcard2.model.PosterStickerState;
import com.LorreLio.potobase.postcard2.view.PosterComponent;

import java.lang.reflect.Field;
import java.util.Calendar;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SpacingEditText extends EditText implements PosterComponent {

    public SpacingEditText(Context context) {
        super(context);
    }

    public SpacingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpacingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The size is cached for the border lines in onDraw and for the zero check in resizeText.
        // The text size is recomputed on every layout, so a width change rescales the text.
        viewHeight = bottom - top;
       this .viewWidth = right - left;
        resizeText(viewWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling makes the animator's end listener put the saved background back, and the
        // animator stops touching this view.
        cancelFlash();
    }

    /**
     * Builds the spaced form of text. For "abc" the string is a, no-break space, b, no-break
     * space, c (length 5). Each inserted space sits at an odd index (1 and 3) and gets a
     * ScaleXSpan of (letterSpacing + 1) / 10, so letterSpacing 4 makes each gap half a normal
     * space wide. Nothing happens when text is null.
     */
    private void buildSpacedText() {
        
        if(text != null){
            StringBuilder builder = new StringBuilder();
            
            for (int i = 0; i < text.length(); i++) {
                
                builder.append("" + text.charAt(i));
                if(i + 1 < text.length()){
                    builder.append("\u00A0");
                }
            }
    
            SpannableString finalText = new SpannableString(builder.toString());
    
            // Strings of length 0 or 1 have no gaps to scale, and stepping by 2 from index 1
            // reaches only the inserted spaces.
            if (builder.toString().length() > 1) {
                for (int i = 1; i < builder.toString().length(); i += 2) {
                    finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), i, i + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
    
            // The field text keeps the unspaced source, so later rebuilds start from it and not
            // from the spaced copy.
            super.setText(finalText, BufferType.SPANNABLE);
        }
    }

    /**
     * Replaces TextView's own letter spacing with the gap-span scheme. When text is already set,
     * the current contents are first stripped of their gaps, so typed edits survive the rebuild.
     * Gaps are inserted for any value: 0 gives gaps one tenth of a space wide.
     */
    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        if (text != null) {
            text = getUnspacedText();
        }
        buildSpacedText();
    }

    /**
     * Recovers the visible characters by dropping every character covered by a ScaleXSpan, which
     * are the inserted gaps, so a, gap, b gives "ab". A plain string without spans is returned as
     * it is.
     */
    private String getUnspacedText() {
        CharSequence current = getText();
        if (!(current instanceof Spanned)) return current.toString();
        Spanned spanned = (Spanned) current;
        boolean[] skip = new boolean[spanned.length()];
        for (ScaleXSpan gap : spanned.getSpans(0, spanned.length(), ScaleXSpan.class)) {
            for (int i = spanned.getSpanStart(gap); i < spanned.getSpanEnd(gap); i++) skip[i] = true;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < spanned.length(); i++) {
            if (!skip[i]) builder.append(spanned.charAt(i));
        }
        return builder.toString();
    }

    /**
     * Stores the unspaced source. Gaps are built only when letterSpacing is positive; otherwise
     * the plain string is set with no spans.
     */
    public void setTextStr(String text) {
        this.text = text;
        if(this.letterSpacing > 0){
            buildSpacedText();
        }else {
            super.setText(text, BufferType.NORMAL);
        }
    }
    
    /**
     * Text size as a fraction of the view width, read by resizeText and by the initial border
     * stroke in setState.
     */
    public void setTextRadio(float radio){
        this.textRatio = radio;
    }

    /**
     * Unspaced source text; the view may show a spaced copy of it.
     */
    private CharSequence text;
    private float letterSpacing;
    private float textRatio;
    /**
     * Edges that get a line; they are read only while borderPaint is non-null.
     */
    private boolean topBorder;
    private boolean leftBorder;
    private boolean rightBorder;
    private boolean bottomBorder;
    private Paint borderPaint;

    /**
     * Text without "$" is shown at once, and then all text, with or without tokens, goes through
     * the replacer chain and is set again. Observable.just with no scheduler emits on the calling
     * thread, so the final setTextStr runs before this method returns. Each replacer makes its own
     * Calendar when the chain is built, so different tokens read instants that can differ
     * slightly.
     */
    public void setDefaultText(String text) {
        
        if(!text.contains("$")) {
            setTextStr(text);
        }
        
        Observable.just(text)
                .map(new WeekdayFullReplacer())
                .map(new WeekdayUpperReplacer())
                .map(new WeekdayAbbrReplacer())
                .map(new YearReplacer())
                .map(new MonthNumReplacer())
                .map(new MonthStringReplacer())
                .map(new MonthThumbReplacer())
                .map(new DayNumReplacer())
                .map(new HourReplacer())
                .map(new MinuteReplacer())
                .map(new SecondReplacer())
                .map(new DayFormattedReplacer())
                .map(new MonthFormattedReplacer())
                .subscribe(new Action1<String>() {
            @Override
            public void call(String o) {
                SpacingEditText.this.setTextStr(o);
            }
        });
    }

    
    /**
     * Tokens are matched literally and case-sensitively, and String.replace substitutes every
     * occurrence.
     */
    final String weekdayFullKey = "$weekdayfull";
    final String weekdayUpperKey = "$weekdayupper";
    
    final String weekdayAbbrKey = "$weekdayabbre";
    final String yearKey = "$yearnum";
    final String monthNumKey = "$monthnum";
    final String monthStringKey = "$monthstring";
    final String monthThumbKey = "$monththumb";
    final String dayNumKey = "$daynum";
    final String hourKey = "$hournum";
    final String minuteKey = "$minitenum";
    final String secondKey = "$secondnum";
    final String dayFormattedKey = "$dayformatednum"; //01
    final String monthFormattedKey = "$monthformatednum"; //01
    
    
    /**
     * Lookup tables shared by the replacers. Index 0 of each table is a filler, so Calendar values
     * can index the tables directly: DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and MONTH +
     * 1 runs from 1 to 12.
     */
    private class DateTokens {
        String[] fullWeekdays = {"Unkonwn", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        String[] shortWeekdays = {"Unkonwn", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        String[] fullMonths = {"Unkonwn", "January", "February",  "March",  "April" ,  "May",  "June" , "July",  "August" ,"September",  "October",  "November", "December"};
        String[] shortMonths = {"   ", "JAN", "FEB",  "MAR",  "APR" , "MAY",  "JUN",  "JUL",  "AUG", "SEP",  "OCT", "NOV", "DEC"};
        /**
         * Read once per replacer instance; the time is never refreshed afterwards.
         */
        Calendar calendar = Calendar.getInstance();
    }

    private class WeekdayFullReplacer extends DateTokens implements Func1<String, String>{
        @Override
        public String call(String s) {
            return replaceWeekdayFull(s);
        }

        public String replaceWeekdayFull(String s) {
            // % 8 keeps the index inside the 8-entry table, and Sunday (1) maps to "Sunday".
            return s.replace(weekdayFullKey, fullWeekdays[(calendar.get(Calendar.DAY_OF_WEEK)) % 8]);
        }
    }

    private class WeekdayUpperReplacer extends DateTokens implements Func1<String, String>{
        @Override
        public String call(String s) {
            return replaceWeekdayUpper(s);
        }

        public String replaceWeekdayUpper(String s) {
            // The same lookup as the full name, upper-cased: Monday gives "MONDAY".
            return s.replace(weekdayUpperKey, fullWeekdays[(calendar.get(Calendar.DAY_OF_WEEK)) % 8].toUpperCase());
        }
    }

    private class WeekdayAbbrReplacer extends DateTokens implements Func1<String, String>{
        @Override
        public String call(String s) {
            return replaceWeekdayAbbr(s);
        }

        public String replaceWeekdayAbbr(String s) {
            // The abbreviation, upper-cased: Wednesday (4) gives "WED".
            return s.replace(weekdayAbbrKey, shortWeekdays[(calendar.get(Calendar.DAY_OF_WEEK)) % 8].toUpperCase());
        }
    }

    private class YearReplacer extends DateTokens implements Func1<String, String>{
        @Override
        public String call(String s) {
            return replaceYear(s);
        }

        public String replaceYear(String s) {
            return s.replace(yearKey, String.valueOf(calendar.get(Calendar.YEAR)));
        }
    }

    private class MonthNumReplacer extends DateTokens implements Func1<String, String>{
        @Override
        public String call(String s) {
            return replaceMonthNum(s);
        }

        public String replaceMonthNum(String s) {
            // Calendar.MONTH is 0-based, so March (2) becomes "3", with no leading zero, unlike
            // monthFormattedKey.
            return s.replace(monthNumKey, String.valueOf(calendar.get(Calendar.MONTH) + 1));
        }
    }

    private class MonthStringReplacer extends DateTokens implements Func1<String, String>{
        @Override
        public String call(String s) {
            return replaceMonthString(s);
        }

        public String replaceMonthString(String s) {
            // % 13 keeps 1..12 inside the 13-entry table: December (11 + 1 = 12) gives "December".
            return s.replace(monthStringKey,
                    fullMonths[(calendar.get(Calendar.MONTH) + 1) % 13]);
        }
    }

    private class MonthThumbReplacer extends DateTokens implements Func1<String, String>{
        @Override
        public String call(String s) {
            return replaceMonthThumb(s);
        }

        public String replaceMonthThumb(String s) {
            // Upper-case short month from the same index: February (1 + 1 = 2) gives "FEB".
            return s.replace(monthThumbKey, shortMonths[(calendar.get(Calendar.MONTH) + 1) % 13]);
        }
    }

    private class DayNumReplacer extends DateTokens implements Func1<String, String>{
        @Override
        public String call(String s) {
            return replaceDayNum(s);
        }

        public String replaceDayNum(String s) {
            return s.replace(dayNumKey, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        }
    }

    private class HourReplacer extends DateTokens implements Func1<String, String>{
        @Override
        public String call(String s) {
            return replaceHour(s);
        }

        public String replaceHour(String s) {
            // 24-hour clock with no padding: 3 pm gives "15" and 9 am gives "9". Minutes and
            // seconds below are also unpadded, so minute 5 gives "5".
            return s.replace(hourKey, String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
        }
    }

    private class MinuteReplacer extends DateTokens implements Func1<String, String>{
        @Override
        public String call(String s) {
            return replaceMinute(s);
        }

        public String replaceMinute(String s) {
            return s.replace(minuteKey, String.valueOf(calendar.get(Calendar.MINUTE)));
        }
    }

    private class SecondReplacer extends DateTokens implements Func1<String, String>{
        @Override
        public String call(String s) {
            return replaceSecond(s);
        }

        public String replaceSecond(String s) {
            return s.replace(secondKey, String.valueOf(calendar.get(Calendar.SECOND)));
        }
    }

    private class DayFormattedReplacer extends DateTokens implements Func1<String, String>{
        @Override
        public String call(String s) {
            return replaceDayFormatted(s);
        }

        public String replaceDayFormatted(String s) {
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Zero-padded to two digits: day 7 gives "07", while day 21 stays "21".
            String value = (day < 10) ? "0" + String.valueOf(day) :  String.valueOf(day);
            return s.replace(dayFormattedKey, value);
        }
    }

    private class MonthFormattedReplacer extends DateTokens implements Func1<String, String>{
        @Override
        public String call(String s) {
            return replaceMonthFormatted(s);
        }

        public String replaceMonthFormatted(String s) {
            int month = calendar.get(Calendar.MONTH) + 1;
            // MONTH + 1, zero-padded: January (0) gives "01" and November (10) gives "11".
            String value = (month < 10) ? "0" + String.valueOf(month) :  String.valueOf(month);
            return s.replace(monthFormattedKey, value);
        }
    }

    /**
     * Flashes the background as a highlight. The current background is kept, a solid color is set,
     * and its alpha runs from 255 to 0 over 500 ms. A repeat count of 1 adds a second pass, so the
     * flash lasts about one second. When the animator ends, naturally or through cancel, the kept
     * background is restored.
     */
    @Override
    public void reset2() {
        // Cancelling first lets a previous flash restore its saved background synchronously, so
        // getBackground below reads the real background and not the flash color.
        cancelFlash();
        final Drawable origin = getBackground();
        setBackgroundColor(Color.parseColor("#7fffd4"));
        ValueAnimator animator = ValueAnimator.ofInt(255, 0);
        animator.setDuration(500L);
        animator.setRepeatCount(1);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // getBackground here returns the color drawable set above, and its alpha is
                // changed in place.
                SpacingEditText.this.getBackground().setAlpha(value);
            }
        });
        
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    SpacingEditText.this.setBackground(origin);
                } else {
                    SpacingEditText.this.setBackgroundDrawable(origin);
                }
            }
        });
        
        animator.start();

        // Kept so that cancelFlash, including the call from onDetachedFromWindow, can stop it.
        flashAnimator = animator;
    }
    
    private ValueAnimator flashAnimator;
    
    public void  cancelFlash(){
        // Only a running animator is cancelled and cleared. A finished one stays referenced, but
        // isRunning is false, so later calls do nothing.
        if(flashAnimator != null && flashAnimator.isRunning()){
            flashAnimator.cancel();
            flashAnimator = null;
        }
    }
    private PosterStickerState state;
    
    /**
     * The 0 by 0 params take their real size from the width and height percents when the parent is
     * a PercentRelativeLayout. A font file that fails to load is logged and the current typeface
     * stays. textRatio is set before setDefaultText and resizeText so that both see it. Before the
     * first layout getWidth() is 0, so resizeText sets size 0 and returns, and onLayout sizes the
     * text later.
     */
    @Override
    public void setState(PosterComponentBaseState state) {
        assert state instanceof PosterStickerState;
        this.state = (PosterStickerState) state ;
        PercentRelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(0, 0);
        PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo = params.getPercentLayoutInfo();
        percentLayoutInfo.leftMarginPercent = state.leftPercent;
        percentLayoutInfo.topMarginPercent = state.topPercent;
        percentLayoutInfo.widthPercent = state.widthPercent;
        percentLayoutInfo.heightPercent = state.heightPercent;
        setLayoutParams(params);

        try {
            setTypeface(Typeface.createFromFile(((PosterStickerState) state).fontFile));
        } catch (Exception e) {
            Log.i(this.getClass().getSimpleName(), "--->" + e);
        }
        
        setRotation(((PosterStickerState) state).angleRotate);
        setTextRadio(((PosterStickerState) state).textRadio);
        setTextColor(((PosterStickerState) state).textColor);
        setDefaultText(((PosterStickerState) state).text);
        setGravity(((PosterStickerState) state).textAlignment);
        setBackgroundResource(R.drawable.selector_edittext_sticker_bg);
        // hide the cursor by clearing TextView's private cursor drawable resource
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resizeText(getWidth());

        
        // margin is read as left, top, right, bottom, the order setPadding takes, and needs at
        // least four entries.
        if(((PosterStickerState) state).margin != null){
            setPadding(((PosterStickerState) state).margin[0],
                    ((PosterStickerState) state).margin[1],
                    ((PosterStickerState) state).margin[2],
                    ((PosterStickerState) state).margin[3]);
        }
        
        boolean needBorder = false;
        // Side flags are cleared and then set from this state. Drawing is gated by borderPaint,
        // which stays null unless this state requests a side.
        borderPaint = null;
        topBorder = false;
        leftBorder = false;
        rightBorder = false;
        bottomBorder = false;
        if(((PosterStickerState) state).topLine) {
            topBorder = true;
            needBorder = true;
        }
        if(((PosterStickerState) state).leftLine) {
            leftBorder = true;
            needBorder = true;
        }
        if(((PosterStickerState) state).rightLine) {
            rightBorder = true;
            needBorder = true;
        }
        if(((PosterStickerState) state).bottomLine){
            bottomBorder = true;
            needBorder = true;
        }
        
        if(needBorder){
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            // The stroke starts as boardWidth * textRatio. resizeText replaces it with boardWidth
            // times the width on each resize that gets past its zero checks.
            borderPaint.setStrokeWidth(((PosterStickerState) state).boardWidth * textRatio);
            borderPaint.setColor(((PosterStickerState) state).boardColor);
        }
    }
    
    /**
     * Last laid-out size, set in onLayout. It is zero until then, which makes resizeText return
     * early and collapses the border lines to the origin.
     */
    private int viewWidth;
    private int viewHeight;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Borders are drawn after the text, along the view edges. Each stroke is centered on its
        // edge, so half its width falls outside the view bounds.
        if(borderPaint != null){
            if(topBorder) canvas.drawLine(0, 0, viewWidth, 0, borderPaint);
            if(leftBorder) canvas.drawLine(0, 0, 0, viewHeight, borderPaint);
            if(rightBorder) canvas.drawLine(viewWidth, 0, viewWidth, viewHeight, borderPaint);
            if(bottomBorder) canvas.drawLine(0, viewHeight, viewWidth, viewHeight, borderPaint);
        }
    }
    
    @Override
    public PosterComponentBaseState getState() {
        // Writes back into the same state object. The inserted U+00A0 gaps are left out of the
        // stored text. setState must have been called first.
        state.text = getUnspacedText();
        state.textColor = getCurrentTextColor();
        state.textAlignment = getGravity();
        return state;
    }

    /**
     * Sets the text size to 90% of textRatio times w: textRatio 0.1 and w 500 give 45 px. The size
     * is applied even when it is 0, and the rest is skipped when the size, the cached width or the
     * line height is 0. Otherwise it measures the state's font, or the current typeface if the
     * file fails to load, at that size.
     */
    private void resizeText(int w) {

        float size  = textRatio * w;
        size *= 0.9f;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        
        float lineHeight = getLineHeight();
        
        if (size == 0 || viewWidth == 0 || lineHeight == 0)
            return;

        Typeface tf;

        try {
            tf = Typeface.createFromFile(state.fontFile);
        } catch (Exception e) {
            tf = getTypeface();
        }
        
        textPaint.setTypeface(tf);
        textPaint.setTextSize(size);
        
        Paint.FontMetrics metrics = textPaint.getFontMetrics();

        float textHeight =  metrics.descent - metrics.ascent;
        
        // Extra line spacing is the size minus the font's ascent-to-descent height, so consecutive
        // lines sit about one text size apart. A height of 53 at size 45 gives -8.
        float addValue = size - textHeight;
        // Rescales the border stroke from the width, replacing the textRatio-based width set in
        // setState.
        if(borderPaint != null){
            borderPaint.setStrokeWidth(state.boardWidth * w);
        }
        this.setLineSpacing(addValue, 1.f);
        Log.d("fsdfasdfasdf","add: "+addValue+ ", textSize: "+size+ ", w: "+ w+ ", lineHeight: "+lineHeight+", h: "+textHeight+ ", spacing: "+ state.spacingY * w + ", mWidth: "+viewWidth);
    }
    

    
    /**
     * Scratch paint reused for font metrics, so no new paint is made on each layout.
     */
    private final TextPaint textPaint = new TextPaint();
    private final Rect textBounds = new Rect();
}
