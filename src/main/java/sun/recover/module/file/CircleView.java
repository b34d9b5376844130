/*
 * Circular progress indicator for a 0 to 100 percentage. It draws a full disc, then a pie wedge
 * that starts at twelve o'clock and grows clockwise in proportion to the value, then a slightly
 * smaller disc on top that leaves only a 15 px ring of the wedge showing. The value, with two
 * decimals and a percent sign, is centred inside. drawload sets the value and schedules a redraw;
 * all geometry comes from the measured width.
 */
package sun.recover.module.file;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.text.DecimalFormat;

import sun.recover.im.R;

public class CircleView extends View {

    RectF rectF;
    Paint drawBg;
    Paint bg1;
    Paint textPaint;
    Paint bg2;
    /**
     * Percentage shown, 0 to 100.
     */
    float vResult=0;

    /**
     * Set in onMeasure; the circle's size and centre come from the width only, so the drawing is
     * square whatever the height.
     */
    float width;

    DecimalFormat decimalFormat=new DecimalFormat("0.00");

    boolean isrun=true;

    public CircleView(Context context) {
        this(context,null);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }


    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bg1=getPaint(R.color.CCCCCC);
        bg2=getPaint(R.color.white);
        drawBg=getPaint(R.color.c1792FF);
        textPaint=getTextPaint2();

    }

    private Paint getPaint(int c){
        Paint paint=new Paint();
        // getColor(int, Theme) exists only from API 23; older devices need the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            paint.setColor(getResources().getColor(c, null));
        }else{
            paint.setColor(getResources().getColor(c));
        }
        paint.setAntiAlias(true);
        return paint;
    }

    private Paint getTextPaint2 () {
        Paint paint = new Paint();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            paint.setColor(getResources().getColor(R.color.black,null));
        } else {
            paint.setColor(getResources().getColor(R.color.black));
        }
        float size=getResources().getDimension(R.dimen.text12);
        paint.setTextSize(size);
        paint.setAntiAlias(true);
        return paint;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.drawCircle(width/2, width/2, width/2, bg1);
        // Converts percent to degrees: 25 gives a 90 degree sweep.
        float sweepa=vResult*360/100;
        // Start angle 270 is twelve o'clock, since Android angles run clockwise from three
        // o'clock; useCenter true fills a wedge rather than a stroke.
        canvas.drawArc(rectF,270,sweepa,true,drawBg);
        canvas.drawCircle(width/2, width/2, width/2-15, bg2);
        canvas.restore();

        String word=decimalFormat.format(vResult)+"%";
        float wordW=textPaint.measureText(word);
        float wordH=BitmapGenager.getFontHeight(textPaint);
        // The baseline sits half a line height below the centre, which roughly centres the text
        // vertically.
        canvas.drawText(word,width/2-wordW/2,width/2+wordH/2,textPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width=MeasureSpec.getSize(widthMeasureSpec);
        // Rebuilt on every measure, so onDraw depends on onMeasure having run first.
        rectF=new RectF(0,0,width,width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void drawload(float a){
        vResult=a;
        // postInvalidate may be called off the UI thread, so drawload works from download progress
        // callbacks.
        postInvalidate();
    }
}
