/*
 * Lets the user pick an image file and adds it as a new map. Once a file has been chosen,
 * actionPerformedWithFile wraps the map creation and the recording of the image's folder in a
 * runnable. That runnable is handed to the command executor. Load failures inside it become error
 * messages through the error reporter instead of being thrown.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.error.ErrorReporter;
import com.sellenia.sitesurvey.error.SwingErrorReporter;
import com.sellenia.sitesurvey.service.map.MapService;
import com.sellenia.sitesurvey.ui.file.FileChooser;
import com.sellenia.survey.application.ui.recentFiles.FileEntry;
import com.sellenia.survey.application.ui.recentFiles.RecentlyUsedElementsList;
import com.sellenia.survey.image.ImageLoaderException;
import com.sellenia.survey.image.MaximumImageSizeExceededException;
import com.sellenia.survey.image.UnknownImageFormatException;

import java.awt.Frame;
import java.io.File;

/**
* This action is for showing a dialog for selecting a map image to add to the
* current open project.
*/
public class MapAddAction extends FileChooserBasedAction {
    private static final long serialVersionUID = 1042026011715106127L;
    private final MapService mapService;
    private final CommandExecutor commandExecutor;

    public MapAddAction(final Frame frame,
                        final MapService mapService,
                        final CommandExecutor commandExecutor,
                        final RecentlyUsedElementsList<FileEntry> recentlyUsedMapImageDirectories) {
        // Convenience constructor that builds an image chooser titled with the short description
        // and an error reporter bound to the frame, then delegates.
        this(createImageFileChooser(frame, Messages.getString("MapAddAction.ShortDescription")),
                new SwingErrorReporter(frame),
                mapService,
                commandExecutor,
                recentlyUsedMapImageDirectories);
    }

    /**
     * Accepts the chooser and error reporter from the caller instead of building them from a
     * frame.
     */
    public MapAddAction(final FileChooser fileChooser,
                        final ErrorReporter errorReporter,
                        final MapService mapService,
                        final CommandExecutor commandExecutor,
                        final RecentlyUsedElementsList<FileEntry> recentlyUsedMapImageDirectories) {
        super(fileChooser, 
              errorReporter,
              Messages.getString("MapAddAction.Name"),
              Messages.getString("MapAddAction.MnemonicKey"),
              Messages.getString("MapAddAction.ShortDescription"),
              Messages.getString("MapAddAction.LongDescription"),
              "map_16x16.png",
              recentlyUsedMapImageDirectories);
        this.mapService = mapService;
        this.commandExecutor = commandExecutor;
    }

    @Override
    protected void actionPerformedWithFile(File selectedFile) {
        // Copied into a final local so the anonymous runnable can capture it.
        final File imageFile = selectedFile;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    mapService.newMap(imageFile);
                    // Runs only after newMap returns normally, so a failed load never adds its
                    // folder to the recently used directories.
                    recentlyUsedMapImageDirectories
                            .add(new FileEntry(imageFile.getParentFile()));
                } catch (UnknownImageFormatException e) {
                    // An unrecognised format gets a fixed message instead of the exception text.
                    reportError(getErrorDialogTitle(), Messages.getString("MapAddAction.UnknownFileFormatMessage"));
                } catch (ImageLoaderException e) {
                    // An oversized image arrives as the cause of a loader exception, so the cause
                    // is checked to show its dedicated message. Other loader failures show the
                    // title plus the exception message.
                    if (e.getCause() instanceof MaximumImageSizeExceededException) {
                        reportError(getErrorDialogTitle(), Messages.getString("MapAddAction.TooBigPixelSizeMessage"));
                    } else {
                        String text = getErrorDialogTitle() + ": " + e.getMessage();
                        reportError(getErrorDialogTitle(), text);
                    }
                } catch (Exception e) {
                    // Any other failure is reported as the title, a colon and the exception
                    // message, for example "<title>: <message>".
                    String text = getErrorDialogTitle() + ": " + e.getMessage();
                    reportError(getErrorDialogTitle(), text);
                }
            }
        };
        // The load and the directory update run together as one AtomicOperationCommand; because
        // the runnable catches Exception, load failures do not propagate to the executor.
        commandExecutor.executeIgnoringException(
                new AtomicOperationCommand(runnable));
    }
    
    private String getErrorDialogTitle() {
        return Messages.getString("MapAddAction.ErrorTitle");
    }
}
