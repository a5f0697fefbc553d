/*
 * Builds a repository-backed table model for zones with two columns: a name column whose edits go
 * through commands, and a read-only map name column.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.ui.repository.DefaultRepositoryTableModelFactory;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.sitesurvey.ui.repository.RepositoryTableModel;

import java.util.ArrayList;
import java.util.List;

public class ZoneTableModelFactory {

    private final ZoneRepository zoneRepository;
    private final CommandExecutor commandExecutor;

    public ZoneTableModelFactory(ZoneRepository zoneRepository, CommandExecutor commandExecutor) {
        this.zoneRepository = zoneRepository;
        this.commandExecutor = commandExecutor;
    }

    /**
     * Each call builds fresh column objects, name first and map name second, and delegates to
     * DefaultRepositoryTableModelFactory with this factory's repository.
     */
    public RepositoryTableModel<Zone> create() {
        List<PropertyColumn<Zone>> columns = new ArrayList<PropertyColumn<Zone>>();
        columns.add(new ZoneNameColumn(commandExecutor));
        columns.add(new ZoneMapNameColumn());
        return new DefaultRepositoryTableModelFactory<Zone>(zoneRepository, columns).create();
    }
}
