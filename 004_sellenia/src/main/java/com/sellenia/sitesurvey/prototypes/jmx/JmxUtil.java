/*
 * Lets a JMX client push float values into ValueCallback objects through the platform MBean
 * server. addMBeanValueCallback wraps a callback in a Runner and registers it under a name built
 * from the callback's toString. A later changeTo call is handed to the callback on the Swing event
 * thread.
 */
package com.sellenia.sitesurvey.prototypes.jmx;

import java.lang.management.ManagementFactory;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.swing.SwingUtilities;

public class JmxUtil {
    public static final JmxUtil INSTANCE = new JmxUtil();
    
    /**
     * Named as the implementing class plus MBean, which the JMX standard MBean rules require for
     * Runner to register; changeTo becomes an operation a client can invoke.
     */
    public interface RunnerMBean {
        public void changeTo(float value);
    }
    
    public class Runner implements RunnerMBean {
        private final ValueCallback cb;
        
        public Runner(ValueCallback cb) {
            this.cb = cb;
        }
        
        @Override
        public void changeTo(final float value) {
            // JMX calls arrive on a server thread, so the value is queued onto the Swing event
            // thread before the callback runs.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    cb.valueChanged(value);
                }
            });
        }
    }

    public void addMBeanValueCallback(ValueCallback cb) {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        
        try {
            // Callbacks with equal toString text share one name. The isRegistered check keeps the
            // first registration, and a later callback under that name is never registered.
            ObjectName objectName = new ObjectName("SiteSurvey:name=" + cb.toString());
            
            if(mbs.isRegistered(objectName)) return;
            mbs.registerMBean(new Runner(cb), objectName);
        } catch (InstanceAlreadyExistsException e) {
            e.printStackTrace();
        } catch (MBeanRegistrationException e) {
            e.printStackTrace();
        } catch (NotCompliantMBeanException e) {
            e.printStackTrace();
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
