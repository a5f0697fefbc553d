package com.sellenia.worker;

import com.sellenia.worker.phased.MulticorePhasedTask;
import com.sellenia.worker.phased.MulticorePhasedTask.TASK_CONTROL;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The multicore workers the wall-effect and adjustment steps of planning run on.
 */
class MulticoreTaskTest {

    private static final List<Integer> ITEMS = IntStream.rangeClosed(1, 100).boxed().collect(Collectors.toList());

    @Test
    void everyItemIsHandledOnceAndWorkspacesAreMerged() {
        long[] total = {0};
        new MulticoreTask<Integer, List<Integer>>(ITEMS, ArrayList::new)
                .forEachParallel((item, workspace) -> workspace.add(item))
                .forEachWorkerWorkspace(workspace -> workspace.forEach(i -> total[0] += i));
        assertEquals(5050, total[0]);
    }

    @Test
    void anOperationsExceptionReachesTheCaller() {
        assertThrows(IllegalArgumentException.class, () -> new MulticoreTask<Integer, Object>(ITEMS, Object::new)
                .forEachParallel((item, workspace) -> {
                    if (item == 50) {
                        throw new IllegalArgumentException("item 50");
                    }
                }));
    }

    @Test
    void phasesRepeatInOrderUntilStop() {
        AtomicInteger handled = new AtomicInteger();
        int[] rounds = {0};
        new MulticorePhasedTask<Object, Integer, Object>(ITEMS, Object::new)
                .controlledPhase(workspaces -> {
                    rounds[0]++;
                    return TASK_CONTROL.CONTINUE;
                })
                .forEachParallelPhase((item, workspace) -> handled.incrementAndGet())
                .controlledPhase(workspaces -> rounds[0] == 3 ? TASK_CONTROL.STOP : TASK_CONTROL.CONTINUE)
                .executeUntilReady();
        assertEquals(3, rounds[0]);
        assertEquals(300, handled.get());
    }
}
