/*
 * Wraps java.util.Properties with typed accessors for survey requirement values, rail width,
 * product and version, auto-grouping logic names, project notes and extrapolation mode. Every
 * value is stored as a string and converted on read. Getters return null when their key is absent.
 * Numeric getters still throw when the stored text is not a number.
 */
package com.sellenia.sitesurvey.project.properties;

import com.sellenia.sitesurvey.model.ProjectNotes;
import com.sellenia.visualization.VisualizationVariables;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class EsxProperties extends Properties {
    
    private static final String KEY_REQUIREMENT_MAP_ACCURACY = "requirement.mapAccuracy";
    private static final String KEY_REQUIREMENT_AREA_ACCURACY = "requirement.areaAccuracy";
    private static final String KEY_REQUIREMENT_QUALITY = "requirement.quality";
    private static final String KEY_REQUIREMENT_AVERAGE_ERROR = "requirement.averageError";
    private static final String KEY_MODELSETTINGS_RAIL_WIDTH = "modelSettings.railWidth";
    private static final String KEY_PRODUCT = "product";
    private static final String KEY_VERSION = "version";
    private static final String KEY_PREFIX_LOGIC_NAME = "autogroup.logic.";
    
    private static final String KEY_PROJECT_NOTES_NAME = "project.notes.name";
    private static final String KEY_PROJECT_NOTES_LOCATION = "project.notes.location";
    private static final String KEY_PROJECT_NOTES_PERSON = "project.notes.person";
    private static final String KEY_PROJECT_NOTES_NOTES = "project.notes.notes";
    
    private static final String KEY_EXTRAPOLATION_MODE = "extrapolationMode";
    
    public EsxProperties(){
    }

    /**
     * Each key and value is cast to String, so a source holding non-string entries throws
     * ClassCastException. Entries held only in the source's defaults list are not copied, because
     * entrySet does not include them.
     */
    public EsxProperties(Properties properties) {
        for(Map.Entry<Object, Object> entry : properties.entrySet()) {
            setProperty((String) entry.getKey(), (String) entry.getValue());
        }
    }

    public Double getRequiredMapAccuracy(){
        return parseDouble(get(KEY_REQUIREMENT_MAP_ACCURACY));
    }

    public Double getRequiredAreaAccuracy() {
        return parseDouble(get(KEY_REQUIREMENT_AREA_ACCURACY));
    }

    public Double getRequiredQuality() {
        return parseDouble(get(KEY_REQUIREMENT_QUALITY));
    }

    public Double getRequiredAverageError() {
        return parseDouble(get(KEY_REQUIREMENT_AVERAGE_ERROR));
    }

    public Double getRailWidth() {
        return parseDouble(get(KEY_MODELSETTINGS_RAIL_WIDTH));
    }

    /**
     * A missing key passes through as null, so every numeric getter returns null for an unset
     * requirement. Present text such as "0.5" becomes 0.5, while unparsable text throws
     * NumberFormatException.
     */
    private Double parseDouble(Object object) {
        if(object == null){
            return null;
        }
        String s = (String)object;
        return Double.parseDouble(s);
    }

    /**
     * Values are written as Double.toString text, so 2.0 is stored as "2.0", which parseDouble
     * reads back to the same double.
     */
    public void setRequiredMapAccuracy(double v){
        put(KEY_REQUIREMENT_MAP_ACCURACY, ""+v);
    }

    public void setRequiredAreaAccuracy(double v){
        put(KEY_REQUIREMENT_AREA_ACCURACY, ""+v);
    }

    public void setRequiredAverageError(double v) {
        put(KEY_REQUIREMENT_AVERAGE_ERROR, ""+v);
    }

    public void setRequiredQuality(double v) {
        put(KEY_REQUIREMENT_QUALITY, ""+v);
    }

    public void setRailWidth(double value) {
        put(KEY_MODELSETTINGS_RAIL_WIDTH, ""+value);
    }

    public String getProduct() {
        return (String) get(KEY_PRODUCT);
    }

    public String getVersion() {
        return (String) get(KEY_VERSION);
    }

    /**
     * The check is a case-sensitive substring test: "1.2-DEVEL" gives true, "1.2-devel" gives
     * false, and a missing version gives false.
     */
    public boolean isDevelopmentVersion() {
        String version = getVersion();
        if (version == null) {
            return false;
        }
        return version.contains("DEVEL");
    }

    public void setProduct(String product) {
        put(KEY_PRODUCT, product);
    }

    public void setVersion(String version) {
        put(KEY_VERSION, version);
    }

    /**
     * Logic names are stored under 1-based keys in array order. For {"a","b"} that gives
     * autogroup.logic.1=a and autogroup.logic.2=b. Keys left from a longer earlier list are removed.
     */
    public void setAutoGroupingLogics(String[] logics) {
        int number = 1;
        for (String logic : logics) {
            put(KEY_PREFIX_LOGIC_NAME+number, logic);
            number++;
        }
        // Removal stops at the first missing index. Example: an old list of three followed by a
        // new list {"x"} writes key 1, removes keys 2 and 3, and stops when key 4 is absent.
        while (remove(KEY_PREFIX_LOGIC_NAME+number) != null) {
            number++;
        }
    }

    /**
     * Reads keys 1, 2, 3 and so on until the first missing one, so a gap in the numbering hides
     * later entries. An empty array is returned when key 1 is absent.
     */
    public String[] getAutoGroupingLogics() {
        List<String> result = new ArrayList<>();
        int number = 1;
        while (true) {
            String logic = (String) get(KEY_PREFIX_LOGIC_NAME + number);
            if (logic == null) {
                return result.toArray(new String[0]);
            }
            result.add(logic);
            number++;
        }
    }
    
    /**
     * All four fields are written, and this is what getProjectNotes needs to rebuild the object.
     * Properties rejects null values, so a null projectNotes or a null field throws
     * NullPointerException.
     */
    public void setProjectNotes(ProjectNotes projectNotes) {
        put(KEY_PROJECT_NOTES_NAME, projectNotes.getName());
        put(KEY_PROJECT_NOTES_LOCATION, projectNotes.getLocation());
        put(KEY_PROJECT_NOTES_PERSON, projectNotes.getResponsiblePerson());
        put(KEY_PROJECT_NOTES_NOTES, projectNotes.getNotes());
    }
    
    public ProjectNotes getProjectNotes() {
        String name = (String) get(KEY_PROJECT_NOTES_NAME);
        String location = (String) get(KEY_PROJECT_NOTES_LOCATION);
        String responsiblePerson = (String) get(KEY_PROJECT_NOTES_PERSON);
        String notes = (String) get(KEY_PROJECT_NOTES_NOTES);
        // Notes are rebuilt only when all four keys exist; partial data yields null rather than a
        // partly filled object.
        if (name == null || location == null || responsiblePerson == null || notes == null) {
            return null;
        }
        return new ProjectNotes(name, location, responsiblePerson, notes);
    }

    public VisualizationVariables.ExtrapolationMode getExtrapolationMode() {
        try {
            String modeName = getProperty(KEY_EXTRAPOLATION_MODE);
            if(modeName == null){
                return null;
            }
            // valueOf is case-sensitive and only accepts exact constant names. Any other stored
            // text reaches the catch and is reported as null, the same as an unset mode.
            return VisualizationVariables.ExtrapolationMode.valueOf(modeName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setExtrapolationMode(VisualizationVariables.ExtrapolationMode selection) {
        // The enum constant name is stored, which is the text getExtrapolationMode passes back to
        // valueOf. A null selection throws NullPointerException.
        setProperty(KEY_EXTRAPOLATION_MODE, selection.name());
    }
    
}
