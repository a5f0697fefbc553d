package com.sellenia.math.radio.threed;

/**
 * An antenna whose gain depends on the direction, in degrees.
 */
public interface Antenna3D {

    /** An isotropic antenna: 0 dBi in every direction. */
    Antenna3D NULL = new Antenna3D() {
        public double getGain(double azimuth, double elevation) {
            return 0.0;
        }

        public double getMaxGain() {
            return 0.0;
        }
    };

    /** @return the gain in dBi towards the direction. */
    double getGain(double azimuth, double elevation);

    /** @return the largest gain in any direction, in dBi. */
    double getMaxGain();

    /** @return the direction the antenna points to in the horizontal plane, in degrees. */
    default double getAntennaAzimuthAngleInDegrees() {
        return 0.0;
    }

    /** @return the tilt of the antenna, in degrees. */
    default double getAntennaElevationAngleInDegrees() {
        return 0.0;
    }
}
