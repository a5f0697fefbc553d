package com.sellenia.engine.sdk.examples;

import com.sellenia.common.sdk.EConnection;
import com.sellenia.common.sdk.EException;
import com.sellenia.engine.sdk.DeviceLocation;
import com.sellenia.engine.sdk.EngineException;
import com.sellenia.engine.sdk.PositioningEngine;
import com.sellenia.engine.sdk.TagMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

/**
 * Sample application for working with the Sellenia Positioning Engine API.
 *
 * This creates and manages custom menus that can be assigned to devices.
 */
public class TagMenuApplication {

    /**
     * Defaults for options not given. They are shared with usage(), so the help text always
     * matches.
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
        // internally. Let's configure it to print some usefull debug
        // information.
        System.setProperty("org.apache.commons.logging.Log",
                "org.apache.commons.logging.impl.SimpleLog");
        System.setProperty(
                "org.apache.commons.logging.simplelog.showdatetime", "true");
        // As in the static block above, only warnings and errors from the HTTP client are logged.
        // This is set before main runs.
        System
                .setProperty(
                        "org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient",
                        "warn");
    }

    /**
     * A simple class for managing the configuration passed in from the
     * command line. We could use more sophisticated methods here but
     * they would make this example unnecessarily complex.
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
        System.out.println("Usage: java TagMenuApplication [options]");
        System.out.println();
        System.out.println("Sample application for working with the Sellenia Positioning Engine menu API.");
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
     * This is called by `main` to parse arguments from the command
     * line. If the arguments contain an error, an error string is
     * printed and the method returns `null`.
     */
    private static Config parseArgs(String args[]) {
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
                // True when the option is the last argument and has no value.
                if (i >= args.length - 1) {
                    System.err.println(opt + " needs an argument. "
                        + "Try --help for usage.");
                    return null;
                } else {
                    // Pre-incrementing consumes the value so it is not parsed as an option.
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
                        // Any int is accepted. An unparsable value ends parsing with null.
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
    private static void printCommandMenu() {
        System.out.println("Commands: (the first character of a command "
            + "is sufficient)");
        System.out.println("c(reate)  - create a menu");
        System.out.println("e(dit)    - edit a menu");
        System.out.println("s(et)     - set a menu to a tag");
        System.out.println("r(eset)   - reset the menu of a tag");
        System.out.println("d(elete)  - delete a menu");
        System.out.println("l(ist)    - list all menus");
        System.out.println("t(ags)    - list all tags with a certain menu");
        System.out.println("q(uit)    - exit the application");
        System.out.println();
        System.out.print("> ");
    }

    /**
     * This is called by `run()` when the user executes one of the
     * commands if available.
     *
     * If the command cannot be understood, this method prints an error.
     */
    private static void executeCommand(char command)
        throws EException, EngineException {
        //try with catch for entering invalid values
        try {
            // Every command reads its input itself. Exceptions escaping this switch are sorted by
            // the catch blocks below.
            switch (command) {
                case 'c':
                    createMenu();
                    break;
                case 'd':
                    deleteMenu();
                    break;
                case 'e':
                    editMenu();
                    break;
                case 'l':
                    listMenu();
                    break;
                case 'r':
                    resetMenu();
                    break;
                case 's':
                    setMenu();
                    break;
                case 't':
                    listTags();
                    break;
                default:
                    System.err.println("Unknown command '" + command + "'.");
            }
        }
        catch (EException e) {
            // Error 600 is reported to the user, others are passed on
            if (e.getErrorInt() == 600) {
                // Only this error code is shown as a plain message and the command loop continues.
                // Any other EException propagates to run, which exits with status 1 after cleanup.
                System.out.println(e.getMessage());
            } else {
                throw e;
            }
        }
        catch (NumberFormatException e) {
            // Long.parseLong throws this for a non-numeric id, and also for null at end of input.
            // Either way the user is returned to the command menu.
            System.out.println("Menu id must be a numeric value.");
        }
    }

    /**
     * This is called by `main` after user options have been given.
     *
     * First we create connections to the engine, then poll user commands and
     * execute given commands if available.
     *
     * When `q` is pressed, the loop is terminated and the menus created by
     * this application are deleted.
     * @return Returns 0 on success and 1 on error
     */
    private static int run(Config cfg) {
        // We need two different connections to the positioning
        // engine:
        //
        // 1) `EConnection` gives a generic interface to the engine API. This
        // will allow us to poll the engine for various things, such as creating
        // and deleting menus.
        //
        // 2) `PositioningEngine` class offers an API especially for
        // tracking the tags located by the system.

        // Let's create the tracking connection to the positioning engine
        // server, we use this for tracking the tags and getting locations
        mEngine = new PositioningEngine(cfg.hostname, cfg.port,
            cfg.username, cfg.password);

        // Let's create a generic API connection to the positioning engine
        // server, we use this to poll for taglist, menu list and to set
        // and delete menus.
        mEngineConnection = new EConnection(cfg.hostname, cfg.port);
        mEngineConnection.setUserCredentials(cfg.username, cfg.password);

        // For this simple example, let's use `stdin` for asking `command` from user
        mReader = new BufferedReader(new InputStreamReader(System.in));

        printCommandMenu();
        try {
            String command = mReader.readLine();
            // The loop ends at end of input or on any line starting with 'q'. Empty lines only
            // redraw the menu.
            while (command != null && (command.length() == 0 || command.charAt(0) != 'q')) {

                // Command character is always the first character of the line read:
                if (command.length() > 0) {
                    executeCommand(command.charAt(0));
                }

                System.out.println();
                printCommandMenu();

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
            // This cleanup runs after a quit and after any caught error. Returning 1 here
            // overrides the earlier return value.
            try {
                // Let's finally remove all menus to free resources
                deleteMenus();
            } catch (EException e) {
                e.printStackTrace(System.err);
                return 1;
            }
        }

        return 0;
    }

    /**
     * The main method of the application. It will parse the command
     * line options and then run the command loop against the engine server.
     */
    public static void main(String args[]) {
        if (args.length > 0 && args[0].equals("--help")) {
            usage();
            System.exit(0);
        }

        Config cfg = parseArgs(args);
        // parseArgs has already printed why it failed.
        if (cfg == null) System.exit(1);

        int ret = run(cfg);
        System.exit(ret);
    }


    /**
     * Create a new custom menu with given name and items.
     */
    private static void createMenu() throws EException {
        try {
            System.out.print("Enter a name for the menu: ");
            String name = mReader.readLine();

            // The description marks menus made by this application. deleteMenus deletes exactly
            // those at exit, so keep both strings identical.
            TagMenu menu = TagMenu.create(name, "TagMenuApplication", mEngineConnection);
            System.out.println("Enter items for the menu, one at a time.");
            System.out.println("Empty line finishes the item list:");
            String item;
            // Reading stops at an empty line or at end of input. A menu can therefore be saved
            // with no items.
            while ((item = mReader.readLine()) != null && item.equals("") == false) {
                menu.addItem(item);
            }
            menu.save(mEngineConnection);
            System.out.println("Created menu with id " + menu.getId() + ".");
        } catch (IOException e) {
            // Print the read error and return to the command menu
            e.printStackTrace(System.err);
            return;
        }
    }

    /**
     * Edit a saved menu. Let's clean the old items and after that
     * add new items given by the user.
     */
    private static void editMenu() throws EException {
        try {
            System.out.print("Enter the id of the menu to edit: ");
            String id = mReader.readLine();

            // A null result means no menu has this id. A non-numeric id throws here, before any
            // change is made.
            TagMenu tagMenu = TagMenu.get(Long.parseLong(id),mEngineConnection);
            if (tagMenu == null) {
                System.out.println("Tag menu with id " + id + " not found.");
                return;
            }
            //Remove the menu items
            tagMenu.clearItems();

            //Start reading the menu items and add them to menu
            System.out.println("Enter items for the menu, one at a time.");
            System.out.println("Empty line finishes the item list:");
            String item;
            while ((item = mReader.readLine()) != null && item.equals("") == false) {
                tagMenu.addItem(item);
            }
            //Save the menu into engine
            tagMenu.save(mEngineConnection);
        } catch (IOException e) {
            // Print the read error and return to the command menu
            e.printStackTrace(System.err);
            return;
        }
    }

    /**
     * Select a menu to show on a specified tag.
     * Let's use the menu id to set the menu.
     */
    private static void setMenu() throws EException {
        try {
            System.out.print("Enter the id of the menu to set: ");
            String menuIdStr = mReader.readLine();
            // The id is parsed before the MAC is asked for, so a non-numeric id ends the command
            // without the second prompt.
            long menuId = Long.parseLong(menuIdStr);

            System.out.print("Enter the MAC address of the tag: ");
            String tagMac = mReader.readLine();

            //Set the menu to the given tag
            TagMenu tagMenu = TagMenu.get(menuId, mEngineConnection);
            if (tagMenu == null) {
                System.out.println("Tag menu with id " + menuIdStr + " not found.");
                return;
            }
            // The MAC is passed as typed. No tag lookup is done here.
            tagMenu.setMenuToTag(tagMac, mEngineConnection);

        } catch (IOException e) {
            // Print the read error and return to the command menu
            e.printStackTrace(System.err);
            return;
        }
    }

    /**
     * Reset the tag menu to default one. We can do this by retrieving a menu
     * with id 0 and setting this menu to tag
     */
    private static void resetMenu() throws EException {
        try {
            System.out.print("Enter the MAC address of the tag: ");
            String tagMac = mReader.readLine();

            //Set the menu with id 0 which will reset the menu to default menu
            TagMenu resetMenu = TagMenu.get(0L, mEngineConnection);
            // Menu id 0 stands for the default menu, as the prompt in listTags also uses it for
            // tags without a menu.
            resetMenu.setMenuToTag(tagMac, mEngineConnection);
        } catch (IOException e) {
            // Print the read error and return to the command menu
            e.printStackTrace(System.err);
            return;
        }
    }

    /**
     * List the saved menus.
     */
    private static void listMenu() throws EException {
        TagMenu[] tagMenus = TagMenu.list(mEngineConnection);
        for (int i = 0; i < tagMenus.length; i++) {
            System.out.println(tagMenus[i].getId() + ": " + tagMenus[i].getName());
            // Lets loop all items and print them:
            Iterator itemIterator = tagMenus[i].getItems();
            // getItems returns a raw Iterator, so each item is printed through toString.
            while (itemIterator.hasNext()) {
                System.out.println(" -" + itemIterator.next().toString());
            }
         }
    }

    /**
     * We can get tags with a certain menu.
     */
    private static void listTags() throws EngineException, EException {
        try {
            System.out.println("Lists the tags that have a certain menu.");
            // Id 0 lists tags that have no custom menu.
            System.out.print("Enter the id of the menu, 0 for tags without a menu: ");
            String id = mReader.readLine();

            //Get the menu and use it to find the tags with the menu
            TagMenu tagMenu = TagMenu.get(Long.parseLong(id),mEngineConnection);
            List tags = mEngine.findDevices(tagMenu);
            Iterator tagIterator = tags.iterator();
            while (tagIterator.hasNext()) {
                // The list is raw, so each element is cast. This relies on findDevices returning
                // DeviceLocation objects.
                DeviceLocation dl = (DeviceLocation) tagIterator.next();
                System.out.println(dl.getMAC());
            }
        } catch (IOException e) {
            // Print the read error and return to the command menu
            e.printStackTrace(System.err);
            return;
        }
    }

    /**
     * Delete a saved menu.
     */
    private static void deleteMenu() throws EException {
        try {
            System.out.print("Enter the id of the menu to delete: ");
            String id = mReader.readLine();

            //First get the menu and then remove it from engine
            TagMenu tagMenu = TagMenu.get(Long.parseLong(id),mEngineConnection);
            // A null result means no menu has this id, so nothing is deleted.
            if (tagMenu == null) {
                System.out.println("Tag menu with id " + id + " not found.");
                return;
            }
            tagMenu.delete(mEngineConnection);
            System.out.println("Menu deleted.");
        } catch (IOException e) {
            // Print the read error and return to the command menu
            e.printStackTrace(System.err);
            return;
        }
    }

    /**
     * Cleans up the created menus
     * 
     * @throws EException 
     */
    private static void deleteMenus() throws EException {
        // Deletes every menu carrying this application's description, including menus left by
        // earlier runs. Menus with any other description are kept.
        TagMenu[] tagMenus = TagMenu.list(mEngineConnection);
        for (int i = 0; i < tagMenus.length; i++) {
            // Delete only TagMenuApplication menus created by this app
            if (tagMenus[i].getDescription().equals("TagMenuApplication")) {
                tagMenus[i].delete(mEngineConnection);
            }
        }
    }
}
