/*
 * Holds a fixed, ascending list of channel wait times and the chosen wait time, and notifies
 * registered UpdateListeners each time the choice is set. A value can be chosen by list index, set
 * directly, or parsed from an Integer or a String. Parsed values must lie between the first and
 * last list entries. main wires the model to a combo box view in a frame and prints each new
 * selection.
 */
package com.sellenia.sitesurvey.ui.scanning;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.ui.util.WindowUtilities;

import java.util.ArrayList;
import java.util.List;

public class ChannelWaitTimeModel {

    public static final int DEFAULT_WAIT_TIME = 105;

    private List<Integer> waitTimes = new ArrayList<Integer>();
    private int selection;
    private final UpdateSupport updateSupport;

    public ChannelWaitTimeModel() {
        this.updateSupport = new UpdateSupport();
        this.waitTimes = createWaitTimes();
        // The selection starts on DEFAULT_WAIT_TIME, which is also an entry of the list.
        this.selection = DEFAULT_WAIT_TIME;
    }

    private static List<Integer> createWaitTimes() {
        List<Integer> waitTimes = new ArrayList<Integer>();
        // The order matters, because isWithinLimits takes the first and last entries as the
        // bounds, giving the range 15 to 200 here.
        waitTimes.add(15);
        waitTimes.add(30);
        waitTimes.add(50);
        waitTimes.add(DEFAULT_WAIT_TIME);
        waitTimes.add(200);
        return waitTimes;
    }

    public void selectWaitTimeAtIndex(int index) {
        Integer waitTime = waitTimes.get(index);
        setWaitTime(waitTime);

    }

    public List<Integer> getWaitTimes() {
        // A copy is returned so that callers cannot change the list the bounds are read from.
        return new ArrayList<Integer>(waitTimes);
    }

    public int getWaitTime() {
        return selection;
    }

    public void parseWaitTimeFrom(Object object) throws ChannelWaitTimeParseException {
        Integer value = 0;
        if (object instanceof Integer) {
            value = (Integer) object;
        } else {
            try {
                // Any object that is neither an Integer nor a String fails the cast with a
                // ClassCastException rather than the parse exception. A null object reaches
                // parseInt and ends as a parse exception.
                value = Integer.parseInt((String) object);
            } catch (NumberFormatException e) {
                throw new ChannelWaitTimeParseException();
            }
        }

        // For example, "250" is over 200, so it throws and leaves the selection unchanged, while
        // "15" is accepted because the bounds are inclusive.
        if (isWithinLimits(value)) {
            setWaitTime(value);
        } else {
            throw new ChannelWaitTimeParseException();
        }

    }

    private boolean isWithinLimits(Integer value) {
        return value >= waitTimes.get(0) && value <= waitTimes.get(waitTimes.size() - 1);
    }

    /**
     * No range check is made here, and listeners are notified even when the value is unchanged.
     */
    public void setWaitTime(int channelWaitTime) {
        this.selection = channelWaitTime;
        updateSupport.stateUpdated();
    }

    public void addListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    public void removeListener(UpdateListener listener) {
        updateSupport.removeUpdateListener(listener);
    }

    public static void main(String[] args) {
        final ChannelWaitTimeModel model = new ChannelWaitTimeModel();
        ChannelWaitTimeComboBoxView view = new ChannelWaitTimeComboBoxView(model);
        model.addListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                int waitTimeSelection = model.getWaitTime();
                System.out.println(waitTimeSelection);
            }
        });

        WindowUtilities.showInFrame(view.getComponent());
    }

}
