/*
 * Replaces the image of the active map with a file the user picks. A listener registered in the
 * constructor tracks the active map selection, so the action is enabled only while a map is
 * selected. The change is made directly on the map service rather than through a command executor.
 * Each failure kind is mapped to its own user message through the error reporter.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.error.ErrorReporter;
import com.sellenia.sitesurvey.error.SwingErrorReporter;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.service.map.MapService;
import com.sellenia.sitesurvey.service.map.MismatchedImageSizesException;
import com.sellenia.sitesurvey.ui.file.FileChooser;
import com.sellenia.survey.application.ui.recentFiles.FileEntry;
import com.sellenia.survey.application.ui.recentFiles.RecentlyUsedElementsList;
import com.sellenia.survey.image.ImageLoaderException;
import com.sellenia.survey.image.MaximumImageSizeExceededException;
import com.sellenia.survey.image.UnknownImageFormatException;

import java.awt.Frame;
import java.io.File;
import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class MapChangeImageAction extends FileChooserBasedAction {
    private static final long serialVersionUID = 1042026011715106127L;
    /**
     * Used only when an image loader failure occurs.
     */
    private static final Logger LOGGER = Logger.getLogger(MapChangeImageAction.class);

    private final MapService mapService;

    public MapChangeImageAction(final Frame frame,
                                final MapService mapService,
                                final RecentlyUsedElementsList<FileEntry> recentlyUsedMapImageDirectories
    ) {
        // Builds an image chooser titled with the chooser-title message and an error reporter for
        // the frame, then delegates.
        this(createImageFileChooser(frame, Messages.getString("MapChangeImageAction.fileChooserTitle")),
                new SwingErrorReporter(frame),
                mapService,
                recentlyUsedMapImageDirectories);
    }

    public MapChangeImageAction(final FileChooser fileChooser,
                                final ErrorReporter errorReporter,
                                final MapService mapService,
                                final RecentlyUsedElementsList<FileEntry> recentlyUsedMapImageDirectories) {
        // Null takes the mnemonic-key position, so no mnemonic text is supplied for this action.
        super(fileChooser,
                errorReporter,
                Messages.getString("MapChangeImageAction.name"),
                null,
                Messages.getString("MapChangeImageAction.shortDescription"),
                Messages.getString("MapChangeImageAction.longDescription"),
                "map_16x16.png",
                recentlyUsedMapImageDirectories);
        this.mapService = mapService;
        // Called after mapService is set; it registers the listener and also sets the initial
        // enabled state.
        initEnabledListener(mapService.getActiveMapSelection());
    }

    @Override
    protected void actionPerformedWithFile(final File selectedFile) {
        try {
            mapService.changeMapImage(selectedFile);
            // The folder is recorded only after a successful change, so rejected images never
            // enter the recent list.
            recentlyUsedMapImageDirectories.add(new FileEntry(selectedFile.getParentFile()));
        } catch (final MismatchedImageSizesException ex) {
            // The exception carries the expected size, which fills the two placeholders of the
            // message; for example, an expected 800 by 600 image puts 800 and 600 into the text.
            reportError(getErrorDialogTitle(),
                    MessageFormat.format(Messages.getString("MapChangeImageAction.imageWrongSizeMsg"), ex.getExpected().getWidth(), ex.getExpected().getHeight()));
        } catch (final UnknownImageFormatException ex) {
            // An unsupported format gets a fixed message rather than the exception text.
            reportError(getErrorDialogTitle(), Messages.getString("MapChangeImageAction.unsupportedImageFormat"));
        } catch (final ImageLoaderException ex) {
            // Every loader failure is logged. An oversized-image cause shows its own message; other
            // loader failures show a general message.
            LOGGER.warn(Messages.getString("MapChangeImageAction.genericException"), ex);
            if (ex.getCause() instanceof MaximumImageSizeExceededException) {
                reportError(getErrorDialogTitle(), Messages.getString("MapChangeImageAction.imageTooLarge"));
            } else {
                reportError(getErrorDialogTitle(), Messages.getString("MapChangeImageAction.genericException"));
            }
        } catch (final Exception ex) {
            // Anything else shows the title followed by the exception message.
            String text = getErrorDialogTitle() + ": " + ex.getMessage();
            reportError(getErrorDialogTitle(), text);
        }

    }

    private String getErrorDialogTitle() {
        return Messages.getString("MapChangeImageAction.ErrorTitle");
    }

    /**
     * Registers a listener that re-evaluates enablement on each selection update, then sets the
     * state once now so it is right before any update arrives.
     */
    private void initEnabledListener(final ActiveMapSelection activeMapSelection) {
        activeMapSelection.addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                setEnabled(activeMapSelection.hasMapSelected());
            }
        });
        setEnabled(activeMapSelection.hasMapSelected());
    }

}
