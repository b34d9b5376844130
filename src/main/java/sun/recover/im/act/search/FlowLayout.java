/*
 * Shows saved search terms as chips that wrap into rows. flushUi reads the cached history string,
 * splits it into bracketed terms and adds one NXt per term, tagged with that term. Tapping a chip
 * copies its term into the current SearchAct. onMeasure sizes the children and works out the total
 * height. onLayout then places them left to right using the totalWidth that onMeasure stored, so
 * it depends on a measure pass having run first.
 */
package sun.recover.im.act.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.utils.ACache;

public class FlowLayout extends ViewGroup {
    private int totalWidth=0;
    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void flushUi(){
        removeAllViews();
        final String result= ACache.get(getContext()).getAsString(USerUtils.getSeeHistory());
        // This is a one-element array so the anonymous listeners can rewrite the shared string.
        // Each removal then starts from the value left by the previous one.
        final String[] latest = {result};
        if(!TextUtils.isEmpty(result)){
            // Splits the stored string at "][" boundaries, then strips every "[" from each piece.
            String history [] =  result.split("]\\[");
            for(int i=0;i<history.length;i++){
                if(TextUtils.isEmpty(history[i])) continue;
                final String his = history[i].replaceAll("\\[","");
                NXt nXt=new NXt(getContext(),his,new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for(int l=0;l<getChildCount();l++){
                            View mv = getChildAt(l);
                            // Matches chips by the tag set below. If a term appears twice, replace
                            // drops every copy from the string, but only the first matching chip
                            // is removed.
                            if(mv.getTag().equals(his)){
                                String newValue = latest[0].replace("["+his+"]","");
                                latest[0] = newValue;
                                ACache.get(getContext()).put(SearchAct.class.getSimpleName(),newValue);
                                removeViewAt(l);
                                break;
                            }
                        }
                    }
                });
                nXt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Does something only when the front activity in BaseStack is a SearchAct.
                        Activity activity =  BaseStack.newIntance().currentActivity();
                        if(activity instanceof SearchAct){
                            ((SearchAct) activity).setEditext(his);
                        }
                    }
                });
                nXt.setTag(his);
                addView(nXt);
            }
        }
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A child that would end past totalWidth-20 starts a new row, moved down by its own height
        // plus 10. Example with totalWidth 300 and chips 120 wide: the first chip sits at x=0. The
        // second sits at x=140 and ends at 260, which is within 280. The third would end at 400,
        // so it wraps to x=0.
        int i = getChildCount();
        int newL = 0;
        int row=0;
        int top=0;
        for(int m=0;m<i;m++){
            //获取结果 如果右边没有剩余位置 那么需要换行
            int measuredWidth = getChildAt(m).getMeasuredWidth()+newL;
            if(measuredWidth>totalWidth-20){
                newL = 0;
                row++;
                top+=getChildAt(m).getMeasuredHeight()+10;
            }
            getChildAt(m).layout(newL,top,newL+getChildAt(m).getMeasuredWidth(),top+getChildAt(m).getMeasuredHeight());
            newL+=getChildAt(m).getMeasuredWidth()+20;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // totalWidth includes padding, while the children are measured against the padding-reduced
        // size.
        totalWidth= MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight= MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int count = getChildCount();
//先测量所有的孩子
        int totalLineWidth=0;
        int totalHeightLoc =0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // An EXACTLY parent size becomes AT_MOST, so chips wrap their content instead of
            // filling the row.
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
           int cu= child.getMeasuredWidth();
            // The first child opens the first row. Each later wrap adds another child height plus
            // 10, matching the spacing used in onLayout.
            if(i==0){
                totalHeightLoc+=child.getMeasuredHeight()+10;
            }
            if((totalLineWidth+cu)>(totalWidth-20)){
                totalHeightLoc+=child.getMeasuredHeight()+10;
                totalLineWidth=0;
            }
            totalLineWidth+=cu+20;
        }
        // With no children the height is 0, so an empty history takes no vertical space.
        if(count==0){
            setMeasuredDimension(totalWidth,0);
        }else{
            setMeasuredDimension(totalWidth,totalHeightLoc);
        }
    }
}
