/*
 * Walks the selected handles and gathers, in selection order, the distinct zones that own the
 * selected zone point handles; handles of any other kind are skipped.
 */
package com.sellenia.sitesurvey.ui.zone.handle;

import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.HandlePopupMenuContributor;
import com.sellenia.sitesurvey.ui.handle.HandleSystem;
import com.sellenia.ui.menu.PopupMenuBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZoneHandlePopupMenuContributor implements HandlePopupMenuContributor {
	
    @Override
    public void contribute(PopupMenuBuilder builder, HandleSystem handleSystem) {
		Iterator<Handle> handles = handleSystem.selectedHandles();
		List<Zone> zones = new ArrayList<Zone>();
		while(handles.hasNext()){
			Handle handle = handles.next();
			if(!(handle instanceof ZonePointHandle)){
				continue;
			}
			ZonePointHandle zonePointHandle = (ZonePointHandle)handle;
			// The contains check on the list keeps each zone once, even when several of its points
			// are selected.
			if(zones.contains(zonePointHandle.getZone())){
				continue;
			}
			zones.add(zonePointHandle.getZone());
		}
    }
  
}
