/*
 * Parses the program arguments once, with the Apache Commons CLI POSIX parser, and then answers
 * queries about them. It recognises help, -t for tracking, -r/--run-testclass with a class name,
 * and --resource-dir with a directory. Exactly one leftover positional argument is the file to
 * open; more than one counts as a request for help.
 */
package com.sellenia.sitesurvey.ui;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.Parser;
import org.apache.commons.cli.PosixParser;

public class SurveyCommandLine {

    private static final String HELP_OPTION = "help";
    private static final String TRACK_OPTION = "t";
    private static final String RUN_TEST_CLASS_OPTION = "r";
    private static final String RESOURCE_DIR_OPTION = "resource-dir";

    private Options options;
    private CommandLine commandLine;

    /**
     * Throws ParseException when the arguments do not fit these options, for example -r given
     * without a class name.
     */
    public SurveyCommandLine(String[] args) throws ParseException {

        options = new Options();

        options.addOption(HELP_OPTION, false, "print this message");
        options.addOption(TRACK_OPTION, false, "start tracking automatically");
        options.addOption(createTestResourcePathOption());
        options.addOption(createRunTestClassOption());
        Parser parser = new PosixParser();
        commandLine = parser.parse(options, args);
    }

    private Option createTestResourcePathOption() {
        // The null short name makes this a long-only option, used as --resource-dir dir.
        Option option = new Option(null, RESOURCE_DIR_OPTION, true, "test plugin resource directory");
        option.setArgName("dir");
        return option;
    }

    private Option createRunTestClassOption() {

        Option option = new Option(RUN_TEST_CLASS_OPTION, "run-testclass",
                true, "test class that is automatically executed by ESS");
        option.setArgName("class_name");
        return option;
    }

    /**
     * With arguments "a.ess b.ess" the positional count is 2, so help is shown instead of opening
     * either file.
     */
    public boolean needsHelp() {
        return commandLine.hasOption(HELP_OPTION)
                || commandLine.getArgList().size() > 1;
    }

    public void printHelp() {
        HelpFormatter formatter = new HelpFormatter();
        formatter.printHelp("ess [OPTION]... [FILE]", options);
    }

    public boolean hasFileArgument() {
        return commandLine.getArgList().size() == 1;
    }

    /**
     * Returns null when there are zero or more than one positional arguments, matching
     * hasFileArgument.
     */
    public String getFileArgument() {
        if (!hasFileArgument()) {
            return null;
        }
        return commandLine.getArgList().get(0).toString();
    }

    public boolean hasTrackOption() {

        return commandLine.hasOption(TRACK_OPTION);
    }

    public boolean hasRunTestClassOption() {
        return commandLine.hasOption(RUN_TEST_CLASS_OPTION);
    }

    public String getTestClassOption() {
        // Commons CLI returns null here when -r was not given.
        return commandLine.getOptionValue(RUN_TEST_CLASS_OPTION);
    }

    public boolean hasResourceDirOption() {
        return commandLine.hasOption(RESOURCE_DIR_OPTION);
    }

    public String getResourceDirOption() {
        // Null when --resource-dir was not given.
        return commandLine.getOptionValue(RESOURCE_DIR_OPTION);
    }
}
