/*
 * An EditText that draws its string itself, one character at a time, in a fixed gray 14 dp
 * default-typeface paint, with its own gaps and line wrapping. init sets up the paint and converts
 * the spacing values to pixels. setText(String) records the current width and calls layoutChars,
 * which stores a baseline position for each character and sets the view height to fit the lines.
 * onDraw paints each stored character after the normal EditText drawing.
 */
package com.LorreLio.potobase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpacingEditText2 extends EditText {

    public SpacingEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpacingEditText2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){

        paint = new Paint();
        paint.setColor(Color.parseColor("#888888"));
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(dpToPx(getContext(), 14));

        Paint.FontMetrics fm = paint.getFontMetrics();
        // top is negative, so descent - top spans the tallest possible glyph; 2 px are added and
        // the result is rounded up.
        lineHeight = (int)(Math.ceil((double)(fm.descent - fm.top) + (double)2));
        charGap = dpToPx(getContext(),4);
        lineGap = dpToPx(getContext(), 10);
        bracketPadding = dpToPx(getContext(), 2);

    }

    private String text;
    private Paint paint;
    private int viewWidth;

    private int charGap;
    private int lineGap;
    private int lineHeight;
    private int bracketPadding;

    int charCount;
    int[][] charPositions;

    /**
     * This overloads TextView.setText(CharSequence) instead of replacing it. Only calls with a
     * String-typed argument come here, and the string is not put into the EditText buffer.
     */
    public void setText(String text){
        // Width is read at call time. Before layout it is 0, so every character after the first starts a new line.
        this.viewWidth = getWidth();
        layoutChars(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!TextUtils.isEmpty(text)) {
            for (int i = 0; i < charCount; i++) {
                canvas.drawText(String.valueOf(text.charAt(i)), charPositions[i][0], charPositions[i][1], paint);
            }
        }

    }

    public void layoutChars(String text){

        this.text = text;
        this.charCount = text.length();
        charPositions = new int[charCount][2];

        int lineNum = 1;

        int curPos = 0;

        for(int i=0; i<charCount;i++){

            String c = String.valueOf(text.charAt(i));

            Rect r = new Rect();
            paint.getTextBounds(c, 0, 1, r);

            int charWidth = r.width();

            // The two listed opening brackets get bracketPadding added on both sides of their
            // measured width.
            if(c.equals("《") || c.equals("（")){
                charWidth += bracketPadding * 2 ;
            }

            // The curPos > 0 check keeps a character that alone is wider than the view on the
            // current line instead of opening an empty line.
            if(curPos > 0 && curPos + charWidth > viewWidth){
                lineNum++;
                curPos = 0;
            }

            charPositions[i][0] = curPos;
            charPositions[i][1] = lineNum * lineHeight + (lineNum - 1) * lineGap;

            // A single ASCII letter, digit or underscore is followed by the smaller bracketPadding
            // (2 dp), and any other character by charGap (4 dp).
            if(isWordChar(c)){
                curPos += charWidth + bracketPadding;
            }else{
                curPos += charWidth + charGap;
            }

        }
        // One lineHeight plus one lineGap per line: 3 lines give 3 * (lineHeight + lineGap).
        setHeight((lineHeight + lineGap) * lineNum);
    }

    public boolean isWordChar(String s){

        Pattern pattern = Pattern.compile("^[A-Za-z0-9_]+$");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 14 dp at density 2.75 gives 38.5 + 0.5, which truncates to
        // 39.
        return (int)(dp * density + 0.5f);
    }

}
