/*
 * Table column showing, for each zone, the name of the map its area belongs to, with its title
 * taken from the message bundle.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class ZoneMapNameColumn extends PropertyColumn<Zone> {
    
    public ZoneMapNameColumn() {
        super(Messages.getString("ZoneMapNameColumn.Title"), String.class);
    }

    @Override
    public Object getValue(Zone entity) {
        return entity.getArea().getMap().getName();
    }

    @Override
    public void setValue(Zone entity, Object o) {
        // The map name is reached through the zone's area, so writing through this column is
        // refused with UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

}
