/*
 * Models a speed as a distance covered in a given number of seconds, and scales that ratio to get
 * travel times.
 */
package com.sellenia.survey.physics;

import com.domainlanguage.time.Duration;

public class Speed {
    private final Length distance;
    private final double durationInSeconds;

    public Speed(Length distance, double durationInSeconds) {
        this.distance = distance;
        this.durationInSeconds = durationInSeconds;
    }

    public static Speed metersPerSecond(double metersPerSecond) {
        return new Speed(Length.metres(metersPerSecond), 1);
    }
    
    public Duration timeToTravel(Length distance) {
        // Scales linearly: at 10 units per 2 seconds, 25 units take 2 * (25 / 10) = 5 seconds.
        // That becomes 5000 ms after rounding to the nearest millisecond.
        double timeToTravelInSeconds = durationInSeconds * (distance.getValue() / this.distance.getValue());
        return Duration.milliseconds(Math.round(timeToTravelInSeconds * 1000));
    }
}
