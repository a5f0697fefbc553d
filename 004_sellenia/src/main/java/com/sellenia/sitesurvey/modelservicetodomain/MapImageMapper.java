/*
 * For every map of the topology service, reads the whole image into memory and reads its size and
 * format name from the image metadata. It then writes the bytes to the binary store under the map
 * id and format, and attaches an in-memory image resource to the domain map. Domain maps must
 * already be in the map repository. Any I/O or format error is rethrown as a RuntimeException,
 * which stops the remaining maps.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.commons.data.ByteData;
import com.sellenia.modelservice.TopologyService;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.image.DataImageResource;
import com.sellenia.survey.image.ImageMetadataReader;
import com.sellenia.survey.image.UnknownImageFormatException;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.MapRepository;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class MapImageMapper {

	private final MapRepository mapRepository;

	public MapImageMapper(MapRepository mapRepository) {
		this.mapRepository = mapRepository;
	}
	
	public void map(TopologyService topologyService, BinaryStore store) {
		Iterator<com.sellenia.modelservice.Map> mapIterator = topologyService.allMaps();
		while (mapIterator.hasNext()) {
			com.sellenia.modelservice.Map map = mapIterator.next();
			mapImage(topologyService, map.getId(), store);
		}
		
	}

	private void mapImage(TopologyService topologyService, long id, BinaryStore store) {

		ByteData imageData;
		try {
			InputStream in = topologyService.openImageAsStream(id);
			try {
				// Buffered once so the same bytes can feed the metadata reader, the store and the
				// image resource.
				imageData = ByteData.read(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		ImageMetadataReader reader = new ImageMetadataReader();

		Dimension dimension;
		String formatName;

		try {
			reader.initialize(imageData.inputStream());
			dimension = reader.readImageSize();
			formatName = reader.readFormatName();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (UnknownImageFormatException e) {
			throw new RuntimeException(e);
		} finally {
			reader.dispose();
		}
		
		try {
			OutputStream out = store.openMapImageOutputStream(new ID(id), formatName);
			try {
				imageData.write(out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		// Runs last, so a map gets its image only after the bytes have been written to the store.
		mapRepository.get(new ID(id)).setImageResource(new DataImageResource(dimension.width, dimension.height, imageData));


	}
	
}
