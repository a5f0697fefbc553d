/*
 * Collects infrared transmitter handles during a visit, then turns each one into a delete command.
 * Handles of other types are ignored. Commands are appended in visit order, and the list is never
 * cleared, so calling appendCommands twice repeats them.
 */
package com.sellenia.sitesurvey.ui.infrared;

import com.sellenia.sitesurvey.ui.handle.CommandPreparingHandleVisitor;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.survey.command.Command;

import java.util.ArrayList;
import java.util.List;

public class InfraredTransmitterDeletion implements CommandPreparingHandleVisitor {

  private final List<InfraredTransmitterHandle> handles = new ArrayList<>();

  @Override
  public void appendCommands(List<Command> commands) {
    for (InfraredTransmitterHandle handle : handles) {
      // The handle builds its own delete command, and it is added without being executed here.
      Command command = handle.delete();
      commands.add(command);
    }
  }

  @Override
  public void visit(Handle handle) {
    if (handle instanceof InfraredTransmitterHandle) {
      InfraredTransmitterHandle irHandle = (InfraredTransmitterHandle) handle;
      this.handles.add(irHandle);
    }
  }

}
