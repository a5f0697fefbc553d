/*
 * Keeps the single active site-survey project: its domain model, the binary store holding its
 * files, and the current file name that listeners observe. Opening an ESX file extracts it into
 * EsxData, adopts that data's binary store and parses the model. EDB and ESS sources are instead
 * mapped into a cleared domain with a fresh store. Merging parses another ESX file into a separate
 * domain before folding it into this one. Domain changes after loading or saving are handed to
 * domainModelThreadExecutor as Runnables, and close clears the project and drops the store until a
 * later call replaces it.
 */
package com.sellenia.sitesurvey.project;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.io.FileUtils;
import com.sellenia.commons.io.IOUtils;
import com.sellenia.commons.progress.DefaultTaskService;
import com.sellenia.commons.progress.Task;
import com.sellenia.commons.progress.TaskService;
import com.sellenia.concurrency.ProgressReportingInputStream;
import com.sellenia.database.DatabaseException;
import com.sellenia.fraction.Percentage;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.imp.edb.NewEdbModelService;
import com.sellenia.modelservice.imp.ess.NewESSModelService;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.command.executor.DefaultCommandExecutor;
import com.sellenia.sitesurvey.concurrency.SwingInvokeAndWaitExecutor;
import com.sellenia.sitesurvey.heatmap.mode.ExtrapolationModeSelection;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.modelservicetodomain.ModelServiceToDomainModelMapper;
import com.sellenia.sitesurvey.project.essimport.ESSImport;
import com.sellenia.sitesurvey.project.essimport.ESSImportException;
import com.sellenia.sitesurvey.project.export.EsxProjectExporter;
import com.sellenia.sitesurvey.project.merge.AccessPointSelectionConflicException;
import com.sellenia.sitesurvey.project.merge.DomainMerger;
import com.sellenia.sitesurvey.project.reader.FloorTypesLoader;
import com.sellenia.sitesurvey.project.reader.ProjectExaminer;
import com.sellenia.sitesurvey.project.reader.RequirementsLoader;
import com.sellenia.sitesurvey.project.writer.ProjectSubComponent;
import com.sellenia.sitesurvey.project.writer.ProjectWriter;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.ui.EvaluationMode;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointPositionEstimator;
import com.sellenia.sitesurvey.version.Version;
import com.sellenia.survey.application.wlanAdapter.WlanAdapterService;
import com.sellenia.survey.esx.EsxData;
import com.sellenia.survey.esx.EsxService;
import com.sellenia.survey.esx.projectdirectory.CleanUpException;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.FileBinaryStore;
import com.sellenia.survey.esx.store.FileManager;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.image.DefaultImageManager;
import com.sellenia.survey.image.ImageManager;
import com.sellenia.survey.image.UnknownImageFormatException;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperationUtil;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.ui.util.ErrorReporter;
import com.sellenia.visualization.VisualizationVariables.ExtrapolationMode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class DefaultProjectService implements ProjectService,
        ActiveProject {

    private static final Logger LOG = Logger.getLogger(DefaultProjectService.class);
    /**
     * Name used for a project that has not been saved or opened; getCurrentProjectName derives the
     * display name from it until another file is set.
     */
    private static final File UNTITLED_ESX_FILE = new File("Untitled.esx"); //$NON-NLS-1$
    private final ActiveMapSelection activeMapSelection;
    private final ImageManager imageManager;
    private final SiteSurveyDomain domain;
    /**
     * Runs each domain-model change built in this class; the constructor always sets it to a
     * SwingInvokeAndWaitExecutor, so it cannot be injected.
     */
    private final Executor domainModelThreadExecutor;
    /**
     * currentFile and currentProjectHasName move together: setCurrentFile sets the flag to true,
     * and only the constructor and clearProject put it back to false, right after setting
     * UNTITLED_ESX_FILE.
     */
    private File currentFile;
    /**
     * Notified on every setCurrentFile call, including the resets to the untitled file.
     */
    private UpdateSupport currentFileObservableSupport = new UpdateSupport();
    private boolean currentProjectHasName;
    private final WallService wallService;
    private final AccessPointService accessPointService;
    private final CommandExecutor commandExecutor;
    /**
     * Replaced on new, open, import and close; between close and the next replacement it is null,
     * so getBinaryStore can return null then.
     */
    private BinaryStore binaryStore;

    private final ObjectSelection<ExtrapolationMode> extrapolationModeSelection;
    private final TaskService taskService;
    private final WlanAdapterService wlanAdapterService;
    /**
     * Filled only through addProjectSubComponent; the list itself goes to each open controller,
     * and a snapshot array of it goes to each ProjectWriter.
     */
    private final List<ProjectSubComponent> projectSubComponents;
    private final AccessPointPositionEstimator accessPointPositionEstimator;

    /**
     * Builds a service from one domain with default collaborators; the same new ActiveMapSelection
     * is shared by the wall service and this service, and extrapolation starts at RAW.
     */
    public static DefaultProjectService createIndependent(SiteSurveyDomain domain) {
        ActiveMapSelection mapSelection = new ActiveMapSelection();
        return new DefaultProjectService(domain,
                                         mapSelection,
                                         new DefaultImageManager(),
                                         WallService.create(domain, mapSelection),
                                         new AccessPointService(domain.getCompositeAccessPointRepository(), 
                                                                domain.getAntennaTypeRepository(),
                                                                domain.getMyAccessPointsGroup(), domain.getSurveyRepository()),
                                         new DefaultCommandExecutor(),
                                         new ExtrapolationModeSelection(ExtrapolationMode.RAW),
                                         new WlanAdapterService());
    }
    
    public DefaultProjectService(SiteSurveyDomain domain,
                                 ActiveMapSelection activeMapSelection,
                                 ImageManager imageManager,
                                 WallService wallService,
                                 AccessPointService accessPointService,
                                 CommandExecutor commandExecutor,
                                 ObjectSelection<ExtrapolationMode> extrapolationModeSelection,
                                 WlanAdapterService wlanAdapterService) {
        // Supplies a new DefaultTaskService and an estimator built on the domain's survey and
        // composite access point repositories.
        this(domain,
             activeMapSelection,
             imageManager,
             wallService,
             accessPointService,
             commandExecutor,
             extrapolationModeSelection,
             new DefaultTaskService(),
             wlanAdapterService,
             new AccessPointPositionEstimator(domain.getSurveyRepository(), domain.getCompositeAccessPointRepository()));
    }
    
    public DefaultProjectService(SiteSurveyDomain domain,
                                 ActiveMapSelection activeMapSelection,
                                 ImageManager imageManager,
                                 WallService wallService,
                                 AccessPointService accessPointService,
                                 CommandExecutor commandExecutor,
                                 ObjectSelection<ExtrapolationMode> extrapolationModeSelection,
                                 TaskService taskService,
                                 WlanAdapterService wlanAdapterService,
                                 AccessPointPositionEstimator accessPointPositionEstimator) {
        
        this.domain = domain;
        this.activeMapSelection = activeMapSelection;
        this.imageManager = imageManager;
        this.accessPointService = accessPointService;
        this.extrapolationModeSelection = extrapolationModeSelection;
        this.taskService = taskService;
        this.wlanAdapterService = wlanAdapterService;
        this.accessPointPositionEstimator = accessPointPositionEstimator;
        
        this.domainModelThreadExecutor = new SwingInvokeAndWaitExecutor();
        this.wallService = wallService;
        this.commandExecutor = commandExecutor;
        
        // setCurrentFile sets currentProjectHasName to true and fires listeners, so the flag must
        // be reset after it; the update support already exists from its field initializer.
        setCurrentFile(UNTITLED_ESX_FILE);
        currentProjectHasName = false;
        // Creating the store makes a new work directory under the application work dir, so
        // building the service touches the file system.
        this.binaryStore = createBinaryStore();
        projectSubComponents = new ArrayList<ProjectSubComponent>();
    }
    
    @Override
    public void setCurrentFile(File file) {
        currentFile = file;
        currentProjectHasName = true;
        currentFileObservableSupport.stateUpdated();
    }

    @Override
    public File getCurrentFile() {
        return currentFile;
    }
    
    @Override
    public String getCurrentProjectName() {
        // The display name is the current file's name with its extension removed by FileUtils, so
        // before any file is set it comes from Untitled.esx.
        return FileUtils.removeExtension(currentFile).getName();
    }
    
    public void addProjectSubComponent(ProjectSubComponent component) {
        this.projectSubComponents .add(component);
    }
    
    @Override
    public void newProject() {
        // The whole reset and reload of defaults runs as one atomic operation through
        // AtomicOperationUtil.
        AtomicOperationUtil.runAndMaybeCompleteAtomicOperation(new Runnable() {
            public void run() {
                newProjectAtomically();
            }
        });
        getLogger().debug("New project started."); //$NON-NLS-1$
    }
        
    private void newProjectAtomically() {
        // The domain is marked not dirty after the floor, antenna and requirement defaults are
        // loaded, while the wall types below load after that call.
        clearProject();
        FloorTypesLoader.loadInitialFloorTypes(domain.getFloorTypeRepository());
        AntennaTypesLoader.loadInitialAntennaTypes(accessPointService);
        RequirementsLoader.loadInitialRequirements(domain.getRequirementsRepository(), wlanAdapterService);
        domain.setNotDirty();
        
        try {
            // A failure to load wall types is only logged, so the new project still starts, just
            // without them.
            wallService.loadInitialWallTypes();
        } catch (IOException ex) {
            LOG.error("Error initializing wall types", ex);
        }
        
        // The old store is closed before a fresh one with its own work directory takes its place;
        // clearProject leaves the store alone, so this step is needed here.
        binaryStore.close();
        binaryStore = createBinaryStore();
    }

    @Override
    public void openProject(File file) throws IOException {
        getLogger().debug("Opening project from file: " + file); //$NON-NLS-1$
        // Files that are not ESX go to importProject, which picks an importer by extension or may
        // show a disabled-feature dialog instead.
        if (ProjectExaminer.isEsxFile(file)) {
            InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            try {
                // Reached only if opening did not throw and the content was parsed.
                if (openEsxProject(inputStream)) {
                    // When parsing fails, the current file stays the untitled one set by
                    // clearProject.
                    setCurrentFile(file);
                }
            } finally {
                inputStream.close();
            }
        } else {
            importProject(file);
        }
        getLogger().debug("Project successfully opened."); //$NON-NLS-1$
    }

    @Override
    public void openProject(InputStream inputStream) throws IOException {
        // Unlike the file variant, this leaves the current file unchanged and ignores whether
        // parsing succeeded.
        openEsxProject(inputStream);
    }

    private boolean openEsxProject(InputStream inputStream) throws IOException {
        ProjectOpenController controller = new ProjectOpenController(imageManager,
                                                                      domain,
                                                                      wlanAdapterService,
                                                                      accessPointService,
                                                                      wallService,
                                                                      extrapolationModeSelection,
                                                                      projectSubComponents);
        try {
            // The extraction task is completed in the finally, so its progress entry ends even
            // when reading the stream throws.
            Task extractTask = taskService.start(ProjectOpenTaskKeys.EXTRACT,
                    Messages.getString("DefaultProjectService.ProgressDescription")); //$NON-NLS-1$
            final EsxData esxData;
            try {
                esxData = openEsxData(new ProgressReportingInputStream(inputStream, taskService));
            } finally {
                extractTask.complete();
            }
            // The previous project is closed before its store is replaced by the one extracted
            // from the ESX data; close nulls the field, and the next statement restores a store.
            domainModelThreadExecutor.execute(new Runnable() {
                public void run() {
                    close();
                    binaryStore = esxData.getBinaryStore();
                }
            });
            try {
                // Parsing receives the same executor, so its domain changes take the same route as
                // the steps in this method.
                controller.parse(esxData, domainModelThreadExecutor);
            } catch (Exception e) {
                // Any parse failure is reported to the user, leaves a cleared project and yields
                // false, while the store taken from the ESX data stays in place.
                ErrorReporter.INSTANCE.report(e);
                domainModelThreadExecutor.execute(new Runnable() {
                    public void run() {
                        clearProject();
                    }
                });
                return false;
            }
            domainModelThreadExecutor.execute(new Runnable() {
                public void run() {
                    selectFirstMap();
                }
            });
            return true;
        } finally {
            // Runs on every exit, including extraction errors and parse failures, so the domain
            // always ends marked not dirty.
            domain.setNotDirty();
        }
    }

    private EsxData openEsxData(final InputStream inputStream) throws IOException {
        try {
            // On an IOException the current project is cleared before the exception is rethrown,
            // so the old model is not left loaded; the old binary store is kept, since
            // clearProject does not touch it.
            return EsxData.open(inputStream, getApplicationWorkDir(), taskService);
        } catch (IOException e) {
            domainModelThreadExecutor.execute(new Runnable() {
                public void run() {
                    clearProject();
                }
            });
            throw e;
        }
    }

    @Override
    public void saveProject(OutputStream outputStream) throws IOException {
        // The writer takes the currently selected extrapolation mode and a snapshot of the
        // sub-components; the product id and version string are written into the project.
        ProjectWriter writer = new ProjectWriter(domain, accessPointService.getGroupingLogicFactory(),
                extrapolationModeSelection.getSelectedObject(), taskService,
                projectSubComponents.toArray(new ProjectSubComponent[0]));
        writer.write(outputStream, binaryStore, Brand.getDefaultBrand().getProductId(), Version.getInstance().toString());
        // The domain is marked not dirty only after write returns, so a write exception leaves the
        // dirty state as it was; the current file is not changed here.
        domainModelThreadExecutor.execute(new Runnable() {
            public void run() {
                domain.setNotDirty();
            }
        });
    }

    /**
     * Work directories for stores and extracted ESX data are created under the default brand's
     * work dir.
     */
    public static File getApplicationWorkDir() {
        return Brand.getDefaultBrand().getWorkDir();
    }

    @Override
    public void saveProject(File file) throws IOException {
        getLogger().debug("Saving project to file: " + file); //$NON-NLS-1$
        // The atomic operation is completed in the finally whether or not saving succeeds.
        AtomicOperation atomicOperation = AtomicOperation.start();
        try {
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            try {
                saveProject(outputStream);
                // The current file changes only after the whole project has been written, before
                // the stream is closed.
                setCurrentFile(file);
            } finally {
                outputStream.close();
            }
        } finally {
            atomicOperation.complete();
        }
        getLogger().debug("Project successfully saved."); //$NON-NLS-1$
    }

    @Override
    public void importProject(File file) throws IOException {
        // When the "Open and Merge" feature is disabled, the user sees a dialog and the method
        // returns normally with nothing imported.
        if (FeatureManager.getInstance().isDisabled("Open and Merge") ) {
            EvaluationMode.openDisabledFeatureDialog(Messages.getString("ProjectOpenController.OpeningDisabledText"));
            return;
        }
            
        getLogger().debug("Importing project from file: " + file); //$NON-NLS-1$
        InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        try {
            importProject(FileUtils.getExtension(file), inputStream);
            // On success the current file becomes the source path with an esx extension, so a
            // later save writes an ESX file instead of overwriting the source.
            setCurrentFile(FileUtils.replaceExtension(file, "esx")); //$NON-NLS-1$
        } finally {
            inputStream.close();
        }
        domainModelThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Fallback for imports that produced no requirements; both importers also run
                // DomainDataInitializer, which makes the same check.
                if (domain.getRequirementsRepository().size() == 0) {
                    RequirementsLoader.loadInitialRequirements(domain.getRequirementsRepository(), wlanAdapterService);
                }
            }
        });
        getLogger().debug("Project successfully imported."); //$NON-NLS-1$
    }
    @Override
    public void importProject(String fileFormat, InputStream inputStream) throws IOException {

        // Format names match ignoring case, so "EDB" and "edb" both select this branch.
        if ("edb".equalsIgnoreCase(fileFormat)) { //$NON-NLS-1$
                try {
                    // EDB mapping includes walls and access points, and the missing defaults are
                    // then filled in on the executor.
                    importModelService(new NewEdbModelService(inputStream), true);
                    domainModelThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            DomainDataInitializer initializer = new DomainDataInitializer(domain, accessPointService, wallService, wlanAdapterService);
                            try {
                                initializer.ensureInitialDomainData();
                            } catch (IOException e) {
                                LOG.error(e);
                            }
                        }
                    });
                } catch (DatabaseException e) {
                    // DatabaseException becomes an IOException carrying only its message; every
                    // other failure becomes a RuntimeException wrapping the cause.
                    getLogger().error("Error while importing EDB file.", e); //$NON-NLS-1$
                    throw new IOException(e.getMessage());
                } catch (Exception e) {
                    getLogger().error("Error while importing EDB file.", e); //$NON-NLS-1$
                    throw new RuntimeException("Internal error", e); //$NON-NLS-1$
                }
        } else if ("ess".equalsIgnoreCase(fileFormat)) { //$NON-NLS-1$
                try {
                    // The ESS data is copied to a temp file because it is read twice: once by the
                    // model service here and again by ESSImport on the executor.
                    final File tempFile = File.createTempFile("import", ".ess"); //$NON-NLS-1$ //$NON-NLS-2$
                    IOUtils.copyToFile(inputStream, tempFile);
                    InputStream essStream = IOUtils.createDefaultInputStream(tempFile);
                    try {
                        // Walls and access points are left out of this mapping because ESSImport
                        // brings them in from the second read.
                        importModelService(new NewESSModelService(essStream, false, Double.NaN), false);
                    } catch (Exception e) {
                        // After a failed first pass the temp file is deleted here; otherwise the
                        // executor task below deletes it.
                        tempFile.delete();
                        throw e;
                    } finally {
                        essStream.close();
                    }

                    domainModelThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputStream essStream2 = IOUtils.createDefaultInputStream(tempFile);
                                try {
                                    ESSImport wallImport = new ESSImport(essStream2, domain.getMapRepository(),
                                            domain.getWallTypeRepository(),
                                            domain.getWallPointRepository(),
                                            domain.getWallSegmentRepository(),
                                            domain.getCompositeAccessPointRepository(), 
                                            domain.getAntennaTypeRepository(), domain.getMyAccessPointsGroup(), domain.getSurveyRepository());
                                    wallImport.doImport();
                                } finally {
                                    essStream2.close();
                                }
                            } catch (ESSImportException e) {
                                // Import errors are reported but do not stop the defaults from
                                // being filled in or the temp file from being removed.
                                ErrorReporter.INSTANCE.report(e);
                            } catch (IOException e) {
                                ErrorReporter.INSTANCE.report(e);
                            }
                            DomainDataInitializer initializer = new DomainDataInitializer(domain, accessPointService, wallService, wlanAdapterService);
                            try {
                                initializer.ensureInitialDomainData();
                            } catch (IOException e) {
                                LOG.error(e);
                            }
                            
                            if (!tempFile.delete()) {
                               // A failed delete only logs a warning and the import still counts
                               // as done.
                               LOG.warn(String.format("Could not delete temp file: %s", tempFile));
                            }
                        }
                    });
                } catch (DatabaseException e) {
                    getLogger().error("Error while importing ESS file.", e); //$NON-NLS-1$
                    throw new IOException(e.getMessage());
                } catch (Exception e) {
                    getLogger().error("Error while importing ESS file.", e); //$NON-NLS-1$
                    throw new RuntimeException("Internal error", e); //$NON-NLS-1$
                }
        } else {
            getLogger().debug("Tried to open unknown file format: " + fileFormat); //$NON-NLS-1$
            // Any format other than edb or ess is rejected before any project state is touched.
            throw new UnknownFileFormatException(fileFormat);
        }
    }
    /**
     * Public entry that maps a model service with walls and access points included.
     */
    public void importModelService(ModelService modelService) {
        importModelService(modelService, true);
    }

    private void importModelService(final ModelService modelService, final boolean importWallsAndAccessPoints) {
        // Within one executor task the project is cleared, the old store is closed and replaced by
        // a new one, the mapper writes into that new store, and the first map is selected.
        domainModelThreadExecutor.execute(new Runnable() {
            public void run() {
                clearProject();
                binaryStore.close();
                binaryStore = null;
                binaryStore = createBinaryStore();
                ModelServiceToDomainModelMapper mapper = new ModelServiceToDomainModelMapper(
                        domain, binaryStore);
                mapper.setWallImportEnabled(importWallsAndAccessPoints);
                mapper.setAccessPointImportEnabled(importWallsAndAccessPoints);
                mapper.map(modelService);
                selectFirstMap();
            }
        });
    }

    private void clearProject() {
        wlanAdapterService.resetConversions();
        // The map selection is set to NullMap both before the domain is cleared and again after
        // the undo history is dropped, so the project ends with NullMap selected.
        activeMapSelection.select(NullMap.INSTANCE);
        domain.clear();
        commandExecutor.clearUndoHistory();
        activeMapSelection.select(NullMap.INSTANCE);
        imageManager.releaseAll();
        // setCurrentFile sets the name flag, so it is reset to false after it; the binary store is
        // not touched here.
        setCurrentFile(UNTITLED_ESX_FILE);
        currentProjectHasName = false;
        
    }

    private void selectFirstMap() {
        // With no maps the selection stays as it was, which after clearProject is NullMap.
        Iterator<Map> mapIterator = domain.getMapRepository().findAll();
        if (mapIterator.hasNext()) {
            activeMapSelection.select(mapIterator.next());
        }
    }

    private Logger getLogger() {
        // Uses the runtime class, so a subclass logs under its own name, unlike LOG.
        return Logger.getLogger(getClass());
    }
    
    @Override
    public void addCurrentFileUpdateListener(UpdateListener listener) {
        currentFileObservableSupport.addUpdateListener(listener);
    }
    
    @Override
    public boolean hasCurrentProjectName() {
        // False after construction or clearProject; true after any other setCurrentFile call, such
        // as a save, an import or a successful open.
        return currentProjectHasName ;
    }

    @Override
    public void mergeData(File file) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        try {
            mergeData(inputStream);
        } catch (AccessPointSelectionConflicException e) {
            // A selection conflict gets the merged file's name and the current project file's name
            // attached before it is rethrown.
            e.setSourceFileName(file.getName());
            e.setTargetFileName(getCurrentFile().getName());
            throw e;
        } finally {
            inputStream.close();
        }
    }
        
    @Override
    public void mergeData(InputStream inputStream) throws IOException {
        // The other project is extracted and parsed into a separate DefaultSiteSurveyDomain with
        // its own image manager, with its progress starting at zero percent.
        EsxData esxData = EsxData.open(new ProgressReportingInputStream(inputStream, taskService), getApplicationWorkDir(), taskService);
        try {
            final DefaultSiteSurveyDomain mergedDomain = new DefaultSiteSurveyDomain();
            esxData.parseDomainModel(mergedDomain, new DefaultImageManager(), wlanAdapterService, Percentage.fromPercents(0.0));
            // The merger writes into the active domain and the active binary store.
            final DomainMerger merger = new DomainMerger(domain, binaryStore, accessPointService, accessPointPositionEstimator);
            domainModelThreadExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    // Runnable.run cannot throw checked exceptions, so each of the three checked
                    // failures of merge is wrapped in a RuntimeException.
                    try {
                        merger.merge(mergedDomain);
                    } catch (UnknownImageFormatException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    } catch (RecordNotFoundException e) {
                        throw new RuntimeException(e);
                    }                    
                }
            });
        } finally {
            try {
                // The extracted data is cleared on every exit; a cleanup failure is thrown as an
                // IOException, which replaces any exception already propagating.
                esxData.clear();
            } catch (CleanUpException e) {
                throw new IOException(e);
            }
        }
    }

    @Override
    public void close() {
        // After close the store is null, so callers of getBinaryStore get null until a project is
        // opened, imported or started again.
        clearProject();
        binaryStore.close();
        binaryStore = null;
    }

    @Override
    public BinaryStore getBinaryStore() {
        return binaryStore;
    }

    private FileBinaryStore createBinaryStore() {
        // Each call creates a new work directory, so every store gets its own files.
        File dir = EsxService.createWorkDir(getApplicationWorkDir());
        return new FileBinaryStore(FileManager.create(dir));
    }

    @Override
    public void exportXML(File targetFile) throws IOException {
        // The export is written as a zip, and the stream is closed in the finally even when
        // exporting fails.
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(targetFile)));
        try {
            EsxProjectExporter projectExporter = new EsxProjectExporter(binaryStore);
            projectExporter.export(zipOutputStream, domain);
        } finally {
            zipOutputStream.close();
        }
    }
}
