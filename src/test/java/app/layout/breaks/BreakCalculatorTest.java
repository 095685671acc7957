/*
 * Tests BreakCalculator.computeBreaks with small arrays of page sizes, a share threshold and
 * optional allowed break points. Each case writes the expected array out in full.
 */
package app.layout.breaks;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import app.layout.paging.LayoutInput;

public class BreakCalculatorTest {

	/**
	 * Builds a fresh calculator for every call, so no state is carried from one case to the next.
	 */
	private static long[] breaks(double threshold, long[] pages, long[] allowed) {
		return new BreakCalculator(threshold).computeBreaks(new LayoutInput(pages, allowed));
	}

	@Test
	public void runningShareResetsAtEachBreak() {
		// Each page is a quarter of the total: a break falls after every second page, not after
		// every page once the share first reaches one half.
		assertArrayEquals(new long[] {1, 2, 4}, breaks(0.5, new long[] {1, 1, 1, 1}, null));
	}

	/**
	 * With sizes 4, 2, 2, 1, 1 the total is 10, so the first page alone has a share of 0.4, above
	 * 0.3.
	 */
	@Test
	public void firstPageIsNeverAddedTwice() {
		// The first page alone passes the threshold; the share still resets there, so the next
		// break falls two pages later.
		assertArrayEquals(new long[] {1, 3}, breaks(0.3, new long[] {4, 2, 2, 1, 1}, null));
	}

	@Test
	public void breaksFallOnlyOnAllowedPoints() {
		// The share reaches one half at page 2, which is not allowed; the break waits for page 3.
		assertArrayEquals(new long[] {1, 3}, breaks(0.5, new long[] {1, 1, 1, 1}, new long[] {3}));
	}
}
