package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.devicemodule.devicemanager_base.entity.BoundPair;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeOfDay;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Displays detection time periods per column on a time grid.
 */
public class DetectView extends View {

    private int viewWidth;
    private int viewHeight;
	// Background color
	private int backgroundColor = Color.rgb(225, 222, 214);
	// Detected time color
	private int barColor = Color.rgb(241, 171, 101);
	// Grid line color
	private int lineColor = Color.rgb(229, 180, 125);
	// Grid line shadow color
	private int gridLineColor = Color.rgb(202, 202, 183);
	// Header text color
	private int whiteColor = Color.rgb(255, 255, 255);
	// Header background color
	private int darkTextColor = Color.rgb(105, 105, 97);
	// Side label text color
	private int labelTextColor = Color.rgb(255, 255, 255);
	// The left text background color
	private int grayColor = Color.rgb(169, 168, 158);
	// Detection time transparency
	private int barAlpha = 220;
	// Time period 	
	private int timeInterval = 2;
	// Line number	
	private int lineCount = 0;
	// Content column number	
	private int columnCount = 0;
	// Title font size
	private int titleFontSize = 0;
	// Leftmost time axis labels the font size
	private int leftFontSize = 0;
	private String[] titleArray = new String[] { " ", " ", " ", " ", " ", " ",
			" " };
	private LinkedHashMap<String, List<BoundPair>> dataMap = null;

	public DetectView(Context context, AttributeSet attrs) {
		super(context, attrs);

          // These are only starting values. onSizeChanged replaces them with the measured size
          // before the first draw.
          viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", 250);
          viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", 250);

        this.setBackgroundColor(backgroundColor);

		columnCount = titleArray.length;
		// Integer division. An interval of 2 gives 12 rows, and an interval of 5 gives 4 rows. The
		// grid adds one more row for the header.
		lineCount = 24 / timeInterval;
	}

	private void drawHeader(Canvas canvas) {
		// Calculate the length of the title label should be the length
		float avgWidth = ( float )viewWidth /(columnCount + 1);
		float avgHeight = ( float )viewHeight / (lineCount + 1);

		Paint headerPaint = new Paint();
		headerPaint.setAntiAlias(true);
		headerPaint.setStyle(Paint.Style.FILL);
		headerPaint.setColor(darkTextColor);
		canvas.drawRect(0, 0, viewWidth, avgHeight, headerPaint);
		
		// Font size scales with the row height
		titleFontSize = (int) (avgHeight / 3);
		headerPaint.setStyle(Paint.Style.FILL);
		headerPaint.setColor(whiteColor);
		headerPaint.setTextAlign(Paint.Align.CENTER);
		headerPaint.setTextSize(titleFontSize);
		
		// To texts adapted to the font size and the size of the frame, the label text vertically centered in the box
		Paint.FontMetrics fontMetrics = headerPaint.getFontMetrics();
		float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
		float y = (avgHeight + fontTotalHeight) / 2;
		for (int column = 0; column < columnCount; column++) {
			// Centre of content cell "column": ((c+1)·w + (c+2)·w) / 2 = (c+1.5)·w. With w = 50,
			// column 0 is centred at x = 75.
			canvas.drawText(titleArray[column],
					(int)((column + 1) * avgWidth + (column + 2) * avgWidth) >> 1, y,
					headerPaint);
		}
	}

	private void drawGrid(Canvas canvas) {
		// Draw grid lines in the background color
		Paint backgroundPaint = new Paint();
		backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(lineColor);
		backgroundPaint.setStrokeWidth(1);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		// The same cell sizes as drawBars and the label methods, so lines, labels and bars line
		// up.
		float avgWidth = ( float )viewWidth / (columnCount + 1);
		float avgHeight = (  float )viewHeight/ (lineCount + 1);

		Paint tmp = new Paint();
		tmp.setFlags(Paint.ANTI_ALIAS_FLAG);
		tmp.setAntiAlias(true);
		tmp.setColor(Color.rgb(92, 92, 79));
		tmp.setStrokeWidth(1);
		tmp.setStyle(Paint.Style.STROKE);

		Paint tmpWhite = new Paint();
		tmpWhite.setFlags(Paint.ANTI_ALIAS_FLAG);
		tmpWhite.setAntiAlias(true);
		tmpWhite.setColor(Color.rgb(148, 148, 129));
		tmpWhite.setStrokeWidth(1);
		tmpWhite.setStyle(Paint.Style.STROKE);

		// Vertical lines in the background color
		for (int column = 1; column <= columnCount; column++) {
			float startX = column * avgWidth;
			float startY = 0;
			float endX = column * avgWidth;
			float endY = avgHeight;
			canvas.drawLine(startX, startY, endX, endY, tmp);
			startY = avgHeight;
			endY = viewHeight;
			canvas.drawLine(startX, startY, endX, endY, backgroundPaint);
		}
		// Horizontal lines with the background color
		for (int line = 1; line <= lineCount; line++) {
			float startX = 0;
			float startY = line * avgHeight;
			float endX = avgWidth;
			float endY = line * avgHeight;
			canvas.drawLine(startX, startY, endX, endY, tmpWhite);
			startX = avgWidth;
			endX = viewWidth;
			canvas.drawLine(startX, startY, endX, endY, backgroundPaint);
		}
		backgroundPaint.setColor(gridLineColor);
		tmp.setColor(Color.rgb(113, 113, 108));
		tmpWhite.setColor(Color.rgb(182, 182, 176));
		// Vertical lines below
		for (int column = 1; column <= columnCount; column++) {
			// A second, one-pixel-offset pass in the shadow colours gives each grid line a
			// two-tone edge.
			float startX = column * avgWidth + 1;
			float startY = 0;
			float endX = column * avgWidth + 1;
			float endY = avgHeight;
			canvas.drawLine(startX, startY, endX, endY, tmp);
			startY = avgHeight;
			endY = viewHeight;
			canvas.drawLine(startX, startY, endX, endY, backgroundPaint);
		}
		// Horizontal lines below
		for (int line = 1; line <= lineCount; line++) {
			float startX = 0;
			float startY = line * avgHeight + 1;
			float endX = avgWidth;
			float endY = line * avgHeight + 1;
			canvas.drawLine(startX, startY, endX, endY, tmpWhite);
			startX = avgWidth;
			endX = viewWidth;
			canvas.drawLine(startX, startY, endX, endY, backgroundPaint);
		}
	}
	
	
    private void drawCorner(Canvas canvas) {
        float avgWidth = ( float )viewWidth /
                (columnCount + 1);
        float avgHeight = ( float )viewHeight / (lineCount + 1);

        Paint headerPaint = new Paint();
        headerPaint.setAntiAlias(true);
        headerPaint.setStyle(Paint.Style.FILL);
        headerPaint.setColor(Color.rgb(116, 116, 107));
        canvas.drawRect(0, 0, avgWidth, avgHeight, headerPaint);
    }

	private void drawSideLabels(Canvas canvas) {
		// Calculate the length of the title label should be the length
		float avgWidth = ( float )viewWidth /
				(columnCount + 1);
		float avgHeight = (  float )viewHeight/ (lineCount + 1);
		
		// Draw the side label background
		Paint headerPaint = new Paint();
		headerPaint.setAntiAlias(true);
		headerPaint.setStyle(Paint.Style.FILL);
		headerPaint.setColor(grayColor);
		canvas.drawRect(0, 0, avgWidth, viewHeight, headerPaint);
		
		// Font size scales with the row height
		leftFontSize = (int) (avgHeight / 3);
		headerPaint.setStyle(Paint.Style.FILL);
		headerPaint.setColor(labelTextColor);
		headerPaint.setTextAlign(Paint.Align.CENTER);
		headerPaint.setTextSize(leftFontSize);
		
		// Offset the label text below each horizontal line according to the font height
		Paint.FontMetrics fontMetrics = headerPaint.getFontMetrics();
		float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
		// Each label sits two thirds of a font height below its horizontal line. Label n is drawn
		// under the line at (n+1)·rowHeight, which is where time n·24/lineCount hours falls in drawBars.
		float y = (fontTotalHeight)/3 * 2;
		for (int line = 0; line <= lineCount; line++) {
			canvas.drawText(formatHour(line),
					(int)(avgWidth) >> 1, (int)(line * avgHeight + avgHeight) + y,
					headerPaint);
		}	
	}
	
	/**
	 * Every title in titleArray needs a list in dataMap, otherwise iterating the missing list
	 * fails. setTimes takes both from the same map.
	 */
	private void drawBars(Canvas canvas) {
		if (dataMap == null) { 
			return;
		}
		float avgWidth = ( float )viewWidth /
				(columnCount + 1);
		float avgHeight = ( float )viewHeight /
				(lineCount + 1);
		
		Paint barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setColor(barColor);
		barPaint.setAlpha(barAlpha);
		for (int column = 0; column < titleArray.length; column++) {
			if (titleArray[column] == null) {
				continue;
			}
			List<BoundPair> pairs = dataMap.get(titleArray[column]);
			for (BoundPair pair : pairs) {
				TimeOfDay start = pair.start;
				TimeOfDay end = pair.end;
				// 86400 seconds per day
				float y = (start.toSecondOfDay() * (viewHeight - avgHeight)
						/ 86400.0F + avgHeight);
				float y1 = (end.toSecondOfDay() * (viewHeight - avgHeight)
						/ 86400.0F + avgHeight);
				// The one-pixel inset and the width of avgWidth - 2 keep the bar inside the grid
				// lines of its cell.
				float x = 1 + (column+1) * avgWidth;
				canvas.drawRect(x, y, x + avgWidth - 2, y1, barPaint);
			}
		}
	}

	/**
	 * View rendering methods
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Draw the side labels
		drawSideLabels(canvas);

		// Draw headers
		drawHeader(canvas);

        // Drawing order matters because later calls paint over earlier ones. The corner covers the
        // top of the label column and the header, and the grid and bars come last so they stay
        // visible.
        drawCorner(canvas);

		// Grid lines
		drawGrid(canvas);

		// Detection time bars
		drawBars(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {		
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
	}
	

	/**
	 * Sets the time period
	 * @param timeInterval
	 */
	public void setTimeInterval(int timeInterval) {
		// Zero or negative values are ignored, which avoids dividing by zero. Values above 24 give
		// lineCount 0, so only the header row is drawn.
		if (timeInterval <= 0) {
			return ;
		}
		this.timeInterval = timeInterval;
		this.lineCount = 24 / this.timeInterval;
		invalidate();
	}
	
	
	/**
	 * Set the time of cycle
	 * @param map
	 */
	@SuppressWarnings("unchecked")
	public void setTimes(LinkedHashMap<String, List<BoundPair>> map) {
		// Null or empty input keeps the current titles and data.
		if (map == null || map.isEmpty()) {
			return ;
		}
		
		// Column order follows the LinkedHashMap insertion order.
		String[] itemTitles = new String[map.size()];
		int index = 0;
		Iterator i = map.entrySet().iterator(); // Get an iterator
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			itemTitles[index] = (String) me.getKey();
			index++;
		}
		this.titleArray = itemTitles;
		this.columnCount = itemTitles.length;
		this.dataMap = map;
		invalidate();
	}
	
	
	private String formatHour(int line) {
		int minutes = lineCount == 0 ? 0 : line * 24 * 60 / lineCount;
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}
	
	
}
