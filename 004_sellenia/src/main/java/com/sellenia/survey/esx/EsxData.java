package com.sellenia.survey.esx;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.ParsingException;

import com.sellenia.commons.concurrency.InvokingThreadExecutor;
import com.sellenia.commons.progress.DefaultTaskService;
import com.sellenia.commons.progress.TaskService;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.project.reader.DefaultMapImageResourceLoader;
import com.sellenia.sitesurvey.project.reader.ProjectSiteSurveyDomainReader;
import com.sellenia.survey.model.adapter.WlanAdapterLookUp;
import com.sellenia.survey.esx.projectdirectory.CleanUpException;
import com.sellenia.survey.esx.projectdirectory.NullProjectDirectory;
import com.sellenia.survey.esx.projectdirectory.ProjectDirectory;
import com.sellenia.survey.esx.projectdirectory.ProjectDirectoryFactory;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.FileBinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.image.ImageManager;
import com.sellenia.fraction.Percentage;

/**
 * An opened ESX project file: the archive unpacked into a working directory, its format version,
 * and the binary store over the unpacked files. parseDomainModel reads the project into a domain;
 * clear deletes the working directory.
 */
public class EsxData {

  private final ProjectDirectory projectDirectory;
  private final BinaryStore binaryStore;
  private final EsxVersion version;
  private final TaskService taskService;

  private EsxData(ProjectDirectory projectDirectory, EsxVersion version, TaskService taskService) {
    this.projectDirectory = projectDirectory;
    this.binaryStore = new FileBinaryStore(projectDirectory.getBaseDirectory());
    this.version = version;
    this.taskService = taskService;
  }

  public static EsxData open(InputStream in, File workDir) throws IOException {
    return open(in, workDir, new DefaultTaskService());
  }

  /**
   * Unpacks the ESX stream into a new directory under workDir. A stream that is not a project
   * archive (no version and no project.xml) gives an IOException.
   */
  public static EsxData open(InputStream in, File workDir, TaskService taskService) throws IOException {
    File dir = ProjectDirectoryFactory.createProjectDirFile(workDir);
    ProjectDirectory projectDirectory = new ProjectDirectoryFactory().from(dir, in);
    if (projectDirectory == NullProjectDirectory.INSTANCE) {
      throw new IOException("not a project file: no version and no project.xml found");
    }
    String versionString = projectDirectory.getProjectVersion();
    EsxVersion version;
    try {
      version = new EsxVersion(versionString == null ? "1.0" : versionString);
    } catch (IllegalArgumentException e) {
      IOException failure = new IOException("unreadable project version: " + versionString, e);
      try {
        new FileBinaryStore(projectDirectory.getBaseDirectory()).close();
        projectDirectory.clear();
      } catch (CleanUpException cleanUp) {
        failure.addSuppressed(cleanUp);
      }
      throw failure;
    }
    return new EsxData(projectDirectory, version, taskService);
  }

  public BinaryStore getBinaryStore() {
    return binaryStore;
  }

  public EsxVersion getVersion() {
    return version;
  }

  public void parseDomainModel(SiteSurveyDomain domain, ImageManager imageManager, WlanAdapterLookUp adapterLookUp,
      Percentage defaultRequirementNetworkLoad) throws IOException {
    parseDomainModel(domain, imageManager, adapterLookUp, defaultRequirementNetworkLoad, new InvokingThreadExecutor());
  }

  /**
   * Reads project.xml and the survey and image data of the store into the domain with the parser
   * of the file's version. The domain is changed through the executor.
   */
  public void parseDomainModel(SiteSurveyDomain domain, ImageManager imageManager, WlanAdapterLookUp adapterLookUp,
      Percentage defaultRequirementNetworkLoad, Executor executor) throws IOException {
    Document document;
    InputStream in;
    try {
      in = binaryStore.openProjectXmlInputStream();
    } catch (RecordNotFoundException e) {
      throw new IOException("project.xml not found in the project file", e);
    }
    try {
      document = new Builder().build(in);
    } catch (ParsingException e) {
      throw new IOException("project.xml cannot be parsed: " + e.getMessage(), e);
    } finally {
      in.close();
    }
    ProjectSiteSurveyDomainReader reader = new ProjectSiteSurveyDomainReader(domain,
        new DefaultMapImageResourceLoader(imageManager, binaryStore), defaultRequirementNetworkLoad, adapterLookUp,
        taskService);
    reader.read(document, binaryStore, version, executor);
  }

  /**
   * Deletes the unpacked files.
   */
  public void clear() throws CleanUpException {
    // The store adopted every unpacked file, including sub-component folders such as
    // "application/" that the directory's cleaner does not know; the cleaner then reports leftovers.
    binaryStore.close();
    projectDirectory.clear();
  }
}
