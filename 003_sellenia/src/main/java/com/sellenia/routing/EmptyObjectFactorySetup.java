/*
 * A setup that does nothing. Configuring and printing have no effect and it offers no parameters,
 * so it can be used wherever a setup object is required but nothing is configurable.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;
import com.sellenia.factory.setup.ObjectFactorySetup;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class EmptyObjectFactorySetup
    extends AbstractObjectFactorySetup implements ObjectFactorySetup{
  long timeoutMillis = 100000L;
  boolean enabled = false;

  public void configure(Configuration configuration) throws ConfigurationException {
    
  }

  @Override
  public List getParameters() {
    // Each call returns a new, empty list; the capacity of 2 is only a starting size.
    return new ArrayList(2);
  }

  public void printConfiguration(PrintStream out) {
    
  }

  public void printDetailedInfo(File reportDirectory) {
    
  }
}
