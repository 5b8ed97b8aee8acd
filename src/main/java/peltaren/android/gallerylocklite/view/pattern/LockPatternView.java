/*
 * Draws a 3x3 grid of dots and turns a drag across them into an ordered list of Cell objects,
 * reporting progress to an OnPatternListener. onTouchEvent finds the dot under the finger with
 * hitCell, passes new dots to addCell, and redraws. ACTION_DOWN starts over, ACTION_UP hands a
 * copy of the result to onPatternDetected, and ACTION_CANCEL clears it. onDraw reads the same
 * pattern list and inProgress flag to draw the joining lines, a trailing line to the finger, and
 * concentric rings whose count and stroke depend on the style index. All geometry comes from
 * cellSize.
 */
package peltaren.android.gallerylocklite.view.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 패턴 입력 뷰: 점을 이어 그린 순서가 패턴이 된다.
 */
public class LockPatternView extends View {
	/** 패턴 스타일(PatternListDialog 의 순서)별 점 테두리 수 */
	private static final int[] POINT_RINGS = {3, 2, 3, 2, 4, 5};
	/** 패턴 스타일별 선 굵기 단계 */
	private static final int[] LINE_WEIGHTS = {2, 2, 1, 1, 3, 3};
	/** 점 하나를 누른 것으로 보는 반경 (칸 크기 대비) */
	private static final float HIT_RADIUS = 0.3f;
	private static final long VIBRATE_MILLIS = 30;

	/** 패턴의 한 점 (행, 열: 0 ~ 2) */
	public static final class Cell {
		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * There is one shared Cell per grid position. Cell has no equals, so pattern.contains compares
	 * identity, and each dot can join the pattern only once.
	 */
	private final Cell[][] cells = new Cell[3][3];
	private final List<Cell> pattern = new ArrayList<Cell>();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private Vibrator vibrator;
	/**
	 * The default style index 4 is also the fallback that setPattetnType uses for an index out of
	 * range.
	 */
	private int patternType = 4;
	private boolean pathHidden = false;
	private float touchX;
	private float touchY;
	/**
	 * This is true between ACTION_DOWN and ACTION_UP. While it is true, MOVE events may add dots
	 * and onDraw extends a line from the last dot to the touch point.
	 */
	private boolean inProgress = false;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				cells[row][column] = new Cell(row, column);
			}
		}
		dotPaint.setStyle(Paint.Style.STROKE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setColor(Color.parseColor("#4FC3F7"));
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** 점이 더해질 때 진동할 진동기 (null 이면 진동 없음) */
	public void setVibrator(Vibrator vibrator) {
		this.vibrator = vibrator;
	}

	/** 패턴 스타일 (PatternListDialog 의 항목 순서 0 ~ 5) */
	public void setPattetnType(int type) {
		// An index outside 0 to 5, such as -1 or 6, becomes 4, which keeps both style arrays in
		// bounds.
		this.patternType = (type >= 0 && type < POINT_RINGS.length) ? type : 4;
		invalidate();
	}

	/** 그린 경로를 보이지 않게 한다. */
	public void setPathHidden(boolean hidden) {
		this.pathHidden = hidden;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		inProgress = false;
		invalidate();
	}

	/** 패턴을 점 번호(행 * 3 + 열)의 문자열로 바꾼다. 예: ㄱ 자 = "0125" */
	public String patternToString(List<Cell> cells) {
		StringBuilder sb = new StringBuilder(cells.size());
		for (Cell cell : cells) {
			sb.append(cell.row * 3 + cell.column);
		}
		return sb.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// The view is always measured as a square, sized by the smaller of the two offered
		// dimensions.
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		// One grid cell is a third of the smaller padded side; for example, a 300x360 view with no
		// padding gives cells of 100.
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		return getPaddingTop() + cellSize() * (row + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		if (!pathHidden && !pattern.isEmpty()) {
			linePaint.setStrokeWidth(size * 0.04f * LINE_WEIGHTS[patternType]);
			Cell last = null;
			for (Cell cell : pattern) {
				if (last != null) {
					canvas.drawLine(centerX(last.column), centerY(last.row), centerX(cell.column), centerY(cell.row), linePaint);
				}
				last = cell;
			}
			if (inProgress) {
				// last cannot be null here, because the pattern is not empty.
				canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
			}
		}
		int rings = POINT_RINGS[patternType];
		float outer = size * HIT_RADIUS;
		// Each ring's stroke is half the spacing between rings; for example, an outer radius of 30
		// with 3 rings gives a stroke of 5 and radii of 30, 20 and 10.
		dotPaint.setStrokeWidth(outer / (rings * 2));
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				// When the path is hidden, the dot colors also give no hint of which dots were
				// chosen.
				boolean on = !pathHidden && pattern.contains(cells[row][column]);
				dotPaint.setColor(on ? Color.parseColor("#4FC3F7") : Color.WHITE);
				for (int ring = 0; ring < rings; ring++) {
					canvas.drawCircle(centerX(column), centerY(row), outer * (rings - ring) / rings, dotPaint);
				}
			}
		}
	}

	private Cell hitCell(float x, float y) {
		float size = cellSize();
		// The int cast truncates toward zero, so a touch slightly left of or above the padding
		// still maps to row or column 0. The distance check below then rejects it.
		int column = (int) ((x - getPaddingLeft()) / size);
		int row = (int) ((y - getPaddingTop()) / size);
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			return null;
		}
		float dx = x - centerX(column);
		float dy = y - centerY(row);
		// Only touches within HIT_RADIUS of a cell's size from its center count, for example 30 px
		// in a 100 px cell, so the gaps between dots select nothing.
		return dx * dx + dy * dy <= (size * HIT_RADIUS) * (size * HIT_RADIUS) ? cells[row][column] : null;
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			// a dot passed over on the way to the next one joins the pattern first
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.row - last.row;
			int dc = cell.column - last.column;
			// The skipped dot is added only when neither delta is 1, that is, each is 0 or 2 in
			// either direction. For example, going from (0,0) to (0,2) gives dr 0 and dc 2, so
			// (0,1) is added first. Going from (0,0) to (1,2) has dr 1, so nothing is inserted.
			if (Math.abs(dr) != 1 && Math.abs(dc) != 1) {
				Cell middle = cells[last.row + dr / 2][last.column + dc / 2];
				if (!pattern.contains(middle)) {
					pattern.add(middle);
				}
			}
		}
		pattern.add(cell);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_MILLIS);
		}
		if (listener != null) {
			// The listener gets a copy, so later changes to the pattern do not alter the list it
			// holds.
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		Cell cell = hitCell(touchX, touchY);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Every new touch discards the previous pattern, and the listener hears cleared
				// before start.
				pattern.clear();
				inProgress = true;
				if (listener != null) {
					listener.onPatternCleared();
					listener.onPatternStart();
				}
				if (cell != null) {
					addCell(cell);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving over a dot already in the pattern changes nothing, so the dots stay
				// unique.
				if (inProgress && cell != null && !pattern.contains(cell)) {
					addCell(cell);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (inProgress) {
					inProgress = false;
					// A drag that never touched a dot ends without a detection callback.
					if (!pattern.isEmpty() && listener != null) {
						listener.onPatternDetected(new ArrayList<Cell>(pattern));
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// clearPattern also resets inProgress, so no trailing line is drawn afterward.
				clearPattern();
				if (listener != null) {
					listener.onPatternCleared();
				}
				break;
		}
		invalidate();
		// The whole gesture is consumed while the view is enabled, so MOVE and UP events keep
		// arriving here.
		return true;
	}
}
