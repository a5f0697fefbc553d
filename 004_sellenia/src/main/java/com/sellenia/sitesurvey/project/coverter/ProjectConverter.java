/*
 * Command-line tool that reads a project archive from one file and writes it to another. It builds
 * a standalone domain and services, fills them through ProjectOpenController's synchronous parse,
 * then writes the domain back out with a fresh ProjectWriter. Resources are released in reverse
 * order of opening: the output stream, then the opened data, then the input stream.
 */
package com.sellenia.sitesurvey.project.coverter;

import com.sellenia.commons.io.FileUtils;
import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.grouping.GroupingLogicFactory;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.project.ProjectOpenController;
import com.sellenia.sitesurvey.project.writer.ProjectWriter;
import com.sellenia.sitesurvey.selection.BaseObjectSelection;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.survey.application.wlanAdapter.WlanAdapterService;
import com.sellenia.survey.esx.EsxData;
import com.sellenia.survey.esx.projectdirectory.CleanUpException;
import com.sellenia.survey.image.DefaultImageManager;
import com.sellenia.visualization.VisualizationVariables;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ProjectConverter {

    private final File in;
    private final File out;

    public ProjectConverter(File in, File out) {
        this.in = in;
        this.out = out;
    }

    /**
     * Everything here is created locally, and the open controller gets an empty sub-component list
     * and a new selection, so no state from a running application is involved.
     */
    private void run() throws FileNotFoundException, IOException {
        DefaultSiteSurveyDomain domain = new DefaultSiteSurveyDomain();
        ProjectOpenController openController = new ProjectOpenController(
                new DefaultImageManager(), domain, new WlanAdapterService(),
                new AccessPointService(domain.getCompositeAccessPointRepository(),
                        domain.getAntennaTypeRepository(),
                        domain.getMyAccessPointsGroup(),
                        domain.getSurveyRepository()),
                WallService.create(domain, new ActiveMapSelection()),
                new BaseObjectSelection(),
                new ArrayList<>());
        FileInputStream inStream = new FileInputStream(in);
        try {
            // Data is opened using the temporary directory; the finally block calls clear and
            // swallows CleanUpException so a cleanup failure never replaces an earlier write or
            // parse error.
            EsxData data = EsxData.open(inStream, FileUtils.getTempDir());
            try {
                // If the evaluation check blocks opening, parse returns normally with the domain
                // unfilled, and the writer below still runs.
                openController.parse(data);
                
                // The writer is given a new GroupingLogicFactory and HYBRID rather than the
                // grouping or extrapolation settings parse applied to the open controller's
                // services.
                ProjectWriter writer = new ProjectWriter(domain, new GroupingLogicFactory(), VisualizationVariables.ExtrapolationMode.HYBRID);
                FileOutputStream fout = new FileOutputStream(out);
                try {
                    writer.write(fout, data.getBinaryStore(), "DEVEL", "DEVEL");
                } finally {
                    fout.close();
                }
                
            } finally {
                try {
                    data.clear();
                } catch (CleanUpException ignored) {
                }
            }
        } finally {
            inStream.close();
        }
    }
    
    /**
     * Needs exactly two arguments, input then output; any other count prints the usage line to
     * standard error and returns without running.
     */
    public static void main(String[] args) throws FileNotFoundException, IOException {
        if (args.length != 2)
        {
            System.err.println("Usage: CMD <filein> <fileout>");
            return;
        }
        ProjectConverter converter = new ProjectConverter(new File(args[0]), new File(args[1]));
        converter.run();
    }
}
