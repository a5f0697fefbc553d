/*
 * Tracks a fixed list of scanning methods, which of them are available and which one is selected.
 * Selection always falls back to the first available method, or to NULL_METHOD when none is
 * available. availabilityChanged recomputes the available list and notifies availability
 * listeners, then re-selects when needed. Every selection change notifies selection listeners.
 */
package com.sellenia.sitesurvey.scanning;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScanningMethodSelection {

    /**
     * Placeholder that reports itself available, so getSelection never returns null even when no
     * real method is usable.
     */
    public static final ScanningMethod NULL_METHOD = new ScanningMethod() {

        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public String toString() {
            return "NULL_METHOD";
        }
    };
    private final UpdateSupport methodSelectionUpdateSupport = new UpdateSupport();
    private final UpdateSupport availabilityUpdateSupport = new UpdateSupport();
    private ScanningMethod selectedMethod;
    private final List<ScanningMethod> methods;
    private final List<ScanningMethod> availableMethods;

    /**
     * Arrays.asList wraps the given array, so the method list has a fixed size. Selection
     * listeners cannot be registered yet, so the first selection is made without notifying anyone.
     */
    public ScanningMethodSelection(ScanningMethod... methods) {
        super();
        this.methods = Arrays.asList(methods);
        this.availableMethods = allAvailableScanningMethods();
        updateSelectedMethod();
    }

    private void updateSelectedMethod() {
        if (!availableMethods.isEmpty()) {
            doSelectMethod(availableMethods.get(0));
        } else {
            doSelectMethod(NULL_METHOD);
        }
    }

    public ScanningMethod getSelection() {
        return selectedMethod;
    }

    public List<ScanningMethod> allScanningMethods() {
        return methods;
    }

    public List<ScanningMethod> allAvailableScanningMethods() {
        List<ScanningMethod> availableMethods = new ArrayList<ScanningMethod>();
        for (ScanningMethod method : methods) {
            if (method.isAvailable()) {
                availableMethods.add(method);
            }
        }
        return availableMethods;
    }

    /**
     * Treats the lists as unchanged when they have the same size and contain the same methods, so
     * a change only in order fires no event. A still-available selection is kept. For example, if
     * methods B and C are available, B is selected and C drops out, then B stays selected.
     */
    public void availabilityChanged() {
        List<ScanningMethod> currentAvailableMethods = allAvailableScanningMethods();
        if (this.availableMethods.size() == currentAvailableMethods.size()
                && this.availableMethods.containsAll(currentAvailableMethods)) {
            return;
        }
        this.availableMethods.clear();
        this.availableMethods.addAll(currentAvailableMethods);
        this.availabilityUpdateSupport.stateUpdated();
        if (selectedMethod.equals(NULL_METHOD) || !selectedMethod.isAvailable()) {
            updateSelectedMethod();
        }
    }

    /**
     * Availability is rechecked at call time rather than read from the cached list, so a method
     * must be available right now to be selected.
     */
    public void selectMethod(ScanningMethod method) {
        if (!allAvailableScanningMethods().contains(method)) {
            throw new IllegalArgumentException("Method is not available or unknown");
        } else {
            doSelectMethod(method);
        }
    }

    private void doSelectMethod(ScanningMethod method) {
        this.selectedMethod = method;
        methodSelectionUpdateSupport.stateUpdated();
    }

    public void addSelectionListener(UpdateListener listener) {
        methodSelectionUpdateSupport.addUpdateListener(listener);
    }

    public void addAvailabilityListener(UpdateListener listener) {
        availabilityUpdateSupport.addUpdateListener(listener);
    }
}
