/*
 * Times one performance phase and the named steps inside it. The phase clock starts on demand, and
 * entering a step starts its StepTimer while stopping the current step if its name differs. stop
 * stops every step timer and adds the elapsed phase time to a running total. Timers and totals
 * persist across start and stop cycles, so step counts and milliseconds accumulate. toString lists
 * each step and the total under the phase name derived from the level.
 */
package com.sellenia.walldetection;

import com.sellenia.util.text.TextUtil;

import java.util.HashMap;
import java.util.Map;

class PhaseProfile 
{

    private Map<String,StepTimer> timers = new HashMap<String,StepTimer>();

    private double totalMs = 0.0d;

    /**
     * A negative value means the phase clock is not running; start and enter test it, and stop
     * sets it back to -1.
     */
    private long startNanos = -1;

    final int level;

    public PhaseProfile( int level )
    {
        this.level = level;
    }

    private StepTimer current = null;

    public void start()
    {
        // Restarting a running phase first closes the open interval, so its time is added to the
        // total.
        if ( startNanos > 0 )
        {
            stop();
        }
        startNanos = System.nanoTime();
    }

    public void enter( String stepName )
    {
        if ( startNanos < 0 )
        {
            start();
        }
        // When the entered name equals the current step, that step is not stopped and start is
        // called on it again.
        if ( current != null && !current.getName().equals( stepName ) )
        {
            current.stop();
        }
        StepTimer step = getOrCreate( stepName );
        step.start();
        current = step;
    }

    public void stop()
    {
        for (StepTimer timer : this.timers.values()) {
            timer.stop();
        }
        long nanos = System.nanoTime();
        // Nanoseconds are converted to milliseconds; for example, 2,500,000 ns adds 2.5 to
        // totalMs.
        double durationMs = ( (double)( nanos - this.startNanos ) ) / 1000000d;
        this.totalMs += durationMs;
        this.startNanos = -1;
    }

    /**
     * Sums the step counts of every step timer created so far in this phase.
     */
    public int getCount()
    {
        int count = 0;
        for ( StepTimer timer : this.timers.values() )
        {
            count += timer.getStepCount();
        }
        return count;
    }

    StepTimer getOrCreate( String stepName )
    {
        StepTimer step = this.timers.get( stepName );
        if ( step == null )
        {
            step = new StepTimer( stepName );
            this.timers.put( stepName, step );
        }
        return step;
    }

    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        String name = PlanningPerformanceTracker.phaseName( this.level );
        buffer.append( name + PlanningPerformanceTracker.LINE_SEPARATOR );
        for ( String stepName : this.timers.keySet() )
        {
            StepTimer timer = this.timers.get( stepName );
            buffer.append( timer.toString() );
            buffer.append( PlanningPerformanceTracker.LINE_SEPARATOR );
        }
        
        buffer
                .append( name
                        + ":"
                        + TextUtil.getDecimalFormat( 2 ).format( getTotalMs() ) + " ms"
                        + PlanningPerformanceTracker.LINE_SEPARATOR );
        return buffer.toString();
    }

    double getTotalMs()
    {
        return this.totalMs;
    }
}
