/*
 * Lets the user drag one point of a survey's recorded route, with the point picked by its index
 * into the route. The handle keeps no copy of the point: getPosition and moveTo both go through
 * survey, recording and route on every call. Deletion is refused, since canDelete is false and
 * delete returns a no-op command. Equality compares survey, index and command executor, while the
 * hash uses the index alone.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.ui.handle.AbstractHandle;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.NoOpCommand;
import com.sellenia.survey.model.map.Position;

public class SurveyRoutePointHandle extends AbstractHandle
{
   private final Survey                 survey;
   /**
    * Stored as given; every lookup uses it directly against the current route, so it must stay a
    * valid index for that route while the handle is in use.
    */
   private final int                    routePointIndex;
   private final CommandExecutor commandExecutor;

   public SurveyRoutePointHandle(Survey survey, int routePointIndex,
                                 CommandExecutor commandExecutor)
   {
      if (survey == null) {
         throw new IllegalArgumentException("survey == null");
      }
      if (commandExecutor == null) {
         throw new IllegalArgumentException("commandExecutor == null");
      }
      this.commandExecutor = commandExecutor;
      this.routePointIndex = routePointIndex;
      this.survey = survey;
   }

   @Override
   public Command delete()
   {
      return new NoOpCommand();
   }

   @Override
   public boolean canDelete()
   {
      return false;
   }

   @Override
   public void moveTo(Point<Double> point)
   {
      // The new position is built from the point's current position, so a dragged point stays on
      // its map and only the coordinates come from the argument.
      Position newPosition = getPosition().createPositionOnSameMap(point);
      Route route = survey.getRecording().getRoute();
      route.relocateRoutePoint(routePointIndex, newPosition);
   }

   @Override
   public Position getPosition()
   {
      return survey.getRecording().getRoute().getRoutePointAt(routePointIndex)
         .getPosition();
   }

   public Survey getSurvey()
   {
      return survey;
   }

   @Override
   public int hashCode()
   {
      // Equal handles always share an index, so this agrees with equals; handles for different
      // surveys at the same index simply share a hash bucket.
      return routePointIndex;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (obj == null) {
         return false;
      }
      if (!obj.getClass().equals(getClass())) {
         return false;
      }
      SurveyRoutePointHandle that = (SurveyRoutePointHandle)obj;
      return that.survey.equals(survey) &&
             that.routePointIndex == routePointIndex &&
             that.commandExecutor.equals(commandExecutor);
   }

   @Override
   public String toString()
   {
      return "<" + SurveyRoutePointHandle.class.getSimpleName() + ": " +
             routePointIndex + ">";
   }
}
