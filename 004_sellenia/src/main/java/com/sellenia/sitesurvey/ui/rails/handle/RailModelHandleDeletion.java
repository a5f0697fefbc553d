/*
 * Acts as a visitor that collects the handles chosen for deletion and later turns them into
 * deletion commands. visit sorts handles into rail point handles and open space point handles and
 * records each open space touched; other kinds of handle are dropped. appendCommands then emits
 * the rail point deletions first. After that, each open space gets either one command removing the
 * whole space with its links, or one delete command per chosen point. All collected state lives in
 * this object, so visiting must finish before commands are appended.
 */
package com.sellenia.sitesurvey.ui.rails.handle;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpacePoint;
import com.sellenia.sitesurvey.ui.handle.CommandPreparingHandleVisitor;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.rails.OpenSpacePointHandle;
import com.sellenia.sitesurvey.ui.rails.RailPointHandle;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RailModelHandleDeletion implements CommandPreparingHandleVisitor {

  private final RailModel railModel;
  private ArrayList<OpenSpacePointHandle> openSpacePointHandles;
  /**
   * A set, so an open space touched by several chosen points is handled once; its iteration order
   * is not fixed.
   */
  private Set<OpenSpace> openSpaces;
  private ArrayList<RailPointHandle> railPointHandles;
  
  public RailModelHandleDeletion(RailModel railModel) {
    this.railModel = railModel;
    this.openSpacePointHandles = new ArrayList<OpenSpacePointHandle>();
    this.openSpaces = new HashSet<OpenSpace>();
    this.railPointHandles = new ArrayList<RailPointHandle>();
  }

  public void appendOpenSpaceCommands(List<Command> commandList) {
    for (OpenSpace openSpace: this.openSpaces) {
      if (willBeDeleted(openSpace)) {
        appendRemoveOpenSpaceCommand(commandList, openSpace);
      } else {
        appendRemoveOpenSpacePoints(commandList, openSpace);
      }
    }
  }

  private void appendRemoveOpenSpacePoints(List<Command> commandList,
      OpenSpace openSpace) {
    for (OpenSpacePointHandle handle: this.openSpacePointHandles) {
      // Only handles whose point belongs to this space are turned into commands here.
      if (handle.getPoint().getOpenSpace().equals(openSpace)) {
        commandList.add(handle.delete());
      }
    }
  }

  private void appendRemoveOpenSpaceCommand(List<Command> commandList, final OpenSpace openSpace) {
    // The model changes only when the command executes, not when it is appended.
    commandList.add(new Command() {

      public void execute() throws CommandException {
        railModel.removeOpenSpaceAndLinks(openSpace);
      }

      public void redo() {
      }
      
      public void undo() {
      }
    });
  }

  /**
   * The whole space is removed when the model still holds it and it would be imperfect once every
   * chosen open space point is gone. The point list covers all spaces, not only this one. For
   * example, if the chosen points of a space would leave it imperfect, the result is one removal
   * command instead of one point deletion per point.
   */
  private boolean willBeDeleted(OpenSpace openSpace) {
    return this.railModel.containsOpenSpace(openSpace)
        && openSpace.isImperfectAfter(openSpacePointsToDelete());
  }

  void prepareOpenSpaceHandle(OpenSpacePointHandle handle) {
    this.openSpacePointHandles.add(handle);
    this.openSpaces.add(handle.getPoint().getOpenSpace());
  }

  void appendRailPointAndRailSegmentCommands(List<Command> list) {
    for (RailPointHandle handle: this.railPointHandles) {
      list.add(handle.delete());
    }
  }

  public void appendCommands(List<Command> list) {
    appendRailPointAndRailSegmentCommands(list);
    appendOpenSpaceCommands(list);
  }

  private List<OpenSpacePoint> openSpacePointsToDelete() {
    List<OpenSpacePoint> list = new ArrayList<OpenSpacePoint>(this.openSpacePointHandles.size());
    for (OpenSpacePointHandle handle: this.openSpacePointHandles) {
      list.add(handle.getPoint());
    }
    return list;
  }
  
  public void visit(Handle handle) {
    if (handle instanceof OpenSpacePointHandle) {
      OpenSpacePointHandle openSpaceHandle = (OpenSpacePointHandle) handle;
      prepareOpenSpaceHandle(openSpaceHandle);
    } else if (handle instanceof RailPointHandle) {
      RailPointHandle railPointHandle = (RailPointHandle) handle;
      this.railPointHandles.add(railPointHandle);
    }
  }
  
}
