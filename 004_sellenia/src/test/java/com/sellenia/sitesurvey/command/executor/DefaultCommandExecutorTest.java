package com.sellenia.sitesurvey.command.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.survey.command.BaseCommand;
import com.sellenia.survey.model.map.DefaultMap;
import com.sellenia.survey.model.map.scale.Scale;

import org.junit.jupiter.api.Test;

class DefaultCommandExecutorTest {

    /** A command that only says how to execute (as the rail point deletion) is undone and redone by the executor. */
    @Test
    void baseCommandRunByTheExecutorIsUndoneAndRedone() throws Exception {
        final DefaultSiteSurveyDomain domain = new DefaultSiteSurveyDomain();
        final DefaultMap map = new DefaultMap("floor", new Scale(10));
        domain.getMapRepository().add(map);
        DefaultCommandExecutor executor = new DefaultCommandExecutor();

        executor.execute(new BaseCommand() {
            @Override
            public void execute() {
                domain.getWallPointRepository().add(new WallPoint(map.createPosition(1, 2)));
            }
        });
        assertEquals(1, domain.getWallPointRepository().size());
        executor.undo();
        assertEquals(0, domain.getWallPointRepository().size());
        executor.redo();
        assertEquals(1, domain.getWallPointRepository().size());
    }
}
