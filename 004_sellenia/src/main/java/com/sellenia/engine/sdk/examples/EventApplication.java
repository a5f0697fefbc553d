package com.sellenia.engine.sdk.examples;

import com.sellenia.common.sdk.EConnection;
import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.common.sdk.EResponse;
import com.sellenia.engine.sdk.Device;
import com.sellenia.engine.sdk.EngineException;
import com.sellenia.engine.sdk.PositioningEngine;
import com.sellenia.engine.sdk.event.AbstractEngineEventListener;
import com.sellenia.engine.sdk.event.LocationEstimate;
import com.sellenia.engine.sdk.event.ScanEvent;
import com.sellenia.engine.sdk.event.ZoneEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Sample application for working with the event API
 * of Sellenia Positioning Engine.
 * 
 */
public class EventApplication {

	private static final String DEFAULT_HOSTNAME = "localhost";
	private static final int DEFAULT_PORT = 8550;
	private static final String DEFAULT_USERNAME = "admin";
	private static final String DEFAULT_PASSWORD = "admin";
	/**
	 * This label ties together rule listing, event filtering, history and cleanup. Rules created
	 * under a different label are neither observed nor deleted by this application.
	 */
	private static final String RULE_LABEL = "sdk.exampl";
	
	/**
	 * This caps the history query at 100 entries.
	 */
	private static final Integer HISTORY_LIST_LIMIT = new Integer(100);
	
	private static PositioningEngine mEngine;
	private static EConnection mEngineConnection;
	private static BufferedReader mReader;
	
	/**
	 * Implementation of an event listener.
	 * It prints the scan events and zone entered events it receives
	 * and signals when the server has closed the event connection.
	 */
	static class EventListener extends AbstractEngineEventListener {
		private boolean isClosed = false;
		
		public EventListener() {}
		
		/** 
		 * {@inheritDoc}
		 */
		public void connectionClosed(Exception pReason) {
			System.err.println("Connection closed by server: " + pReason);
			// The flag is set under the same lock that waitUntilClosed() waits on. So a close that
			// arrives before the wait begins is still seen, and notifyAll wakes any waiter.
			synchronized (this) {
				isClosed = true;
				notifyAll();
			}
		}
		
		/**
		 * This returns at once if the connection has already closed. The loop re-checks the flag
		 * so a spurious wakeup does not return early. If connectionClosed() is never called on
		 * this listener, it blocks forever.
		 */
		synchronized void waitUntilClosed() throws InterruptedException {
			while (!isClosed) {
				wait();
			}
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void newScanEvent(ScanEvent pEvent, Device pDevice,
				LocationEstimate pLocation) {
			StringBuffer eventDesc = new StringBuffer(pEvent.toString());
			eventDesc.append(" --- device: ");
			eventDesc.append(pDevice.toString());
			// The location is optional and is appended only when present.
			if (pLocation != null) {
				eventDesc.append(" --- location: ");
				eventDesc.append(pLocation.toString());
			}
			System.out.println(eventDesc.toString());
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void newZoneEnteredEvent(ZoneEvent pEvent, Device pDevice,
				LocationEstimate pLocation) {
			StringBuffer eventDesc = new StringBuffer(pEvent.toString());
			eventDesc.append(" --- device: ");
			eventDesc.append(pDevice.toString());
			if (pLocation != null) {
				eventDesc.append(" --- location: ");
				eventDesc.append(pLocation.toString());
			}
			System.out.println(eventDesc.toString());
		}
	}
	
	static class Config {
		String hostname = DEFAULT_HOSTNAME;
		int port = DEFAULT_PORT;
		String username = DEFAULT_USERNAME;
		String password = DEFAULT_PASSWORD;
	}
	
	private static void usage() {
		System.out.println("Usage: java EventApplication [options]");
		System.out.println();
		System.out.println("Sample application for working with the Sellenia Positioning Engine event API.");
		System.out.println();
		System.out.println("Options:");
		System.out.println("  -h HOSTNAME     engine server hostname (default: \"" + DEFAULT_HOSTNAME + "\")");
		System.out.println("  -p PORT         engine server port (default: \"" + DEFAULT_PORT + "\")");
		System.out.println("  -u USERNAME     engine username (default: \"" + DEFAULT_USERNAME + "\")");
		System.out.println("  -w PASSWORD     password for the user (default: \"" + DEFAULT_PASSWORD + "\")");
		System.out.println("  --help          display this help and exit");
	}
	
	/**
	 * Parse command line arguments.
	 * @return Configuration data for the application.
	 */
	private static Config parseArgs(String args[]) {
		Config ret = new Config();
		
		for (int i = 0; i < args.length; i++) {
			String opt = args[i];
			
			// The first argument without a leading '-' ends option parsing, and it and everything
			// after it are ignored.
			if (!opt.startsWith("-")) {
				// end of options
				break;
			}
			
			if (opt.equals("-h")) {
				// This is true when the option is the last argument and has no value. For example,
				// with args ["-p"], i=0 and args.length-1=0.
				if (i >= args.length - 1) {
					System.err.println(opt + " needs an argument. Try --help for usage.");
					return null;
				}
				i++;
				ret.hostname = args[i];
				
			} else if (opt.equals("-p")) {
				if (i >= args.length - 1) {
					System.err.println(opt + " needs an argument. Try --help for usage.");
					return null;
				}
				i++;
				String portStr = args[i];
				try {
					ret.port = Integer.parseInt(portStr);
				} catch (NumberFormatException e) {
					System.err.println(portStr + " is not valid port.");
					return null;
				}
				
			} else if (opt.equals("-u")) {
				if (i >= args.length - 1) {
					System.err.println(opt + " needs an argument. Try --help for usage.");
					return null;
				}
				i++;
				ret.username = args[i];
				
			} else if (opt.equals("-w")) {
				if (i >= args.length - 1) {
					System.err.println(opt + " needs an argument. Try --help for usage.");
					return null;
				}
				i++;
				ret.password = args[i];
				
			} else {
				System.err.println("Unknown option '" + opt + "'. Try --help for usage.");
				return null;
			}
		}
		
		return ret;
	}
	
	private static void printMenu() {
		System.out.println("Commands: (the first character of a command is sufficient)");
		System.out.println("r(ule)    - create rule");
		System.out.println("e(vents)  - observe events");
		System.out.println("h(istory) - show event history");
		System.out.println("q(uit)    - exit the application");
		System.out.println();
		System.out.print("> ");
	}
	
	/**
	 * Deletes any existing rules which are specific to this application.
	 *
	 */
	private static void deleteRules() throws EException {
		//first we use EConnection#call() to list the rules we created.
		//the return value is an array of EMsg objects
		EResponse response = mEngineConnection.call(
				"/epe/eve/rulelist?label=" + RULE_LABEL);
		EMsg[] myRules = response.get();
		
		//we use the returned values from calling /epe/eve/rulelist
		//in order to delete the rules carrying this application's label.
		for (int i = 0; i < myRules.length; i++) {
			//delete the rule
			mEngineConnection.call(
					"/epe/eve/ruledelete?ruleid=" + myRules[i].get("ruleid"));
			//purge it
			mEngineConnection.call(
					"/epe/eve/rulepurge?ruleid=" + myRules[i].get("ruleid"));
		}
	}
	
	private static void createRule() throws EException {
		String ruleType = null;
		boolean ok = false;
		//parameters for the /epe/eve/rulecreate API call
		EMsg params = new EMsg();
		System.out.println("Creating a new event rule.");
		System.out.println();
		try {
			System.out.print("Enter a name for the rule: ");
			params.add("name", mReader.readLine());
			System.out.print("Enter a description for the rule: ");
			params.add("description", mReader.readLine());
			
			System.out.println("What kind of events should be tracked? Give 'button' (button pressed) or 'zone' (zone entered):");
			
			// Invalid answers are re-asked until one is valid. End of input returns without
			// creating a rule.
			while (ok == false) {
				ruleType = mReader.readLine();
				if (ruleType == null) {
					// end of input, no rule is created
					return;
				}
				
				if ("button".equalsIgnoreCase(ruleType)) {
					//track all button press event types
					//(reason codes 1, 6 and 8) ...
					params.add("scanreason", "1,6,8");
					ok = true;
					
				} else if ("zone".equalsIgnoreCase(ruleType)) {
					//or all zone entered events for all zones 
					params.add("enterzoneid", "any");
					ok = true;
					
				} else {
					System.out.println("Invalid event type: '" + ruleType + "'. "
							+ "Give either 'button' or 'zone':");
				}
			}
			
		} catch (IOException e) {
			// A read error abandons the rule, and nothing is sent to the server.
			e.printStackTrace(System.err);
			return;
		}
		
		//the label allows listing only the rules which were created by
		//this application, so that they can be purged later.
		params.add("label", RULE_LABEL);
		
		//create the rule on the server
		mEngineConnection.call("/epe/eve/rulecreate", params);
		System.out.println("Rule creation completed.");
	}
	
	private static void observeEvents() throws EException, EngineException {
		//we list rules which have the label defined earlier
		EResponse response = mEngineConnection.call(
				"/epe/eve/rulelist?label=" + RULE_LABEL);
		EMsg[] myRules = response.get();
		
		//if listing of our rules gives none, error message
		if (myRules.length == 0) {
			System.out.println(
					"You need to first create at least one rule "
					+ "to be able to receive events.");
			return;
		}
		
		//if we arrive here, we have at least one rule
		//so observing events is possible from this point onwards
		
		System.out.println("Observing events using the following rules:");
		System.out.println("name\tdescription");
		System.out.println("====\t===========");
		for (int i = 0; i < myRules.length; i++) {
			System.out.println(myRules[i].get("name") + "\t" + myRules[i].get("description"));
		}
		System.out.println("--------------------------------------------");
		System.out.println("Press enter to stop and return to main menu.");
		System.out.println("--------------------------------------------");
		
		//time to start observing! first off, create
		//the listener
		EventListener l = new EventListener();
		
		//we use the label to receive only events
		//triggered by rules that our app created earlier, so
		//that events of other rules don't need to be filtered.
		mEngine.addEventListener(l, null, RULE_LABEL, false);
		//finally, start tracking using the listener(s) defined above
		mEngine.startTracking();
		
		// A read error or end of input is treated like pressing enter. Tracking is still stopped
		// and the listeners removed.
		try {
			// wait user to press enter, then close the connection and return to menu
			mReader.readLine();
		} catch (IOException e) {
			// input error, but we don't care
		}

		//ok user pressed enter so let's proceed to
		//stop tracking events
		System.out.println("Waiting for the event stream to close...");
		
		//stop tracking and remove the event listener instances from the engine.
		mEngine.stopTracking();
		mEngine.removeAllListeners();
		
		// This waits on the same listener instance that was registered above. It returns only
		// after the server has reported the close to it, so the stream is finished before the menu
		// is shown again.
		try {
			//wait until the server has closed the event stream.
			l.waitUntilClosed();
		} catch (InterruptedException e) {
			// we don't care
		}
		System.out.println("Event stream closed");
	}
	
	private static void showHistory() throws EngineException {
		//we are only interested in events
		//triggered by the rules of this application.
		List events = mEngine.getEventHistory(null, null, RULE_LABEL,
				null, null, null, null, null, null, HISTORY_LIST_LIMIT);
		if (events.size() == 0) {
			System.out.println("No history found for the current rules.");
			return;
		}
		//present the entries as a list
		for (int i = 0; i < events.size(); i++) {
			System.out.println(events.get(i).toString());
		}
	}
	
	private static void executeCommand(char command) throws EException, EngineException {
		switch (command) {
			case 'r':
				createRule();
				break;
			case 'e':
				observeEvents();
				break;
			case 'h':
				showHistory();
				break;
			default:
				System.err.println("Unknown command '" + command + "'.");
				break;
		}
	}
	
	
	/**
	 * Sets up the connections to the engine, runs this application's
	 * command loop and finally deletes the rules created by this application.
	 * @return an error code (0: no error, 1: error) 
	 */
	private static int run(Config cfg) {
		//connection to the positioning engine server, logging in with a username.
		mEngine = new PositioningEngine(cfg.hostname, cfg.port, cfg.username, cfg.password);
		
		//to enable using the methods for rules setup etc. defined by Sellenia Java SDK,
		//create an EConnection.
		mEngineConnection = new EConnection(cfg.hostname, cfg.port);
		
		// The event API and the EConnection calls use separate connections, and both are given the
		// same credentials.
		mEngineConnection.setUserCredentials(cfg.username, cfg.password);
		
		mReader = new BufferedReader(new InputStreamReader(System.in));
		
		printMenu();
		
		int exitCode = 0;
		
		try {
			String command = mReader.readLine();
			// The loop ends at end of input or on any line starting with a lowercase 'q'. Empty
			// lines only reprint the menu, and 'Q' is treated as an unknown command.
			while (command != null && (command.length() == 0 || command.charAt(0) != 'q')) {
				if (command.length() > 0) {
					// Only the first character is dispatched, so "r", "rule" and "rx" all create a
					// rule.
					executeCommand(command.charAt(0));
				}
				
				System.out.println();
				printMenu();
				
				command = mReader.readLine();
			}
			
		} catch (EException e) {
			e.printStackTrace(System.err);
			exitCode = 1;
		} catch (EngineException e) {
			e.printStackTrace(System.err);
			exitCode = 1;
		} catch (IOException e) {
			e.printStackTrace(System.err);
			exitCode = 1;
		} finally {
			//finally make sure all old rules are trashed.
			try {
				// Deletion runs in finally, so the labelled rules are removed even after a failed
				// command. If deletion itself fails, 1 is returned and any earlier exit code is
				// replaced.
				deleteRules();
			} catch (EException e) {
				e.printStackTrace(System.err);
				return 1;
			}
		}
		return exitCode;
	}
	
	/**
	 * Main method for running this application.
	 */
	public static void main(String[] args) {
		// "--help" is recognised only as the first argument. Anywhere else it reaches parseArgs as
		// an unknown option.
		if (args.length > 0 && args[0].equals("--help")) {
			usage();
			System.exit(0);
		}
		
		Config cfg = parseArgs(args);
		// A null result means parseArgs has already printed the reason.
		if (cfg == null) {
			System.exit(1);
		}
		
		int ret = run(cfg);
		System.exit(ret);
	}

	static {
		// This static block runs when the class is initialised, before main. These logging
		// properties are therefore set before the engine and connection objects are built in
		// run().
		System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
		System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");
		System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient", "warn");
	}

}
