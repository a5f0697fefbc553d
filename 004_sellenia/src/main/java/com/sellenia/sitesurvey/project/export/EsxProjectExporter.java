/*
 * Builds a zip export of a domain in a fixed order. First comes a project.xml entry rendered by
 * DomainFormatter, then each map's image copied in by the BinaryStore, then a readme and a schema
 * file taken from the classpath. The caller supplies the ZipOutputStream and later closes it; the
 * methods here only open and close entries within it.
 */
package com.sellenia.sitesurvey.project.export;

import com.sellenia.commons.io.IOUtils;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.model.map.Map;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Exports an esx project, representing a {@link SiteSurveyDomain} and associated
 * binaries, to a zip file.
 */
public class EsxProjectExporter {

  private final DomainFormatter domainFormatter;
  private final BinaryStore binaryStore;

  public EsxProjectExporter(BinaryStore binaryStore) {
    this.binaryStore = binaryStore;
    // Creating the formatter re-initialises Velocity, so each exporter construction resets that
    // shared configuration.
    this.domainFormatter = new DomainFormatter();
  }

  public void export(ZipOutputStream zos, SiteSurveyDomain domain) throws IOException {
    writeProjectXML(zos, domain);
    writeMapImages(zos, domain);
    copyDocumentation(zos);
  }

  private void writeProjectXML(ZipOutputStream zos, SiteSurveyDomain domain) throws IOException {
    zos.putNextEntry(new ZipEntry("project.xml"));

    // The writer wraps the zip stream itself and is flushed but never closed, because closing it
    // would close zos and end the whole archive. The flush must come before closeEntry so the
    // buffered UTF-8 bytes land inside project.xml.
    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(zos, StandardCharsets.UTF_8));
    domainFormatter.format(domain, writer);

    writer.flush();
    zos.closeEntry();
  }

  private void writeMapImages(ZipOutputStream zos, SiteSurveyDomain domain) throws IOException {
    for (Map map : domain.getMapRepository().listAll()) {
      // One call per map in repository order; entry naming is left to the binary store.
      binaryStore.copyImageToZipOutputStream(map.getId(), zos);
    }
  }

  private void copyDocumentation(ZipOutputStream zos) throws IOException {
    copyResourceToZip(zos, "readme.txt", "domain-export.README");
    copyResourceToZip(zos, "export-schema.rng", "domain-export.rng");
  }

  private void copyResourceToZip(ZipOutputStream zos, String zipEntryName, String resourceName) throws IOException {
    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    InputStream in = classLoader.getResourceAsStream(resourceName);
    // A resource missing from the classpath is skipped without creating an entry, so the archive
    // may lack readme.txt or export-schema.rng.
    if (in == null) {
      return;
    }
    // The entry is opened only after the resource is found. The input is closed even when copying
    // fails, but the entry then stays open and the exception propagates.
    zos.putNextEntry(new ZipEntry(zipEntryName));
    try {
      IOUtils.copy(in, zos);
    } finally {
      in.close();
    }
    zos.closeEntry();
  }


}
