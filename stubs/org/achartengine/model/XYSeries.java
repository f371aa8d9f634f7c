/*
 * Stand-in for the AChartEngine library, which no registry here serves: only the members that the
 * app's reports call, drawing plainly with android.graphics.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points in the order they were added.
 */
public class XYSeries {

    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) {
        // The stand-in draws no series titles.
    }

    public void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
