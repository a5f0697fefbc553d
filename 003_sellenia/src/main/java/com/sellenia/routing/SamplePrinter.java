package com.sellenia.routing;

import java.io.PrintStream;

/**
 * Prints points sampled from a function to the given stream.
 * 
 * The resulting output is a series of lines, where each line
 * has a sample along the discrete domain, and the function
 * value. Each line has two tab-separated values.
 */
public class SamplePrinter
{
	/**
	 * Sample and print a function.
	 * 
	 * @param function The function to sample and print.
	 * @param low The lower bound.
	 * @param high The higher bound, which should be larger than low.
	 * @param step The distance between each measurement along domain.
	 * @param stream The output stream to print to. 
	 */
	public static void printSamples(
		DoubleFunction function,
		double low,
		double high,
		double step,
		PrintStream stream)
	{
		// step must be positive or the loop never ends. x grows by repeated addition, so rounding
		// decides whether high itself is printed.
		for (double x = low; x <= high; x += step)
		{
			double value = function.evaluate(x);
			
			stream.println(x + "\t" + value);
		}
	}
}
