/*
 * Draws a month calendar for the current date, sized from a sticker state. setState must run
 * before layout and drawing, because onLayout turns the state's design font sizes and spacing
 * fractions into pixel values that onDraw then reads. The drawing is a header row of weekday
 * names, an optional rule under it, then up to six week rows of day numbers, starting from the
 * weekday the month begins on, with the Sunday column in red.
 */
package com.LorreLio.potobase.postcard2.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;

import com.LorreLio.potobase.postcard2.model.PosterComponentBaseState;
import com.LorreLio.potobase.postcard2.model.PosterStickerState;
import com.LorreLio.potobase.utils.exif.UiUtils;

import java.util.Calendar;

public class PosterCalendarView extends View implements PosterComponent {
	private Paint paint = new Paint();
	private String[] weekDayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

	/**
	 * Pixel gaps between columns and between text baselines, set in onLayout as fractions of the
	 * view width.
	 */
	private float columnSpacing;
	private float rowSpacing;

	private float textSize;
	private float calNumTextSize;

	private PosterStickerState state;
	private float scale;

	public PosterCalendarView(Context context) {
		super(context);
	}

	public PosterCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PosterCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PosterCalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = (right - left);
		// Font sizes scale with the rendered width against the design width. For example, a 600 px
		// view with designWidth 300 gives factor 2, so fontSize 12 draws at 24 px, while spacingX
		// 0.14 gives an 84 px column gap.
		float factor = w * 1f / state.designWidth;
		columnSpacing = w * state.spacingX;
		rowSpacing = w * state.spacingY;
		textSize = factor * state.fontSize;
		calNumTextSize = factor * state.calNumFontSize;
		scale = factor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCalendar(canvas);
	}

	private void drawCalendar(Canvas canvas) {
		int xPos = 0;
		int canvasWidth = canvas.getWidth();
		// Baselines move down from one row gap, and the header sits on the first baseline.
		float yPos = rowSpacing;
		paint.setTextSize(textSize);
		Typeface typeface = UiUtils.getInstance().loadTypeface(state.fontFile, state.fontName);
		if (typeface != null) {
			paint.setTypeface(typeface);
		}
		for (int day = 0; day < 7; day++) {
			String name = weekDayNames[day];
			if (day == 0) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(Color.BLACK);
			}
			canvas.drawText(name, columnSpacing * day, yPos, paint);
		}
		// 画线
		if (state.hasLine) {
			// The rule sits half a row below the header, and the first day row follows a full row
			// below the rule.
			yPos += rowSpacing * 0.5;
			paint.setColor(state.lineColor);
			paint.setStrokeWidth(state.lineSize);
			canvas.drawLine(0, yPos, canvasWidth, yPos, paint);
		}

		int monthDay = getCurrentMonthDay();
		int dayOfMonth = 1; // 所需画的号数，从第一天开始
		int currentMonthFirstDay = getFirstWeekDayInMonth(); // 当前月第一天位于星期几
		paint.setColor(Color.RED);
		paint.setTextSize(calNumTextSize);
		paint.setTypeface(UiUtils.getInstance().loadTypeface(state.calNumFontFile, state
				.calNumFontName));
		// 进行下方日子的画
		for (int position = 0; position < 42; position++) {
			// 已超过当月最后一天则结束
			if (dayOfMonth > monthDay) {
				return;
			}
			if (position % 7 == 0) {
				// Each week row starts again at the left. Single digits are indented further than
				// two-digit numbers: with scale 2, a row starting at day 1 begins at x 16, and one
				// starting at day 15 begins at x 6.
				xPos = dayOfMonth < 10 ? (int) (8 * scale) : (int) (3 * scale);
				yPos += rowSpacing;
				paint.setColor(Color.RED);
			} else {
				xPos = (int) (columnSpacing + xPos);
				// Because xPos accumulates, the 5 * scale pull-back made at day 10 carries over to
				// every later cell in that row, and the next row resets it.
				if (dayOfMonth == 10) {
					xPos -= (int) (5 * scale);
				}
				paint.setColor(Color.BLACK);
			}
			// DAY_OF_WEEK counts Sunday as 1, so a month starting on Wednesday (4) leaves cells 0
			// to 2 blank and puts day 1 in cell 3. Blank cells still advance xPos.
			if (position >= currentMonthFirstDay - 1) {
				canvas.drawText(String.valueOf(dayOfMonth), xPos, yPos, paint);
				dayOfMonth++;
			}
		}
	}

	@Override
	public void reset2() {

	}

	@Override
	public void setState(PosterComponentBaseState state) {
		assert state instanceof PosterStickerState;
		this.state = (PosterStickerState) state;
		PercentRelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(0, 0);
		PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
		info.leftMarginPercent = state.leftPercent;
		info.topMarginPercent = state.topPercent;
		info.widthPercent = state.widthPercent;
		info.heightPercent = state.heightPercent;
		setLayoutParams(params);
		if (this.state.upperCase) {
			weekDayNames = new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
		} else {
			weekDayNames = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
		}
	}

	@Override
	public PosterComponentBaseState getState() {
		return state;
	}

	/**
	 * @return 当前月的天数
	 */
	public static int getCurrentMonthDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天
		// Rolling DATE changes only the day field and leaves the month alone, so stepping back
		// from the 1st wraps to the month's last day, for example 30 for April.
		calendar.roll(Calendar.DATE, -1);// 日期回滚一天,也就是最后一天
		int maxDate = calendar.get(Calendar.DATE); // 天数
		return maxDate;
	}

	/**
	 * @return 当前日期的月第一天位于星期几，从1起始
	 */
	public static int getFirstWeekDayInMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		return weekDay;
	}
}
