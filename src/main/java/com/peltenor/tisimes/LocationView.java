/*
 * Draws the location box: a rounded rectangle with a vertical gradient and a frame, holding the
 * current municipality's name and, below it, its province in parentheses. The text is read from
 * the location tracker in AppRegistry on every draw, so refresh only needs to invalidate the view.
 */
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
 * Location information box.
 */
public class LocationView extends View {
	private Context context;

	private Paint fillPaint;
	private Paint strokePaint;
	private Paint textPaint;

	private void initPaints() {
		fillPaint	= new Paint();
		// Text size scales with screen density, so 16 becomes 32 pixels at density 2. The stroke
		// width of 4 is not scaled.
		float density =	getResources().getDisplayMetrics().density;

		strokePaint		= new Paint();
		strokePaint.setColor		(Color.argb(255, 146, 177, 214));
		strokePaint.setStyle		(Paint.Style.STROKE);
		strokePaint.setStrokeWidth	(4);

		textPaint		= new Paint();
		textPaint.setTextSize		(density *16);
		textPaint.setColor			(Color.WHITE);
	}

	public LocationView(Context c, AttributeSet as) {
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
		// The gradient runs from the bottom (y = h) to the top: dark for the lower 75% of the
		// height, then lightening toward the top edge.
		fillPaint.setShader(new LinearGradient(0, h, 0, 0, colors, positions, Shader.TileMode.MIRROR));
		canvas.drawRoundRect(new RectF(0, 0, w, h), 10, 10, fillPaint);

		/** Frame. **/
		canvas.drawRoundRect(new RectF(0, 0, w, h), 10, 10, strokePaint);

		/** Obtain location text. **/
		String townText, provinceText;
		// Any exception in these lookups shows the loading string on both lines instead.
		try {
			townText		= AppRegistry.getLocationTracker().getMunicipality().getName();
			provinceText  = "(" + AppRegistry.getLocationTracker().getMunicipality().getProvince() + ")";
		} catch (Exception e) {
			townText	  = context.getString(R.string.loading);
			provinceText =  context.getString(R.string.loading);
		}

		/** Draw location information. **/
		canvas.drawText(townText, 	0.03F * w, 0.45F *  h, textPaint);
		// The text starts at 3% of the width, with baselines at 45% and 85% of the height. A 300
		// by 100 box puts them at x 9, y 45 and y 85.
		canvas.drawText(provinceText, 0.03F * w, 0.85F *  h, textPaint);

	}

}
