/*
 * Reads a threshold, comma-separated page sizes and an optional list of allowed break positions
 * from the arguments, runs BreakCalculator over them and prints the break positions it returns;
 * for example, 0.8 100,200,300 3,2 gives sizes [100, 200, 300] and allowed breaks [2, 3].
 */
package app.layout;

import java.util.Arrays;

import app.layout.breaks.BreakCalculator;
import app.layout.paging.LayoutInput;

/**
 * Prints the breaks for the page sizes given on the command line.
 * <p>
 * Usage: {@code BreaksExample <threshold> <size,size,...> [<allowed break,...>]}
 */
public class BreaksExample {

	public static void main(String[] args) {
		if (args.length < 2) {
			System.err.println("usage: BreaksExample <threshold> <size,size,...> [<allowed break,...>]");
			System.exit(2);
		}
		double threshold = Double.parseDouble(args[0]);
		long[] sizes = parse(args[1]);
		// The calculator looks allowed breaks up by binary search, so they go in sorted.
		long[] allowed = args.length > 2 ? Arrays.stream(parse(args[2])).sorted().toArray() : null;
		long[] breaks = new BreakCalculator(threshold).computeBreaks(new LayoutInput(sizes, allowed));
		System.out.println("breaks: " + Arrays.toString(breaks));
	}

	private static long[] parse(String list) {
		// A blank or non-numeric entry, such as the middle one in "1,,2", makes Long.parseLong
		// throw NumberFormatException.
		return Arrays.stream(list.split(",")).mapToLong(Long::parseLong).toArray();
	}
}
