/*
 * Table column that shows a zone's name and writes new names back through the command executor
 * instead of setting them directly.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class ZoneNameColumn extends PropertyColumn<Zone> {

    private final CommandExecutor commandExecutor;

    public ZoneNameColumn(CommandExecutor commandExecutor) {
        super(Messages.getString("ZoneNameColumn.Title"), String.class, true);
        this.commandExecutor = commandExecutor;
    }

    @Override
    public Object getValue(Zone entity) {
        return entity.getName();
    }

    @Override
    public void setValue(final Zone entity, Object o) {
        // The cast expects the column's declared String type; any other value throws
        // ClassCastException here, before any command runs.
        final String newName = (String)o;
        // The rename runs inside an AtomicOperationCommand given to executeIgnoringException,
        // unlike ZonePlugin, which calls execute and rethrows CommandException; entity and newName
        // are final so the anonymous Runnable can capture them.
        commandExecutor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {
            @Override
            public void run() {
                entity.setName(newName);
            }
        }));
    }

}
