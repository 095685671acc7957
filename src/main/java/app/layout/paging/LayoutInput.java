/*
 * Holds a layout's page sizes, the optional sorted positions where breaks may fall, and a Metrics
 * object whose total is summed once when the layout is built.
 */
package app.layout.paging;

import java.util.stream.LongStream;

/**
 * The pages of a layout, with the positions at which a break is allowed.
 */
public class LayoutInput {

	private final long[] pageSizes;
	private final long[] breakPoints;
	private final Metrics metrics;

	/**
	 * @param pageSizes   the size of each page, in order
	 * @param breakPoints the 1-based positions where a break may fall, sorted ascending, or null
	 *                    to allow one anywhere
	 */
	public LayoutInput(long[] pageSizes, long[] breakPoints) {
		this.pageSizes = pageSizes;
		this.breakPoints = breakPoints;
		// Both arrays are kept by reference, so the total matches them only as they were here;
		// sizes [3, 4, 5] give 12, and a sum past Long.MAX_VALUE wraps without error.
		this.metrics = new Metrics(LongStream.of(pageSizes).sum());
	}

	public long[] getPageSizes() {
		return pageSizes;
	}

	public long[] getBreakPoints() {
		return breakPoints;
	}

	public Metrics getMetrics() {
		return metrics;
	}

	/**
	 * Figures measured over the whole layout.
	 */
	public static class Metrics {

		private final long total;

		public Metrics(long total) {
			this.total = total;
		}

		/**
		 * @return the sum of all page sizes
		 */
		public long getTotal() {
			return total;
		}
	}
}
