/*
 * Handle source that joins several child sources. findAll concatenates the children's handles, the
 * policy is a CompositeHandlePolicy over the same children, and any child's update is fired again
 * to this source's own listeners through one listener shared by all children.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.iterator.Elements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CompositeHandleSource extends BaseHandleSource {

    private List<HandleSource> handleSources;
    private HandleSourceListener listener;
    
    public CompositeHandleSource(HandleSource... handleSources) {
        // The super call must come before the fields are set, so the policy is built from the
        // constructor argument by a static helper.
        super(createPolicy(handleSources));
        this.handleSources = new ArrayList<HandleSource>(Arrays.asList(handleSources));
        this.listener = createChildSourceListener();

        for (HandleSource source : this.handleSources) {
            source.addListener(this.listener);
        }
    }

    private HandleSourceListener createChildSourceListener() {
        return new HandleSourceListener() {
            @Override
            public void handlesUpdated() {
                // Listeners of this source learn that something changed, but not which child
                // changed.
                fireHandlesUpdated();
            }
        };
    }

    /**
     * This returns a list of all handles registered by all handle sources
     * that are passed into this source.
     * 
     * @see com.sellenia.sitesurvey.ui.handle.BaseHandleSource#findAll()
     */
    @Override
    public Iterator<Handle> findAll() {
        List<Handle> all = new LinkedList<Handle>();
        for (HandleSource source : handleSources) {
            for (Handle handle : Elements.of(source.findAll())) {
                all.add(handle);
            }
        }
        return all.iterator();
    }

    private static HandlePolicy createPolicy(HandleSource[] handleSources) {
        List<HandlePolicy> components = new ArrayList<HandlePolicy>(handleSources.length);
        for (HandleSource source : handleSources) {
            components.add(source.getPolicy());
        }
        // The returned policy calls each source's getPolicy on every query rather than keeping the
        // policies read here.
        return new CompositeHandlePolicy(handleSources);
    }
    
}
