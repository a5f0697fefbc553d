/*
 * Loads radio band definitions from the /radio.conf classpath resource and answers channel
 * frequencies and pairwise interference. loadBands, triggered by configure, reads each band's
 * spectral mask and channel list into channelInfoByChannel and bandInfo, then fills
 * supportedChannels. computeInterference shifts each channel's mask to that channel's centre
 * frequency and sums the product of the two masks over the bands' shared range. It then divides by
 * the first channel's overlap with itself. Until loadBands has run, the maps are empty and
 * getSupportedRadioChannels returns null.
 */
package com.sellenia.routing;

import com.sellenia.math.curve.Curve;
import com.sellenia.math.curve.GeneralCurve;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannel;
import com.sellenia.plugins.radio.RadioChannel;
import com.sellenia.util.ExceptionAdapter;

import java.io.InputStream;
import java.util.HashMap;
import java.util.TreeMap;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.log4j.Logger;

/**
 * This class provides information about the radio channels, read from the
 * radio.conf resource.
 */
public class RadioChannelOverlapModel extends InterferenceCache implements Configurable {
	static Logger LOG = Logger.getLogger("com.sellenia.plugins.radio");

	// TreeMap<NextGenerationRadioChannel,ChannelFrequency>
	private TreeMap channelInfoByChannel = new TreeMap();

	// band -> FrequencyBand
	private HashMap bandInfo = new HashMap();

	/**
	 * Built from the keys of channelInfoByChannel, so its order follows the TreeMap's key
	 * ordering.
	 */
	private NextGenerationRadioChannel[] supportedChannels;

	@Override
	public NextGenerationRadioChannel[] getSupportedRadioChannels() {
		return supportedChannels;
	}

	@Override
	protected double computeInterference(NextGenerationRadioChannel c1,
			NextGenerationRadioChannel c2) {
		// A channel fully overlaps itself, so it gets 1 without any integration.
		if (c1.equals(c2))
			return 1;

		System.currentTimeMillis();

		FrequencyBand band1 = (FrequencyBand) bandInfo.get(c1.getBand());
		FrequencyBand band2 = (FrequencyBand) bandInfo.get(c2.getBand());

		// Two cases count as non-interfering and return 0: a channel whose band is missing from
		// radio.conf, and two bands that share no frequency range.
		if (band1 == null || band2 == null)
			return 0;

		if (!band1.overlaps(band2))
			return 0;

		Curve curve1 = band1.curve;
		Curve curve2 = band2.curve;
		double frequency1 = getFrequency(c1);
		double frequency2 = getFrequency(c2);
		// The shared range runs from the larger band minimum to the smaller band maximum. For
		// bands 2400–2500 and 2450–2600, that is 2450–2500.
		double min = Math.max(band1.minFrequency, band2.minFrequency);
		double max = Math.min(band1.maxFrequency, band2.maxFrequency);

		double v = integrateOverlap(frequency1, curve1, frequency2, curve2,
				min, max);
		double norm = integrateOverlap(frequency1, curve1, frequency1, curve1,
				min, max);

		// Dividing by the self-overlap scales the result so that c1 against itself gives 1. If the
		// mask is zero over the whole range, norm is zero and the result is NaN or infinite.
		double results = v / norm;

		System.currentTimeMillis();

		return results;
	}

	/**
	 * Samples both masks at every whole frequency from floor(min) to ceil(max) inclusive, each
	 * offset by its own channel centre, and sums the products. For min 2449.5 and max 2500.2 it
	 * visits 2449 through 2501; with a centre of 2412, the point 2449 reads curve1 at offset 37.
	 */
	private double integrateOverlap(double frequency1, Curve curve1,
			double frequency2, Curve curve2, double min, double max) {

		int frequency1Int = 0, frequency2Int = 0;
		double results = 0;
		frequency1Int = (int) Math.floor(min);
		frequency2Int = (int) Math.ceil(max);
		for (int i = frequency1Int; i <= frequency2Int; i++) {
			results += curve1.getValue(i - frequency1)
					* curve2.getValue(i - frequency2);
		}
		return results;
	}

	@Override
	public double getFrequency(NextGenerationRadioChannel channel) {
		// A channel missing from the loaded table falls back to a fixed 2445.0 instead of failing.
		ChannelFrequency freq = (ChannelFrequency) channelInfoByChannel
				.get(channel);
		if (freq == null) {
			return 2445.0;
		}
		return freq.frequency;
	}

	/**
	 * The passed configuration is ignored; all settings come from the bundled resource.
	 */
	public void configure(Configuration configuration)
			throws ConfigurationException {
		loadBands();
	}

	public void loadBands() {
		try {
			// The finally block closes the stream whether or not parsing succeeds.
			InputStream stream = RadioChannelOverlapModel.class
					.getResourceAsStream("/radio.conf");
			Configuration configuration;
			try {
				configuration = new DefaultConfigurationBuilder()
						.build(stream);
			} finally {
				stream.close();
			}
			Configuration radioConfiguration = configuration
					.getChild("radio");
			Configuration[] bands = radioConfiguration.getChildren("band");

			for (int i = 0; i < bands.length; i++) {
				loadBand(bands[i]);
			}
		} catch (Exception ex) {
			// Any load failure is printed and rethrown wrapped in ExceptionAdapter, before
			// supportedChannels is reassigned.
			ex.printStackTrace();
			throw new ExceptionAdapter(ex);
		}
		// The maps are not cleared first, so calling loadBands again adds to or overwrites the
		// earlier entries.
		supportedChannels = (NextGenerationRadioChannel[]) channelInfoByChannel
				.keySet().toArray(
						new NextGenerationRadioChannel[channelInfoByChannel
								.size()]);
	}

	private void loadBand(Configuration band) throws ConfigurationException {
		String name = band.getAttribute("name", "");

		// A band without a name, mask or channels element is logged at debug level and skipped
		// rather than treated as an error.
		if (name.length() == 0) {
			LOG.debug("Band without name, ignoring it");
			return;
		}

		Configuration maskConfig = band.getChild("mask", false);
		if (maskConfig == null) {
			LOG.debug("Band " + name + " has no mask, ignoring it");
			return;
		}

		Configuration channelsConfig = band.getChild("channels", false);
		if (channelsConfig == null) {
			LOG.debug("Band " + name + " has no channels, ignoring it");
			return;
		}

		Curve curve = readMaskCurve(maskConfig);
		Configuration[] channels = channelsConfig.getChildren("channel");
		ChannelFrequency[] channelFrequencies = new ChannelFrequency[channels.length];
		for (int i = 0; i < channels.length; i++) {
			// getAttributeAsInteger and getAttributeAsFloat without defaults throw when the
			// attribute is missing, which aborts the whole load.
			int channel = (channels[i]).getAttributeAsInteger("number");
			float frequency = (channels[i]).getAttributeAsFloat("frequency");
			NextGenerationRadioChannel sameChannel = toChannel(new RadioChannel(
					channel, name));
			ChannelFrequency cFreq = new ChannelFrequency(this, sameChannel,
					frequency);
			channelFrequencies[i] = cFreq;
			channelInfoByChannel.put(sameChannel, cFreq);
		}

		// The defaults take the first and last listed channels, so channels are expected in
		// ascending frequency and at least one must exist; an empty list throws here. For example,
		// channels at 2412 and 2472 with a mask spanning -20 to +20 give 2392–2492.
		double defaultMin = channelFrequencies[0].frequency + curve.getMinX();
		double defaultMax = channelFrequencies[channelFrequencies.length - 1].frequency
				+ curve.getMaxX();
		double minFrequency = band.getAttributeAsFloat("minFrequency",
				(float) defaultMin);
		double maxFrequency = band.getAttributeAsFloat("maxFrequency",
				(float) defaultMax);

		// Keyed by mapStringToWlanBand(name), the same conversion toChannel applies to each
		// channel's band.
		bandInfo.put(NextGenerationRadioChannel.mapStringToWlanBand(name),
				new FrequencyBand(this, name, minFrequency, maxFrequency,
						curve, channelFrequencies));
	}

	private static NextGenerationRadioChannel toChannel(RadioChannel radioChannel) {
		return new NextGenerationRadioChannel(
				radioChannel.getChannel(),
				NextGenerationRadioChannel.mapStringToWlanBand(radioChannel
						.getBand()), radioChannel.getBand());
	}

	private Curve readMaskCurve(Configuration maskConfig)
			throws ConfigurationException {
		Configuration[] points = maskConfig.getChildren("maskPoint");
		double[] frequencies = new double[points.length];
		double[] values = new double[points.length];

		for (int i = 0; i < points.length; i++) {
			frequencies[i] = points[i]
					.getAttributeAsFloat("frequency");
			// After the conversion below, -10 dBm is stored as 0.1 and -30 dBm as 0.001.
			values[i] = points[i].getAttributeAsFloat("dbm");

			// dBm to linear power
			values[i] = Math.pow(10, values[i] / 10.0);
		}

		// The mask points are passed in the order they appear in the configuration.
		return new GeneralCurve(frequencies, values);
	}
}
