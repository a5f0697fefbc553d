package com.sellenia.engine.sdk.examples;

import com.sellenia.common.sdk.EConnection;
import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.common.sdk.EResponse;
import com.sellenia.engine.sdk.DeviceLocation;
import com.sellenia.engine.sdk.EngineException;
import com.sellenia.engine.sdk.IDeviceLocationListener;
import com.sellenia.engine.sdk.PositioningEngine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Sample application for working with the Sellenia Positioning Engine API.
 *
 * This will create tag group and add/remove tags from created group
 * then start tracking tag locations from the group.
 */
public class TagGroupApplication {

    /**
     * Defaults used for any option not given on the command line; usage() prints these same
     * constants.
     */
    private static final String DEFAULT_HOSTNAME = "localhost";
    private static final int DEFAULT_PORT = 8550;
    private static final String DEFAULT_USERNAME = "admin";
    private static final String DEFAULT_PASSWORD = "admin";

    private static PositioningEngine mEngine;

    private static EConnection mEngineConnection;

    private static BufferedReader mReader;

    static {
        // The tag stream connection uses the Apache HTTP client library
        // internally. Let's configure it to print some useful debug
        // information.
        System.setProperty("org.apache.commons.logging.Log",
                "org.apache.commons.logging.impl.SimpleLog");
        System.setProperty(
                "org.apache.commons.logging.simplelog.showdatetime", "true");
        // Only warnings and errors from the HTTP client are logged. These properties are set when
        // the class is initialised, which is before main opens any connection.
        System
                .setProperty(
                        "org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient",
                        "warn");
    }

    /**
     * Simple listener for the DeviceLocation objects that prints them on
     * stdout. Here we get called if the connection to the Positioning Engine
     * server is closed. We just print that information on stderr.
     *
     * Every time a `DeviceLocation` event is received from the stream, this
     * class will print details of the tag.
     */
    static class DeviceLocationListener implements IDeviceLocationListener {

        // Variable is set when connection is closed:
        private boolean isClosed = false;

        /**
         * The lock below is shared with waitUntilClosed, which trackLocation calls on the main
         * thread while this is called from the stream side.
         */
        @Override
        public void connectionClosed(Exception reason) {
            System.err.println("Connection closed by server: " + reason);

            // Let's notify others that we've got this message:
            synchronized (this) {
                // The flag is set under the same lock the waiter holds. A close that arrives
                // before waitUntilClosed starts is therefore still seen and not lost.
                isClosed = true;
                this.notifyAll();
            }
        }

        /**
         * The loop re-checks the flag after every wake-up, so a spurious wake-up does not end the
         * wait. It returns at once if the connection was already closed.
         */
        synchronized void waitUntilClosed() throws InterruptedException {
            while (isClosed == false) {
                this.wait();
            }
        }

        @Override
        public void newDeviceLocation(DeviceLocation pDeviceLocation) {
            // Each event is printed on its own line as the stream delivers it, with no buffering
            // or filtering.
            System.out.println(pDeviceLocation.toString());
        }
    }

    /**
     * A simple class for managing the configuration passed in from the command
     * line. We could use more sophisticated methods here but they would make
     * this example unnecessarily complex.
     *
     * This configuration is passed to the `parseArgs` method.
     */
    static class Config {
        String hostname = DEFAULT_HOSTNAME;
        int port = DEFAULT_PORT;
        String username = DEFAULT_USERNAME;
        String password = DEFAULT_PASSWORD;
    }

    /**
     * This is called by `main` when the user asks for help with the
     * `--help` option.
     */
    private static void usage() {
        System.out.println("Usage: java TagGroupApplication [options]");
        System.out.println();
        System.out
                .println("Sample application for working with the Sellenia Positioning Engine API.");
        System.out.println();
        System.out.println("Options:");
        System.out.println("  -h HOSTNAME     engine server hostname "
                + "(default: \"" + DEFAULT_HOSTNAME + "\")");
        System.out.println("  -p PORT         engine server port (default: \""
                + DEFAULT_PORT + "\")");
        System.out.println("  -u USERNAME     engine username (default: \""
                + DEFAULT_USERNAME + "\")");
        System.out.println("  -w PASSWORD     password for the user "
                + "(default: \"" + DEFAULT_PASSWORD + "\")");
        System.out.println("  --help          display this help and exit");
    }

    /**
     * This is called by `main` to parse arguments from the command line. If the
     * arguments contain an error, an error string is printed and the method
     * returns `null`.
     */
    private static Config parseArgs(String[] args) {
        Config ret = new Config();

        for (int i = 0; i < args.length; i++) {
            String opt = args[i];
            if (!opt.startsWith("-")) {
                // If this argument don't start with a `-`, it cannot be an
                // option string, so we will leave it and any following
                // arguments to
                // be handled by the application.
                break;
            }

            if (opt.equals("-h")) {
                // True when the option is the last argument, so no value follows it.
                if (i >= args.length - 1) {
                    System.err.println(opt + " needs an argument. "
                            + "Try --help for usage.");
                    return null;
                } else {
                    // Pre-incrementing consumes the value, so the loop does not read it again as
                    // an option.
                    ret.hostname = args[++i];
                }

            } else if (opt.equals("-p")) {
                if (i >= args.length - 1) {
                    System.err.println(opt + " needs an argument. "
                            + "Try --help for usage.");
                    return null;
                } else {
                    String portStr = args[++i];
                    try {
                        // Any value Integer.parseInt accepts is taken as the port.
                        ret.port = Integer.parseInt(portStr);
                    } catch (NumberFormatException e) {
                        System.err.println(portStr + " is not valid port.");
                        return null;
                    }
                }

            } else if (opt.equals("-u")) {
                if (i >= args.length - 1) {
                    System.err.println(opt + " needs an argument. "
                            + "Try --help for usage.");
                    return null;
                } else {
                    ret.username = args[++i];
                }

            } else if (opt.equals("-w")) {
                if (i >= args.length - 1) {
                    System.err.println(opt + " needs an argument. "
                            + "Try --help for usage.");
                    return null;
                } else {
                    ret.password = args[++i];
                }

            } else {
                System.err.println("Unknown option '" + opt + "'. "
                        + "Try --help for usage.");
                return null;
            }
        }

        return ret;
    }

    /**
     * Print user a menu of available commands.
     */
    private static void printMenu() {
        System.out.println("Commands: (the first character of a command "
                + "is sufficient)");
        System.out.println("g(roup)   - create a tag group");
        System.out.println("a(dd)     - add a tag to a group");
        System.out.println("r(emove)  - remove a tag from a group");
        System.out.println("t(rack)   - track the locations of tags" + " in some group");
        System.out.println("q(uit)    - exit the application");
        System.out.println();
        System.out.print("> ");
    }
    
    /**
     * Create the tag group with user provided name for the group.
     * @throws EException
     */
    private static void createGroup() throws EException {
        EMsg params = new EMsg();        
        System.out.println("Creating a new tag group.");
        System.out.println();
                      
        try {
            System.out.print("Enter a name for the group: ");            
            params.add("name", mReader.readLine());
            // This fixed description is how deleteGroups finds the groups to remove at exit. Keep
            // both strings identical.
            params.add("description", "TagGroupApplication");            
        } catch (IOException e) {
            e.printStackTrace(System.err);
            return;
        }
        mEngineConnection.call("/epe/cfg/taggroupcreate", params);
        System.out.println("Tag group creation completed.");        
    }
    
    /**
     * Add a tag into group
     * 
     * @throws EException
     */
    private static void addTags() throws EException {
        EMsg params = null;
        System.out.println("Adding a tag to group.");
        System.out.println();
        // Lists at most the first 100 tags, for display only. askTagAndGroup checks the entered
        // MAC against the engine separately.
        printTagList();

        String message = "Enter the MAC of the tag to add to group: ";
        try {
            params = askTagAndGroup(message);
        } catch (IOException e) {
            // A read error or the end of input ends the command here
            return;
        }
        
        // Call tagaddtogroups with the given parameters
        mEngineConnection.call("/epe/cfg/tagaddtogroups", params);
        System.out.println("Addition completed.");        
    }

    /**
     * Remove tag from group
     * 
     * @throws EException
     */
    private static void removeTags() throws EException {
        EMsg params = null;       
        System.out.println("Removing a tag from group.");
        System.out.println();
        printTagList(); // Let's make sure that we have enough tags

        String message = "Enter the MAC of the tag to remove from group: ";
        try {
            params = askTagAndGroup(message);
        } catch (IOException e) {
            // A read error or the end of input ends the command here
            return;
        }
        
        // Call tagremovefromgroups with the given parameters
        mEngineConnection.call("/epe/cfg/tagremovefromgroups", params);
        System.out.println("Removal completed.");
    }
    
    /**
     * Start the stream of tag locations for a selected tag group. Method does
     * following: 1) Look for tag groups 2) Ask a group to track from 3) Creates
     * the stream and wait until enter is pressed by the user or
     * connection is broken.
     * 
     * @throws EException
     * @throws EngineException
     */
    private static void trackLocation() throws EException, EngineException {

        // A one-element array because addLocationListener takes an array of group ids. A null
        // element means no group has matched yet.
        Long[] groupID = new Long[1];
        String groupName;
        EMsg[] groups = null;

        // The group list is fetched once. A group created elsewhere while this prompt is open is
        // not matched until the next track command.
        groups = printTagGroupList();

        try {
            do {
                System.out.print("Enter the name for the tag group to track: ");
                groupName = mReader.readLine();
                if (groupName == null) {
                    return;
                }

                for (int i = 0; i < groups.length; i++) {
                    // Names match case-insensitively. If several groups match, the first in the
                    // list wins.
                    if (groups[i].get("name").equalsIgnoreCase(groupName)) {
                        // Once set, the id stays non-null, which ends the do-while below.
                        groupID[0] = groups[i].getLong("taggroupid");
                        break;
                    }
                }
                // If no group was found we display error and start loop again
                if (groupID[0] == null) {
                    System.out.print("There is no tag group with name \""
                            + groupName + "\"\n");
                }
            } while (groupID[0] == null);
        } catch (IOException e) {
            // If IOException occurred we stop here
            e.printStackTrace(System.err);
            return;
        }
        
        // Lets check that the group has tags
        EResponse response = mEngineConnection.call("/epe/pos/taglist?taggroupid="+ groupID[0]);
        // Returning here avoids starting a stream that could deliver no locations. No listener has
        // been attached yet, so there is nothing to undo.
        if (response.isEmpty()) {
            System.out.print("There are no tags in the group \""
                    + groupName + "\".\n");
            return;
        }

        // Let's start listening to the tags in the group
        // The user will be asked to stop the stream from user entering that is
        // ignored by the program
        System.out.println("--------------------------------------------");
        System.out.println("Press enter to stop and return to main menu.");
        System.out.println("--------------------------------------------");

        // Start tracking the group
        DeviceLocationListener l = new DeviceLocationListener();
        // The listener is attached before the stream starts. It is then in place for the first
        // events and for the close notification waited on below.
        mEngine.addLocationListener(l, groupID);
        mEngine.startTracking();

        try {
            // Here the device location stream reads the data from the server
            // until someone presses enter. This way we make sure that we don't
            // quit before we have a confirmation that the stream was closed.
            // Technically this isn't a good approach but this suffices for this
            // example!
            mReader.readLine();
        } catch (IOException e) {
            // A read error just stops the tracking
        }

        // Any text typed before enter is discarded. Only the line break matters.
        System.out.println("Waiting for the tag stream to close...");

        // This will close the stream
        mEngine.stopTracking();
        // remove all listeners to free allocated resources here or with every
        // `removeDeviceLocationListener()` call
        mEngine.removeAllListeners();
        // Blocks until connectionClosed has run on this listener. An interrupt ends the wait
        // early, and the method returns normally.
        try {
            // Wait for the listener to get notified from the connection that
            // it's closed:
            l.waitUntilClosed();
        } catch (InterruptedException e) {
            // ignore
        }
        System.out.println("Tag stream closed");
    }
    
    /**
     * Delete all tag groups with the description TagGroupApplication. This will
     * clear all tag groups created by this application.
     * 
     * @throws EException
     */
    private static void deleteGroups() throws EException {
        // Removes every group with this description, including groups left by earlier runs or by
        // another instance of this application.
        EResponse response = mEngineConnection.call("/epe/cfg/taggrouplist");
        EMsg[] groups = response.get();
        for (int i = 0; i < groups.length; i++) {
            if (groups[i].get("description").equals("TagGroupApplication")) {
                mEngineConnection.call("/epe/cfg/taggroupdelete?taggroupid="
                        + groups[i].get("taggroupid"));
            }
        }
    }    
    
    /**
     * Lets ask tag and group from user
     * 
     * @param message Message to be shown when asking tag from user
     * @return Returns EMsg containing mac and taggroupid both as String
     * @throws EException
     * @throws IOException
     */
    private static EMsg askTagAndGroup(String message) throws EException,
            IOException {
        // The result holds "mac" and "taggroupid" as strings, ready to pass unchanged to the
        // tagaddtogroups and tagremovefromgroups calls.
        EMsg msg = new EMsg();
        String mac;
        EResponse response;
        do {
            System.out.print(message);
            mac = mReader.readLine();
            if (mac == null) {
                throw new IOException("End of input");
            }
            
            // Lets verify that the tag exist
            response = mEngineConnection.call("/epe/pos/taglist?mac=" + mac);
            if (response.isEmpty()) {
              System.out.println("There is no tag with mac " + mac);
            }
        } while (response.isEmpty());
        
        msg.add("mac", mac); // We have received the mac for the tag

        // Now we have valid tag and let's make sure that the group exist
        boolean matchFound = false;
        do {
            // The group list is fetched and printed again on every attempt, so the user always
            // sees the current names.
            EMsg[] groups = printTagGroupList();
            System.out.print("Enter the name for the tag group: ");
            String groupName = mReader.readLine();
            if (groupName == null) {
                throw new IOException("End of input");
            }

            for (int i = 0; i < groups.length; i++) {
                // Case-insensitive, and the first match wins, as in trackLocation.
                if (groups[i].get("name").equalsIgnoreCase(groupName)) {
                    msg.add("taggroupid", groups[i].get("taggroupid"));
                    matchFound = true;
                    break;
                }
            }
            if (matchFound == false) {
                System.out.println("There is no tag group with name \""
                        + groupName + "\"");
            }
        } while (matchFound == false);

        return msg;
    }
    
    /**
     * Print the list of groups we have
     * @return the tag groups
     * @throws EException
     */
    private static EMsg[] printTagGroupList() throws EException {
        EResponse response = mEngineConnection.call("/epe/cfg/taggrouplist");
        EMsg[] groups = response.get();

        System.out.println("Existing tag groups: ");
        for (int i = 0; i < groups.length; i++) {
            System.out.println(groups[i].get("name"));
        }
        System.out.println("--------------------------------------------");

        return groups;
    }    
    
    /**
     * Print the taglist and will be used to help user to see that we have enough
     * tags in the system. We will need atleast one tag in order to create a group for
     * tracking
     * 
     * @throws EException
     */
    private static void printTagList() throws EException {
        // Only the first page of up to 100 tags is requested.
        EResponse response = mEngineConnection.call("/epe/pos/taglist?pagesize=100");
        EMsg[] tags = response.get();

        System.out.println("Available tags: ");
        for (int i = 0; i < tags.length; i++) {
            System.out.println(tags[i].get("mac"));
        }
        System.out.println("--------------------------------------------");
    }     

    /**
     * This is called by `run()` when the user executes one of the
     * commands if available.
     *
     * If the command cannot be understood, this method prints an error.
     */
    private static void executeCommand(char command) throws EException,
            EngineException {
        switch (command) {
        case 'a':
            addTags();
            break;
        case 'g':
            createGroup();
            break;
        case 'r':
            removeTags();
            break;
        case 't':
            trackLocation();
            break;
        default:
            System.err.println("Unknown command '" + command + "'.");
        }
    }

    /**
     * This is called by `main` after user options have been given.
     *
     * First we create connection to the engine, then poll user commands and
     * execute given commands if available.
     *
     * When `q` is pressed, the loop is terminated and the tag groups created
     * by this application are deleted.
     * @return Returns 0 on success and 1 on error
     */
    private static int run(Config cfg) {
        // We need two connections to the positioning engine:
        //
        // 1) `EConnection` that gives a generic interface to the engine API.
        // This
        // will allow us to poll the engine for various things, such as listing
        // of the tags located by the engine.
        //
        // 2) `PositioningEngine` class offers an API especially for
        // tracking the tags located by the system.

        // Let's create the tracking connection to the positioning engine
        // server, we use this for tracking the tags and getting locations
        mEngine = new PositioningEngine(cfg.hostname, cfg.port, cfg.username,
                cfg.password);

        // Let's create a generic API connection to the positioning engine
        // server, we use this to poll for taglist, taggroups and to create
        // tag groups needed for the tracking
        mEngineConnection = new EConnection(cfg.hostname, cfg.port);
        mEngineConnection.setUserCredentials(cfg.username, cfg.password);

        // For this simple example, let's use `stdin` for asking `command` from
        // user
        mReader = new BufferedReader(new InputStreamReader(System.in));

        printMenu();
        try {
            String command = mReader.readLine();
            // The loop ends at end of input (null) or on any line starting with 'q'. Empty lines
            // are skipped and the menu is reprinted.
            while (command != null
                    && (command.length() == 0 || command.charAt(0) != 'q')) {

                // Command character is always the first character of the line
                // read:
                if (command.length() > 0) {
                    // Only the first character is used, and it is case-sensitive, so "add" and "a"
                    // both add, but "A" is unknown.
                    executeCommand(command.charAt(0));
                }

                System.out.println();
                printMenu();

                command = mReader.readLine();
            }

        } catch (EException e) {
            e.printStackTrace(System.err);
            return 1;
        } catch (EngineException e) {
            e.printStackTrace(System.err);
            return 1;
        } catch (IOException e) {
            e.printStackTrace(System.err);
            return 1;
        } finally {
            // Let's finally remove groups to free resources
            try {
                // The finally block runs on a normal quit and after any caught error. A return
                // inside it replaces whatever the try or catch returned.
                deleteGroups();
            } catch (EException e) {
                e.printStackTrace(System.err);
                return 1;
            }
        }
        // Reached only when the loop ended and cleanup succeeded.
        return 0;
    }

    /**
     * The main method of the application. It will parse the command line
     * options and then run the positioning application on the selected engine
     * server interface.
     */
    public static void main(String[] args) {
        // --help is recognised only as the first argument, before any parsing or connecting.
        if (args.length > 0 && args[0].equals("--help")) {
            usage();
            System.exit(0);
        }

        Config cfg = parseArgs(args);
        // parseArgs has already printed the reason, so main just exits with status 1.
        if (cfg == null) {
            System.exit(1);
        }

        int ret = run(cfg);
        System.exit(ret);
    }
}
