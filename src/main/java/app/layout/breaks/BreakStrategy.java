package app.layout.breaks;

import app.layout.paging.LayoutInput;

/**
 * Decides where the breaks of a layout fall.
 */
public interface BreakStrategy {

	/**
	 * @return the 1-based positions at which a new part starts, beginning with 1
	 */
	long[] computeBreaks(LayoutInput layout);
}
