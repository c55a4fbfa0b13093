/*
 * Draws a recording schedule as a grid: a header row of column names, a left strip of hour labels,
 * and three narrow slots per column. Each slot holds colored bars for the first, second and third
 * periods of every RecordPlanItem in that column. onDraw paints row headers, column headers,
 * corner, grid and then blocks, so each later layer covers the earlier ones. Every draw method
 * works out its cell size from viewWidth and viewHeight divided by columnCount + 1 and rowCount +
 * 1, where the extra cell is the header. setTimes replaces the columns and their data,
 * setTimeInterval changes the row count, and both call invalidate to trigger a redraw.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.ids.alt.ArrayIdsAlt;

import com.mm.android.devicemodule.devicemanager_base.entity.TimeOfDay;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RecordScheduleView extends View {
    private int cornerColor = Color.rgb(0x65, 0x75, 0x87);
    private int backgroundColor = Color.rgb(0xB8, 0xC7, 0xD9);
    private int normalSlotColor = Color.rgb(0x40, 0xBB, 0x71);
    private int secondSlotColor = Color.rgb(0xFF, 0x8C, 0x15);
    private int thirdSlotColor = Color.rgb(0xEA, 0x50, 0x50);

    private int gridColor = Color.rgb(0xB1, 0xB1, 0x94);
    private int lightLineColor = Color.rgb(0xFF, 0xFF, 0xFF);
    private int headerTextColor = Color.rgb(0xFF, 0xFF, 0xFF);
    private int headerColor = Color.rgb(0x43, 0x52, 0x64);
    private int rowTextColor = Color.rgb(0xFF, 0xFF, 0xFF);
    private int rowHeaderColor = Color.rgb(0x9b, 0xad, 0xc2);

    /**
     * Hours per row; rowCount is derived from it as 24 / timeInterval.
     */
    private int timeInterval = 2;
    private int rowCount = 0;
    private int columnCount = 0;
    private int viewWidth;
    private int viewHeight;

    private int headerTextSize = 0;
    private int rowTextSize = 0;

    /**
     * Column labels, which drawRecordBlocks also uses as keys into timeSlots. They stay blank
     * until setTimes replaces them with the map's keys.
     */
    private String[] groupNames = new String[]{" ", " ", " ", " ", " ", " ", " "};

    /**
     * Plan items per column name. The field is null until setTimes receives a non-empty map, and
     * drawRecordBlocks draws nothing while it is null.
     */
    private Map<String, List<RecordPlanItem>> timeSlots = null;

    public RecordScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the layout size as plain integers, defaulting to 250. onSizeChanged overwrites
        // both values with the measured size.
        viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", 250);
        viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", 250);
        this.setBackgroundColor(backgroundColor);

        // The column count starts as the number of entries in the week string array and changes
        // only when setTimes is called.
        columnCount = context.getResources().getStringArray(ArrayIdsAlt.week).length;
        // Integer division: an interval of 2 gives 12 rows, and 5 gives 4 rows, labelled 00:00 to
        // 24:00.
        rowCount = 24 / timeInterval;
    }

    private void drawColumnHeaders(Canvas canvas) {
        // One extra column is reserved for the hour-label strip: a view 800 px wide with 7 columns
        // gives cells 100 px wide.
        float cellWidth = (float) viewWidth / (float) (columnCount + 1);
        float cellHeight = (float) viewHeight / (float) (rowCount + 1);
        Paint pRect = new Paint();

        pRect.setAntiAlias(true);
        pRect.setStyle(Paint.Style.FILL);
        pRect.setColor(headerColor);
        canvas.drawRect(0, 0, viewWidth, cellHeight, pRect);

        headerTextSize = (int) (cellHeight / 3);
        pRect.setStyle(Paint.Style.FILL);
        pRect.setColor(headerTextColor);
        pRect.setTextAlign(Paint.Align.CENTER);
        pRect.setTextSize(headerTextSize);
        Paint.FontMetrics fm = pRect.getFontMetrics();
        float ffs = (fm.bottom - fm.top);
        // Baseline that roughly centers the text vertically: with cellHeight 60 and a text height
        // of 24, the baseline is at 42.
        float fff = (cellHeight + ffs) / 2.0f;
        for (int i = 0; i < columnCount; i++) {
            // The midpoint of grid column i+1 is ((i+1)w + (i+2)w) / 2 = (i+1.5)w. With w = 100
            // and i = 0 this gives 150; the int shift floors odd sums.
            canvas.drawText(groupNames[i], (int) ((i + 1) * cellWidth + (i + 2) * cellWidth) >> 1, fff, pRect);
        }
    }

    private void drawGrid(Canvas canvas) {
        Paint pLine = new Paint();
        pLine.setFlags(Paint.ANTI_ALIAS_FLAG);
        pLine.setAntiAlias(true);
        pLine.setColor(gridColor);
        pLine.setStrokeWidth(1);
        pLine.setStyle(Paint.Style.STROKE);

        float cellWidth = (float) viewWidth / (float) (columnCount + 1);
        float cellHeight = (float) viewHeight / (float) (rowCount + 1);

        Paint pLine0 = new Paint();
        pLine0.setFlags(Paint.ANTI_ALIAS_FLAG);
        pLine0.setAntiAlias(true);
        pLine0.setColor(Color.rgb(0x69, 0x80, 0x9E));
        pLine0.setStrokeWidth(1);
        pLine0.setStyle(Paint.Style.STROKE);

        Paint pLine1 = new Paint();
        pLine1.setFlags(Paint.ANTI_ALIAS_FLAG);
        pLine1.setAntiAlias(true);
        pLine1.setColor(Color.rgb(0x69, 0x80, 0x9E));
        pLine1.setStrokeWidth(1);
        pLine1.setStyle(Paint.Style.STROKE);

        Paint pRect = new Paint();
        pRect.setAntiAlias(true);
        pRect.setStyle(Paint.Style.FILL);
        pRect.setColor(backgroundColor);
        float scaleDivi = 0;
        // Each day column is cut into three equal slots, one for each period of a RecordPlanItem.
        scaleDivi = cellWidth / 3.0f;
        float scaleDiv2 = 2.0f * scaleDivi;
        // vertical: each day column is split into three slots
        for (int i = 1; i <= columnCount; i++) {
            float x = i * cellWidth;
            float y = cellHeight;
            // The part of the divider inside the header uses the darker header paint; the part
            // below it uses gridColor.
            canvas.drawLine(x, 0, x, y, pLine0);
            canvas.drawLine(x, y, x, viewHeight, pLine);
            canvas.drawLine(x + scaleDivi, y, x + scaleDivi, viewHeight, pLine);
            canvas.drawLine(x + scaleDiv2, y, x + scaleDiv2, viewHeight, pLine);
            // Repaints the first slot with the background color; drawRecordBlocks runs later and
            // draws its bars on top.
            canvas.drawRect(x, y, x + scaleDivi, viewHeight, pRect);
        }
        // horizontal
        for (int i = 1; i <= rowCount; i++) {
            float x = cellWidth;
            float y = i * cellHeight;
            // Row lines use a separate paint across the hour-label strip and gridColor across the
            // day columns.
            canvas.drawLine(0, y, x, y, pLine1);
            canvas.drawLine(x, y, viewWidth, y, pLine);
        }

        // lighter lines drawn one pixel beside the darker ones
        pLine.setColor(lightLineColor);
        // The header and row-label parts of the grid get their own lighter shades for this second
        // pass.
        pLine0.setColor(Color.rgb(0x71, 0x71, 0x6C));
        pLine1.setColor(Color.rgb(0xB6, 0xB6, 0xB0));

        // vertical
        for (int i = 1; i <= columnCount; i++) {
            float x = i * cellWidth + 1;
            float y = cellHeight;
            canvas.drawLine(x, 0, x, y, pLine0);
            canvas.drawLine(x, y, x, viewHeight, pLine);
            canvas.drawLine(x + scaleDivi, y, x + scaleDivi, viewHeight, pLine);
            canvas.drawLine(x + scaleDiv2, y, x + scaleDiv2, viewHeight, pLine);
        }
        // horizontal
        for (int i = 1; i <= rowCount; i++) {
            float x = cellWidth;
            float y = i * cellHeight + 1;
            canvas.drawLine(0, y, x, y, pLine1);
            canvas.drawLine(x, y, viewWidth, y, pLine);
        }
    }

    private void drawCorner(Canvas canvas) {
        float cellWidth = (float) viewWidth / (float) (columnCount + 1);
        float cellHeight = (float) viewHeight / (float) (rowCount + 1);
        Paint pRect = new Paint();
        pRect.setAntiAlias(true);
        pRect.setStyle(Paint.Style.FILL);
        pRect.setColor(cornerColor);
        // The header row and the hour-label strip were both painted full length earlier, so this
        // covers the top-left cell where they overlap.
        canvas.drawRect(0, 0, cellWidth, cellHeight, pRect);
    }

    private void drawRowHeaders(Canvas canvas) {
        float cellWidth = (float) viewWidth / (float) (columnCount + 1);
        float cellHeight = (float) viewHeight / (float) (rowCount + 1);
        Paint pRect = new Paint();
        pRect.setAntiAlias(true);
        pRect.setStyle(Paint.Style.FILL);
        pRect.setColor(rowHeaderColor);
        // Fills the whole left strip top to bottom; drawColumnHeaders runs next and paints over
        // its top cell.
        canvas.drawRect(0, 0, cellWidth, viewHeight, pRect);

        rowTextSize = (int) (cellHeight / 3);
        pRect.setStyle(Paint.Style.FILL);
        pRect.setColor(rowTextColor);
        pRect.setTextAlign(Paint.Align.CENTER);
        pRect.setTextSize(rowTextSize);
        Paint.FontMetrics fm = pRect.getFontMetrics();
        // Offset below each grid line equal to two thirds of the text height, so the label sits
        // just under its line.
        float fff = (fm.bottom - fm.top) / 3.0f * 2;

        // There are rowCount + 1 labels. Label i sits just below y = (i+1)*cellHeight, which is
        // the grid line for hour i*24/rowCount.
        for (int i = 0; i <= rowCount; i++) {
            String time = formatHour(i);
            canvas.drawText(time, (int) cellWidth >> 1, (int) (i * cellHeight + cellHeight) + fff, pRect);
        }
    }

    private void drawRecordBlocks(Canvas canvas) {
        // Nothing is drawn until setTimes has supplied data.
        if (timeSlots == null) {
            return;
        }

        float cellWidth = (float) viewWidth / (float) (columnCount + 1);
        float cellHeight = (float) viewHeight / (float) (rowCount + 1);

        Paint pRect = new Paint();
        pRect.setAntiAlias(true);
        pRect.setStyle(Paint.Style.FILL);

        float scaleDivi = 0;
        scaleDivi = cellWidth / 3.0f;
        float scaleDiv2 = 2.0f * scaleDivi;

        // seconds of the day are mapped onto the grid height below the header row
        for (int i = 0; i < groupNames.length; i++) {
            if (groupNames[i] != null) {
                // After setTimes, groupNames holds exactly the map's keys, so each lookup finds
                // that column's list.
                List<RecordPlanItem> items = timeSlots
                        .get(groupNames[i]);
                for (RecordPlanItem item : items) {
                    if (item.firstPeriod != null) {
                        TimeOfDay startTime = item.firstPeriod.start;
                        TimeOfDay endTime = item.firstPeriod.end;

                        // Maps seconds of the day onto the height below the header. With
                        // viewHeight 1300 and cellHeight 100, the 1200 px span at 06:00 (21600 s)
                        // gives 100 + 21600 × 1200 / 86400 = 400.
                        float startY = cellHeight
                                + (startTime.toSeconds() * (viewHeight - cellHeight) / 86400);
                        float endY = cellHeight
                                + (endTime.toSeconds() * (viewHeight - cellHeight) / 86400);
                        // The ±0.5 insets keep the bar off the grid lines. This first slot starts
                        // at the column's left edge; the second adds scaleDivi and the third adds
                        // scaleDiv2.
                        float startX = (i + 1) * cellWidth + 0.5f;
                        pRect.setColor(normalSlotColor);
                        canvas.drawRect(startX, startY, startX + scaleDivi - 0.5f, endY, pRect);
                    }
                    if (item.secondPeriod != null) {
                        TimeOfDay startTime = item.secondPeriod.start;
                        TimeOfDay endTime = item.secondPeriod.end;

                        float startY = cellHeight
                                + (startTime.toSeconds() * (viewHeight - cellHeight) / 86400);
                        float endY = cellHeight
                                + (endTime.toSeconds() * (viewHeight - cellHeight) / 86400);
                        float startX = (i + 1) * cellWidth + scaleDivi + 0.5f;
                        pRect.setColor(secondSlotColor);
                        canvas.drawRect(startX, startY, startX + scaleDivi - 0.5f, endY, pRect);
                    }
                    if (item.thirdPeriod != null) {
                        TimeOfDay startTime = item.thirdPeriod.start;
                        TimeOfDay endTime = item.thirdPeriod.end;

                        float startY = cellHeight
                                + (startTime.toSeconds() * (viewHeight - cellHeight) / 86400);
                        float endY = cellHeight
                                + (endTime.toSeconds() * (viewHeight - cellHeight) / 86400);
                        float startX = (i + 1) * cellWidth + scaleDiv2
                                + 0.5f;
                        pRect.setColor(thirdSlotColor);
                        canvas.drawRect(startX, startY, startX + scaleDivi - 0.5f, endY, pRect);
                    }
                }
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: each later call paints over part of what came before.
        drawRowHeaders(canvas);
        drawColumnHeaders(canvas);
        drawCorner(canvas);
        drawGrid(canvas);
        drawRecordBlocks(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Every draw method reads these values, so the constructor's attribute values apply only
        // until the first layout.
        viewWidth = w;
        viewHeight = h;
    }

    public void setTimeInterval(int interval) {
        // Zero or negative values are ignored, which keeps 24 / timeInterval from dividing by
        // zero. An interval above 24 gives rowCount 0, a case formatHour handles.
        if (interval <= 0) {
            return;
        }

        timeInterval = interval;
        rowCount = 24 / timeInterval;
        invalidate();
    }

    public void setTimes(Map<String, List<RecordPlanItem>> timeSlots) {
        // A null or empty map is ignored, and the previous columns and data stay in place.
        if ((timeSlots == null) || timeSlots.isEmpty()) {
            return;
        }
        // Columns follow the map's iteration order, one per key.
        String[] names = new String[timeSlots.size()];

        int i = 0;
        for (Map.Entry<String, List<RecordPlanItem>> entry : timeSlots.entrySet()) {
            names[i++] = entry.getKey();
        }
        this.groupNames = names;
        // Column widths in every draw method follow this count, so the grid re-splits to fit the
        // number of keys.
        this.columnCount = names.length;
        this.timeSlots = timeSlots;
        invalidate();
    }

    /**
     * Formats the start time of a row as "HH:00".
     *
     * @param hour row index
     * @return string
     */
    private String formatHour(int hour) {
        // Label i shows hour i × 24 / rowCount. With interval 5, rowCount is 4, so labels step by
        // 6 hours: 00:00, 06:00 … 24:00. When rowCount is 0, the label is always 00:00.
        return String.format(Locale.US, "%02d:00", rowCount == 0 ? 0 : hour * 24 / rowCount);
    }
}
