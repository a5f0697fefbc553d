/*
 * Turns a table model's pending changes into one command. Deleted rows become removals first.
 * Non-blank added rows then become additions. Each dirty row finally becomes either a removal, if
 * it is now blank, or an edit from its current object to its new state.
 */
package com.sellenia.ui.table;

import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CompositeCommand;
import com.sellenia.survey.command.NoOpCommand;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTableEditCommandFactory<T, R extends ObjectWrappingRow<T>> {

	private final AbstractObjectBackedTableModel<R> tableModel;

	public AbstractTableEditCommandFactory(AbstractObjectBackedTableModel<R> tableModel) {
		this.tableModel = tableModel;
	}

	public Command build() {
		List<Command> commands = new ArrayList<>();
		List<R> deletedRows = tableModel.getDeletedRows();
		for (R row : deletedRows) {
			T object = row.getObject();
            commands.add(createRemoveCommand(object));
		}

		List<R> addedRows = tableModel.getAddedRows();
		for (R row : addedRows) {
			// Blank new rows are ignored rather than added, so empty rows left in the table create
			// nothing.
			if (row.isBlank()) {
				continue;
			}
			T newState = row.createNewState();
            commands.add(createAddCommand(newState));
		}

		List<R> dirtyRows = tableModel.getDirtyRows();
		for (R row : dirtyRows) {
			T newState = row.createNewState();

			T object = row.getObject();
			if (row.isBlank()) {
                commands.add(createRemoveCommand(object));
            } else {
                commands.add(createEditCommand(object, newState));
			}
		}

		// Zero commands give the shared no-op and a single command is returned as is. Two or more
		// are wrapped, so one deletion plus one edit becomes a two-element composite.
		if (commands.size() == 0) {
			return NoOpCommand.INSTANCE;
		} else if (commands.size() == 1) {
			return commands.get(0);
		}
		return new CompositeCommand(commands);
	}

	public abstract Command createRemoveCommand(T object);

    public abstract Command createAddCommand(T newState);

    public abstract Command createEditCommand(T object, T newState);

}
