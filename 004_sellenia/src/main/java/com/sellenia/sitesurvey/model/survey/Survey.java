/*
 * A survey entity that keeps its name, description, training and testing flags and current
 * recording in undoable properties, so each change goes through the undo support of the base
 * entity. Measurement queries, map checks and cache invalidation are passed straight to the
 * current recording. The recording is replaced only through setRecording, called by the
 * constructor, pack and deleteAccessPointMeasurements. setRecording detaches the old recording's
 * event context and attaches a context that turns any part update of the recording into a property
 * change of this survey.
 */
package com.sellenia.sitesurvey.model.survey;

import com.sellenia.commons.functors.Transformer;
import com.sellenia.commons.iterator.FilteringIterator;
import com.sellenia.commons.iterator.TransformingIterator;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.recording.BinaryFileRecording;
import com.sellenia.sitesurvey.model.survey.recording.DefaultRecording;
import com.sellenia.sitesurvey.model.survey.recording.NullRecording;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.MeasurementList;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.model.entity.EventContext;
import com.sellenia.survey.model.entity.NullEventContext;
import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.entity.undo.support.UndoableProperty;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.physics.Power;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class Survey extends ContextAwareBaseEntity<Survey> {

	
	public static final String TESTING_DATA_PROPERTY = "testingData";
	private UndoableProperty<Survey, String> name;
	private UndoableProperty<Survey, String> description;
	private UndoableProperty<Survey, Boolean> trainingData;
	private UndoableProperty<Survey, Boolean> testingData;
	private UndoableProperty<Survey, Recording> recording;
	public static final String TRAINING_DATA_PROPERTY = "trainingData";
	/**
	 * Attached to whichever recording is current, so updates inside the recording are reported to
	 * the survey's context as a change of the survey itself.
	 */
	private final EventContext recordingEventContext;
	
	
	public Survey(String name) {
		this(name, NullRecording.INSTANCE);
	}

	public Survey(String name, Recording recording) {
		// New surveys default to training data and not testing data.
		this(name, recording, true, false);
	}

	public Survey(String name, Recording recording, boolean trainingData, boolean testingData) {
		
		// All properties are created before the null checks because setRecording reads the current
		// recording to detach it, so the recording property must already hold
		// NullRecording.INSTANCE.
		this.name = new UndoableProperty(this, "");
        this.description = new UndoableProperty<Survey, String>(this, "");
        this.trainingData = new UndoableProperty<Survey, Boolean>(this, false);
        this.testingData = new UndoableProperty<Survey, Boolean>(this, false);
        this.recording = new UndoableProperty<Survey, Recording>(this, NullRecording.INSTANCE);
		if (name == null) {
			throw new IllegalArgumentException("name null");
		}
		if (recording == null) {
			throw new IllegalArgumentException("recording null");
		}
		
		// Must be built before setRecording, which attaches it to the new recording.
		recordingEventContext = new EventContext() {
            
            public void partUpdated() {
                getContext().propertyChanged(Survey.this);
            }
        };
		setRecording(recording);
		this.name.setValue( name );
		this.trainingData.setValue(trainingData);
		this.testingData.setValue(testingData);
		
	}

	
	public String getName() {
		return name.getValue();
	}

	public void setName(String newName) {
		if (newName == null) {
			throw new IllegalArgumentException("name null");
		}
		name.setValue( newName );
	}

	/**
	 * Exact, case-sensitive comparison; a null argument gives false.
	 */
	public boolean hasName(String name) {
		return getName().equals(name);
	}
    
    

	public String getDescription() {
        return description.getValue();
    }

    public void setDescription(String newDescription) {
        if (newDescription == null) {
            throw new IllegalArgumentException("description null");
        }
        this.description.setValue(newDescription);
    }

    public Iterator<Measurement> measurementIterator() {
		return getRecording().measurementIterator();
	}

	public Recording getRecording() {
		return recording.getValue();
	}

	
	public boolean isTestingData() {
	    return testingData.getValue();
	}
	
	
	public boolean isTrainingData() {
		return trainingData.getValue();
	}
	
	public void setTestingData(boolean testingData) {
	    this.testingData.setValue(testingData);
	}
	
	
	public void setTrainingData(boolean trainingData) {
	    this.trainingData.setValue(trainingData);
	}
	
	
	public Iterator<AccessPointMeasurement> findAllAccessPointMeasurements() {
		return getRecording().findAllAccessPointMeasurements();
	}
	

	public void invalidateCachedMeasurements() {
		getRecording().invalidateCachedMeasurements();
	}

    /**
     * Scans every measurement of the recording and keeps the last one that shares a source with
     * any given access point measurement, is stronger than the best so far and whose station
     * measurement satisfies the threshold; returns null when none qualifies. A candidate failing
     * the threshold never replaces the current best.
     */
    public Measurement findStrongestMeasurementFrom(List<AccessPointMeasurement> apMeasurements, Power threshold) {
    	Measurement strongestSoFar = null;
    	Iterator<Measurement> measurements = measurementIterator();
    	while (measurements.hasNext()) {
    		Measurement next = measurements.next();
    		for (AccessPointMeasurement apm: apMeasurements) {
    			if (next.isFromSameSourceAs(apm)) {
    				if (next.isStrongerThan(strongestSoFar)) {
    				    if (next.getStationMeasurement().satisfies(threshold)) {
    				        strongestSoFar = next;
    				    }
    				}
    			}
    		}
    		
    	}
    	return strongestSoFar;
    }
	
	public boolean isOnMap(Map map) {
		return getRecording().hasRoutePointsOnMap(map);
	}

	/**
	 * Rebuilds the recording as a binary-file recording keyed by this survey's ID and swaps it in,
	 * so the swap is undoable and the event context moves to the new recording.
	 */
	public void pack(BinaryStore binaryStore) throws IOException {
		Recording packedRecording = BinaryFileRecording.from(getRecording(), getId(), binaryStore);
		setRecording(packedRecording);
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
	/**
	 * The specification names the access point measurements to remove; the survey switches to a
	 * filtered recording built over the current one.
	 */
	public void deleteAccessPointMeasurements(Specification<AccessPointMeasurement> spec) {
		setRecording(createFilteredRecording(spec));
	}
	
	private void setRecording(Recording newRecording) {
	    Recording oldRecording = getRecording();
        // The old recording is detached first so its later updates no longer reach this survey.
        oldRecording.setEventContext(NullEventContext.INSTANCE);
        newRecording.setEventContext(recordingEventContext);
		this.recording.setValue(newRecording);
	}

	/**
	 * The result keeps the old recording's time interval, route and spectrum data; only the
	 * scannings change, each keeping its interval and card.
	 */
	private Recording createFilteredRecording(Specification<AccessPointMeasurement> deleteSpec) {
		Transformer<Scanning, Scanning> scanningTransformer = new Transformer<Scanning, Scanning>() {
			public Scanning transform(Scanning scanning) {
				MeasurementList measurements = scanning.getMeasurements();
				return new Scanning(scanning.getTimeIterval(), 
						createFilteredMeasurementsIter(measurements, deleteSpec), 
						scanning.getCard());
			}

			private Iterator<Measurement> createFilteredMeasurementsIter(MeasurementList measurements, final Specification<AccessPointMeasurement> spec) {
				return new FilteringIterator<Measurement>(measurements.iterator(), new Specification<Measurement>() {
					public boolean matches(Measurement m) {
						// Inverted because deleteSpec selects what to drop, while the filtering
						// iterator keeps what matches.
						return !spec.matches(m.getAccessPointMeasurement());
					}
				});
			}
		};
		// Scannings are transformed lazily as this iterator is advanced, reading from the current
		// recording's scanning iterator.
		Iterator<Scanning> filteredScannings = new TransformingIterator<Scanning, Scanning>(getRecording().scanningIterator(), scanningTransformer);
		return new DefaultRecording(getRecording().getTimeInterval(), 
				filteredScannings, 
				getRecording().getRoute(), 
				getRecording().getSpectrumData());
	}

    /**
     * The copy's recording is bound to the mapped copies of the maps; the name and both flags are
     * carried over, and the copy gets its own properties and event context.
     */
    public Survey copyOnMaps(java.util.Map<Map, Map> originalToCopyMaps) {
        Recording recordingCopy = getRecording().copyOnMaps(originalToCopyMaps);
        return new Survey(getName(), recordingCopy, isTrainingData(), isTestingData());
    }

}
