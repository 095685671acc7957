package app.layout.breaks;

import java.util.Arrays;

import app.layout.paging.LayoutInput;
import app.layout.util.LongArrays;

public class BreakCalculator implements BreakStrategy {

	/**
	 * Accumulated share of the total after which a break is placed.
	 */
	private double threshold;
	
	public BreakCalculator(double threshold) {
		this.threshold = threshold;
	}

	@Override
	public long[] computeBreaks(LayoutInput layout) {
		// Position 1 always starts the result; a qualifying break on the first page is not added
		// again, though the running sum still resets.
		long[] result = new long[] {1};
		
		long[] pages = layout.getPageSizes();
		// Must be sorted ascending, since lookups use binary search.
		long[] allowedBreaks = layout.getBreakPoints();
		long total = layout.getMetrics().getTotal();
		
		double sum = 0;
		for (int i = 0; i < pages.length; i++) {
			sum = sum + (((double)pages[i]) / total);
			
			// only break at positions that are allowed (or anywhere if no list is given)
			if (sum >= threshold && (allowedBreaks == null || Arrays.binarySearch(allowedBreaks, i + 1) >= 0)) {
				if (i > 0) {
					result = LongArrays.append(result,i + 1);
				}
				sum = 0;
			}
		}

		return result;
	}

	

}
