package com.peltenor.tisimes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.peltenor.tifaces.R;

/**
 * Time view.
 * Provides visual information about current date and time.
 */
public class TimeView extends View {

	private Context 	context;

	private Paint fillPaint;
	private Paint strokePaint;
	private Paint gridPaint;

	private Paint highlightPaint;
	private Paint highlightTextPaint;

	private Paint textPaint;

	private void initPaints() {
		fillPaint	= new Paint();
		float density =	getResources().getDisplayMetrics().density;

		strokePaint		= new Paint();
		strokePaint.setColor		(Color.argb(255, 146, 177, 214));
		strokePaint.setStyle		(Paint.Style.STROKE);
		strokePaint.setStrokeWidth	(4);

		gridPaint		= new Paint(strokePaint);
		gridPaint.setStrokeWidth	(1);

		highlightPaint  = new Paint(gridPaint);
		highlightPaint.setColor 	(Color.RED);

		textPaint		= new Paint();
		textPaint.setTextSize		(density * 14);
		textPaint.setColor			(Color.WHITE);

		highlightTextPaint = new Paint(textPaint);
		highlightTextPaint.setColor(Color.RED);
	}

	public TimeView(Context c, AttributeSet as) {
		super(c, as);
		this.context	  = c;
		initPaints();
	}

	public void refresh() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int w = canvas.getWidth();
		int h = canvas.getHeight();

		/** Background gradient. **/
		int colors[] = {Color.argb(255, 37, 64, 97),
				Color.argb(255, 37, 64, 97),
				Color.argb(255, 125, 154, 191)};
		float positions[] = {0F, 0.75F, 1F};
		fillPaint.setShader(new LinearGradient(0, h, 0, 0, colors, positions, Shader.TileMode.MIRROR));

		/** Number of time slots; a day without ranges keeps the previous day's count. **/
		int numTimeSlotsForThisDay = -1;

		/** Draw frame. **/
		canvas.drawRoundRect(new RectF(0, 0, w, h), 10, 10, fillPaint);
		canvas.drawRoundRect(new RectF(0, 0, w, h), 10, 10, strokePaint);

		/** Cuadricula. **/
		canvas.drawLine(0, 		h*0.4F, w, h*0.4F, gridPaint);
		canvas.drawLine(0, 		h*0.7F, w, h*0.7F, strokePaint);

		/** Draw time and date information. **/
		try {
			/** Horizontal division for each day. **/
			int numDays = AppRegistry.getForecast().getDayCount();
			for (int i=0; i < numDays; i++) {

				/** Draw day separators. **/
				if (i < numDays - 1) 	{
					// Integer division: w=320 with 3 days gives a day width of 106, with
					// separators at 106 and 212. The leftover pixels stay at the right edge.
					canvas.drawLine(  w/numDays*(i+1), h*0.4F, w/numDays*(i+1), h, gridPaint);
				}

				/** Calculate the number of time slots in this day. **/
				ForecastDay day = AppRegistry.getForecast().getDay(i);
				/** If quarter day. **/
				if (day.quarterDay.ranges[0] != null)  numTimeSlotsForThisDay = 4;
				/** halfday. **/
				else if (day.halfDay.ranges[0] != null) 	  numTimeSlotsForThisDay = 2;
				/** fullday. **/
				else if (day.fullDay.ranges[0] != null) 	  numTimeSlotsForThisDay =1;


				/** Draw separator text. **/
				Paint p;
				if (i == AppRegistry.getForecast().getDayIndex())
					p = highlightTextPaint;
				else p = textPaint;
				canvas.drawText(AppRegistry.getForecast().getDayName(i), w/numDays*i + 4, h*0.6F, p);

				/** Draw slots graph. **/
				for (int j=0; j<numTimeSlotsForThisDay; j++)  {
					if (i == AppRegistry.getForecast().getDayIndex() && j == AppRegistry.getForecast().getSlotIndex())	{
						// Circle x is the day start plus (j+1)*dayWidth/(slots+1). With dayWidth
						// 106 and 4 slots the offsets are 21, 42, 63 and 84.
						canvas.drawCircle(	w/numDays*i  + ((j+1)*(w/numDays))/(numTimeSlotsForThisDay+1), h*0.85F, 2, 		highlightPaint);
					}

					else {
						canvas.drawCircle(	w/numDays*i  + ((j+1)*(w/numDays))/(numTimeSlotsForThisDay+1), h*0.85F, 2, 		gridPaint);
					}
				}
			}
		} catch (Exception e) {}

		/** Draw current day and hour. **/
		String dateString;
		try {
			dateString = 	context.getString(R.string.day) + ": " +
					AppRegistry.getForecast().getDateString()  +  " / " + context.getString(R.string.from) + " " + AppRegistry.getForecast().getStartTime() + " " +
					context.getString(R.string.to) 		+ " " + AppRegistry.getForecast().getEndTime();
		} catch (Exception e) {
			dateString= 	context.getString(R.string.loading);
		}
		// The baseline sits just below the text's size, so the line fits at any density.
		canvas.drawText(dateString, 4, textPaint.getTextSize() + 2,textPaint);
	}
}
