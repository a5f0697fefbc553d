/*
 * Keeps one process-wide object factory from which planning subsystems are built. The static
 * initializer constructs each subsystem factory with that shared factory. If planning_system.conf
 * is found at the classpath root, the initializer then configures the shared factory. A missing
 * file skips configuration, and any exception is only logged. createPlanningManager asks the
 * factory for the "PlanningSystem" subsystem, while setActiveSetup and getActiveSetup switch or
 * report the named setup the factory uses.
 */
package com.sellenia.planning.facade;

import com.sellenia.factory.DefaultObjectFactoryService;
import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.walldetection.RadioPropagationManagerFactory;
import com.sellenia.walldetection.ChannelPlannerFactory;
import com.sellenia.walldetection.TwoLayerSelectorFactory;
import com.sellenia.walldetection.ChannelModeResolverFactory;
import com.sellenia.walldetection.ChannelPlanningSystemFactory;
import com.sellenia.walldetection.CoverageEstimatorFactory;
import com.sellenia.walldetection.FrequencyPolicyFactory;
import com.sellenia.walldetection.WallEffectEstimatorFactory;

import java.io.InputStream;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.log4j.Logger;

public class PlanningManagerFactory
{

  private static Logger logger = Logger.getLogger("com.sellenia.planning.facade");
  private static final DefaultObjectFactoryService factory;


  private static final String CONFIG_FILE = "planning_system.conf";

  static
  {
    factory = new DefaultObjectFactoryService();
    // Each of these objects is created with the shared factory and then discarded, so any effect
    // it has comes through that argument.
    new ChannelPlanningSystemFactory(factory);
    new RadioPropagationManagerFactory(factory);
    new ChannelPlannerFactory(factory);
    new ChannelModeResolverFactory(factory);
    new TwoLayerSelectorFactory(factory);
    new WallEffectEstimatorFactory(factory);
    new CoverageEstimatorFactory(factory);
    new FrequencyPolicyFactory(factory);

    try
    {
      InputStream is = PlanningManagerFactory.class.getResourceAsStream
                       ("/" + CONFIG_FILE);
      if(is != null)
      {
      try 
      {
           configure(is);
      }
      finally
      {
               is.close();
      }

      }
    }
    catch (Exception ex)
    {
      logger.error("Configuration of the PlanningManager failed");
      ex.printStackTrace();
    }

  }


  /**
   * The steps run in a fixed order: build the configuration from the stream, configure the
   * factory, initialize it, then apply the configuration. Any exception is logged and reported as
   * false. This method does not close the stream; the static initializer closes its own in a
   * finally block.
   */
  public static boolean configure(InputStream is)
  {
    try
    {
      Configuration conf = new DefaultConfigurationBuilder().build(is);
      factory.configure(conf);
      factory.initialize();
      factory.applyConfiguration(conf);
      return true;
    }
    catch (Exception ex)
    {
      logger.error("Configuration of the PlanningManager failed");
      ex.printStackTrace();
      return false;
    }
  }

  public static boolean setActiveSetup (String setupName)
  {
    return factory.useSetup(setupName);
  }

  public static String getActiveSetup ()
  {
    return factory.getActiveSetup();
  }


  public static ObjectFactoryService getObjectFactoryService()
  {
    return factory;
  }


  public static PlanningManagerFacade createPlanningManager()
  {
    return (PlanningManagerFacade) factory
        .createSubsystem ("PlanningSystem");
  }
}
