package peltaren.android.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import peltaren.android.common.R;

/**
 * 둥근 이미지뷰
 */
public class RoundedImageView extends ImageView {

	// 네개의 모서리에 적용할 반경
	private float cornerRadius;

	/**
	 * 둥근 이미지뷰 생성자 메소드
	 * @param context
	 */
	public RoundedImageView(Context context) {
		super(context);
		initialize();
	}

	/**
	 * 둥근 이미지뷰 생성자 메소드
	 * @param context
	 * @param attrs
	 */
	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getXMLAttribute(context, attrs);
		initialize();
	}

	/**
	 * 둥근 이미지뷰 생성자 메소드
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getXMLAttribute(context, attrs);
		initialize();
	}

	/**
	 * HW 가속 설정
	 */
	private void initialize() {
		// The software layer is needed because canvas.clipPath is not supported under hardware
		// acceleration on some API levels. setLayerType does not exist below Honeycomb, hence the
		// version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * XML 속성 얻기
	 * @param context
	 * @param attrs
	 */
	private void getXMLAttribute(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedView);
		// Index 0 is the first attribute of the RoundedView styleable. If it is absent the radius
		// is 0, which turns rounding off.
		cornerRadius = a.getDimension(0, 0);
		a.recycle();
	}

	/**
	 * 모서리 반경 지정
	 * @param radius
	 */
	public void setCornerRadius(int radius) {
		// The radius is in pixels. No invalidate is called, so it takes effect on the next draw.
		cornerRadius = radius;
	}

	/**
	 * DRAW
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The view clips only when there is a drawable and the radius is positive. Otherwise it
		// draws as a plain ImageView.
		if (this.getDrawable() != null && cornerRadius > 0) {
			Path clipPath = new Path();
			RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
			clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
			// The clip must be set before super.onDraw so the image is painted inside the rounded
			// rectangle.
			canvas.clipPath(clipPath);
		}

		super.onDraw(canvas);
	}
}
