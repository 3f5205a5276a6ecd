/*
 * Draws the forecast card: a gradient background, frame, grid lines, the weather icon and
 * description near the top, and the minimum and maximum temperatures in the lower boxes, all read
 * from AppRegistry.getForecast on each draw. Positions are fractions of the view's width and
 * height. The x fractions and the swipe direction are package-visible, and each swipe queues a
 * PrevisionAnimation for this view on one shared single-thread executor.
 */
package com.peltenor.tisimes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.peltenor.tifaces.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Weather prevision.
 */
public class PrevisionView extends View {
	private Context 	context;

	private Paint fillPaint;
	private Paint strokePaint;
	private Paint textPaint;
	private Paint maxPaint;
	private Paint minPaint;

	/**
	 * Fractions of width (x) and height (y). A fraction of 0.5 means the middle.
	 */
	float iconX; private float iconY;
	float titleX; private float titleY;
	float minX; private float minY;
	float maxX; private float maxY;

	private boolean touching;
	private float   touchStartX;
	/**
	 * Set to 1 for a swipe to the right, and to -1 otherwise.
	 */
	int 			direction;
	/**
	 * Runs the swipe animations one after another, so two never move the positions or the slot at
	 * once.
	 */
	private static final ExecutorService animations = Executors.newSingleThreadExecutor();

	private void initPaints() {
		fillPaint	= new Paint();
		float density =	getResources().getDisplayMetrics().density;

		strokePaint		= new Paint();
		strokePaint.setColor		(Color.argb(255, 146, 177, 214));
		strokePaint.setStyle		(Paint.Style.STROKE);
		strokePaint.setStrokeWidth	(4);

		textPaint		= new Paint();
		textPaint.setTextSize		(density * 20);
		textPaint.setColor			(Color.WHITE);

		maxPaint = new Paint();
		maxPaint.setTextSize(density * 45);
		maxPaint.setTypeface(Typeface.create("Helvetica", Typeface.BOLD));
		maxPaint.setColor(Color.rgb(119, 119, 255));

		// The copy is taken while maxPaint is still blue (119,119,255), so min stays blue and max
		// turns red on the next line.
		minPaint = new Paint(maxPaint);
		maxPaint.setColor(Color.rgb(255, 85, 85));



	}

	public PrevisionView(Context c, AttributeSet as) {
		super(c, as);
		this.context = c;
		// The icon and title start centred horizontally. The minimum sits at the left near the
		// bottom, and the maximum begins at 63% of the width.
		iconX			= 0.5F;
		iconY			= 0.12F;
		titleX			= 0.5F;
		titleY			= 0.1F;
		minX				= 0.03F;
		minY				= 0.93F;
		maxX				= 0.63F;
		maxY				= 0.93F;

		touching			= false;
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
		int colors[] = {
				Color.argb(255, 37, 64, 97),
				Color.argb(255, 37, 64, 97),
				Color.argb(255, 125, 154, 191),
				Color.argb(255, 125, 154, 191),
				Color.argb(255, 37, 64, 97)};
		float positions[] = {0F,
				0.1F,
				0.55F,
				0.85F,
				1F};
		// From the bottom up: dark to 10%, lightening to 55%, light until 85%, then dark again at
		// the top.
		fillPaint.setShader(new LinearGradient(0, h, 0, 0, colors, positions, Shader.TileMode.MIRROR));


		String minTemp, maxTemp, weatherCode, weatherString;

		/** Check if there is prevision and then obtain prevision information. **/
		try {
			// A degree sign is appended, so a minimum of 12 shows as "12º".
			minTemp 	  	= AppRegistry.getForecast().getDayMin()   + "º";
			maxTemp 		= AppRegistry.getForecast().getDayMax() + "º";
			weatherCode	= AppRegistry.getForecast().getIcon();
			weatherString	= AppRegistry.getForecast().getDescription();
		} catch (Exception e) {
			minTemp				= context.getString(R.string.loading); 
			maxTemp 				= context.getString(R.string.loading); 
			// When the forecast is missing or throws, the "qst" icon and "..." title are used.
			weatherCode			= "qst";
			weatherString		= "...";
		}

		/** If weather icon is not available. **/
		weatherCode = "".equals(weatherCode) ? "qst" : weatherCode; 


		/** Retrieve weather image icon from drawable. **/
		int resID = context.getResources().getIdentifier("i" + weatherCode , "drawable", context.getPackageName());
		// The drawable is looked up by the name "i" plus the code, so the fallback code draws the
		// drawable named iqst.
		Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), resID);

		/** Copy icon at its original size. **/
		int iconWidth = iconBitmap.getWidth();
		// Scaling to the bitmap's own width and height gives a copy at the original size.
		iconBitmap = Bitmap.createScaledBitmap(iconBitmap, iconWidth,
				iconBitmap.getHeight(), true);	

		/** Draw frame. **/
		canvas.drawRoundRect(new RectF(0, 0, w, h), 10, 10, fillPaint);
		// The frame is stroked over the filled background.
		canvas.drawRoundRect(new RectF(0, 0, w, h), 10, 10, strokePaint);

		/** Cuadricula. **/
		canvas.drawLine(	w * 0, 	h * 0.7F, 	w * 0.4F,	h * 0.7F,	strokePaint);
		// These lines draw a horizontal rule at 70% of the height, with a gap between 40% and 60%
		// of the width, and two verticals down from the gap's edges that box in the middle.
		canvas.drawLine(	w * 0.6F, 	h * 0.7F, 	w * 1,		h * 0.7F,	strokePaint);
		canvas.drawLine(	w * 0.4F, 	h * 0.7F, 	w * 0.4F,	h * 1,		strokePaint);
		canvas.drawLine(	w * 0.6F, 	h * 0.7F, 	w * 0.6F,	h * 1,		strokePaint);

		/** Draw temperature icon. **/
		canvas.drawText(minTemp,	minX*w, minY*h, minPaint);
		canvas.drawText(maxTemp,	maxX*w, maxY*h, maxPaint);
		// The left edge is moved back by half the icon width to centre it. With w = 400 and a
		// 64-pixel icon, it starts at 168.
		canvas.drawBitmap(iconBitmap,	iconX*w - iconWidth*1.0f/2, iconY*h, null);
		// The title is centred the same way, using its measured width.
		canvas.drawText(weatherString, 	titleX*w - textPaint.measureText(weatherString)/2, titleY*h, textPaint);


		/** Draw separators. **/
		canvas.drawRect(  	new RectF(0.41F*w,    0.7F*h, 0.59F*w, 0.99F*h), fillPaint);
		// The labels sit at 65% of the height, just above the rule at 70%.
		canvas.drawText("MIN.", 0.1F*w,  0.65F*h, 	textPaint);
		canvas.drawText("MAX.", 0.75F*w, 0.65F*h, 	textPaint);
		// The frame is drawn again last, so the filled separator rectangle drawn just before
		// cannot cover its edge.
		canvas.drawRoundRect(new RectF(0, 0, w, h), 10, 10, strokePaint);

	}

	/** If touched swipe days. **/
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float xEvent = event.getX();

		// The press position is kept so the release can be compared with it.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			touching = true;

			touchStartX = xEvent;

		}

		else if(event.getAction() == MotionEvent.ACTION_UP) {
			// A release to the right of the press gives 1. A press at 100 and release at 250 gives
			// 1, and an equal x gives -1.
			touching = false;

			/** Swipe direction. **/

			if (xEvent > touchStartX)
				direction = 1; else direction = -1;

			/** Animation call. **/
			animations.execute(new PrevisionAnimation(this));
		}


		// Returning true consumes the down event, so the view also gets the matching up event.
		return true;
	}
}
