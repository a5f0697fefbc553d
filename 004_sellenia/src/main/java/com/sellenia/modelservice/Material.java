package com.sellenia.modelservice;

/**
 * Represents a material defined in an environment.
 *
 */
public class Material {

    /**
     * All fields are final, so a material cannot change after construction. Nothing checks the
     * name or the factor.
     */
    private final long ID;
    private final String name;
    private final double attenuationFactor;

    public Material(long ID, String name, double attenuationFactor) {
        this.ID = ID;
        this.name = name;
        this.attenuationFactor = attenuationFactor;
    }

    /**
     * @return the ID
     */
    public long getID() {
        return ID;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the attenuationFactor
     */
    public double getAttenuationFactor() {
        return attenuationFactor;
    }
    
    /**
     * Prints as MATERIAL(id;name;factor), with semicolons separating the three values.
     */
    public String toString() { return "MATERIAL(" + ID + ";" + name + ";" + attenuationFactor + ")"; }
}
