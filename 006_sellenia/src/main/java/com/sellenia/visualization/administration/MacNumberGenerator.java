package com.sellenia.visualization.administration;

import com.sellenia.modelservice.ModelService;
import com.sellenia.wifi.MACAddress;

/**
 * Two-way mapping between MAC addresses and integer numbers, built from a model service.
 */
public interface MacNumberGenerator
{
	/**
	 * Initialize
	 * @param modelService
	 */
	void initialize(ModelService modelService);

	/**
	 *
	 * @param number
	 * @return the MACAddress corresponding to number
	 */
	public MACAddress getMac(int number);

	/**
	 * @param mac
	 * @return the number corresponding to mac
	 */
	public int getMacNumber(MACAddress mac);
}
