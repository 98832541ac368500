package com.drarefen.chartlib.renderer;

/**
 * A renderer that keeps its gradient between two drawings.
 */
public interface GradientLinearChartRenderer extends LinearChartRenderer
{
	/**
	 * Drops the kept gradient, so the next drawing builds it again (after the colours or the
	 * chart area changed).
	 */
	void reset();
}
