package app.testresult.rows;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.cardview.widget.CardView;

import app.testresult.listeners.DetailActionListener;
import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestComponent;
import epic.mychart.android.library.testresults.views.TestResultDetailItemGraphableComponent;
import epic.mychart.android.library.testresults.views.TestResultDetailItemPlainComponent;

import java.util.ArrayList;

/**
 * Section listing all components of a result in one flat card. Graphable components come first,
 * then plain ones, each group keeping the input order.
 */
public class ComponentListSection extends TestResultSection<ArrayList<TestComponent>> {

    public ComponentListSection(ArrayList<TestComponent> data, DetailActionListener listener) {
        super(data,listener);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public String getTitle(Context c) {
        return c.getString(R.string.wp_testdetail_componentstitle);
    }

    @Override
    public boolean shouldShow() {
        // data must be non-null.
        return data.size() > 0;
    }

    @Override
    public View createContent(Context c) {
        //partition the list into graphable and plain components
        ArrayList<TestComponent> graphable = new ArrayList<>();
        ArrayList<TestComponent> plain = new ArrayList<>();
        for (TestComponent component : data) {
            if (isGraphable(component)) {
                graphable.add(component);
            } else {
                plain.add(component);
            }
        }

        //create a layout view with dividers and vertical orientation
        LinearLayout layout = createDividerLayout(c);

        //add all graphable components
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        for (TestComponent component : graphable) {
            TestResultDetailItemGraphableComponent graph = new TestResultDetailItemGraphableComponent(c);
            graph.bindComponent(component);
            layout.addView(graph,params);
        }

        //add all plain components
        for (TestComponent component : plain) {
            TestResultDetailItemPlainComponent plainComp = new TestResultDetailItemPlainComponent(c);
            plainComp.bindComponent(component);
            layout.addView(plainComp,params);
        }

        //wrap our view in a flat card without rounded corners
        CardView cardWrapper = new CardView(c);
        cardWrapper.setRadius(0);
        cardWrapper.setUseCompatPadding(true);
        cardWrapper.setPreventCornerOverlap(true);
        cardWrapper.addView(layout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

        //return the wrapped layout
        return cardWrapper;

    }

    /**
     * A component is graphable only if value, high and low are all present, the range is strictly
     * positive, and the space needed around the value is at most four times the range.
     */
    public final boolean isGraphable(TestComponent component) {

        //bail if either value is empty, these must be present to graph
        if (Double.isNaN(component.getNumericValue()) || Double.isNaN(component.getNumericHigh()) || Double.isNaN(component.getNumericLow())) {
            return false;
        }

        //bail if range is invalid
        if (component.getNumericHigh() <= component.getNumericLow()) {
            return false;
        }

        //determine by the following criteria if we are able to graph...

        //range
        double r = component.getNumericHigh() - component.getNumericLow();

        //range buffer (%25 of the range)
        double b = r * .25;

        //calculate the space needed around the value and ensure it is no more than four times the range
        double d;
        if (component.getNumericValue() > component.getNumericHigh()) {
            d = b + (component.getNumericValue() - component.getNumericHigh());
        } else if (component.getNumericValue() < component.getNumericLow()) {
            // Example: low 10, high 20 gives r 10 and b 2.5. A value of -27.5 gives d 40 and is
            // graphable, while -28 gives d 40.5 and is not.
            d = b + (component.getNumericLow() - component.getNumericValue());
        } else {
            // In range, d is half the range, so any value inside the range is always graphable.
            d = b * 2.0;
        }

        return d <= r * 4.0;

    }
}
