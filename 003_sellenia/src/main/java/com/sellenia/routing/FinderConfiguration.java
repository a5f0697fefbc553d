package com.sellenia.routing;

/**
 * Settings of the topology weighted nearest finder. The finder reads its parameters from the
 * positioning components when it is initialized, so this setup carries none.
 */
public class FinderConfiguration {
}
