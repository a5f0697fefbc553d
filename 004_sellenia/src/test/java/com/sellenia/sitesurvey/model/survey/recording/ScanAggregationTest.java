package com.sellenia.sitesurvey.model.survey.recording;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.client.FakeClientGateway;
import com.sellenia.client.ScanningInterface;
import com.sellenia.sitesurvey.model.survey.route.PositionedMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.survey.model.map.DefaultMap;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.scale.Scale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/** How the recording builder gathers the scannings and route points of a survey walk. */
class ScanAggregationTest {

    private final long[] now = { TimePoint.atGMT(2024, 1, 1, 12, 0).asJavaUtilDate().getTime() };
    private final TimeSource clock = () -> TimePoint.from(now[0]);
    private final FakeClientGateway gateway = new FakeClientGateway(clock, 0, 3);
    private final ScanningInterface card = gateway.createScanningInterfaceList().get(0);
    private final DefaultMap map = new DefaultMap("floor", new Scale(10));

    /**
     * A scanning is kept only when it began within the recording: one begun before the start
     * holds measurements from before the walk and is left out, so the recording's measurements
     * all lie within its interval.
     */
    @Test
    void scanningsBegunBeforeTheStartAreLeftOut() {
        DefaultRecordingBuilder builder = new DefaultRecordingBuilder(clock);
        TimePoint scanBegin = clock.now();
        Scanning straddling = new Scanning(TimeInterval.closed(scanBegin, scanBegin.plus(Duration.milliseconds(900))),
                gateway.scan(card).measurements(), card.getCard());
        now[0] += 500;
        builder.start();
        builder.add(map.createPosition(1, 1));
        builder.add(straddling);
        now[0] += 1000;
        Scanning inside = gateway.scan(card);
        builder.add(inside);
        now[0] += 1000;
        builder.add(map.createPosition(5, 1));
        builder.stop();

        Recording recording = builder.getResult();
        assertEquals(1, recording.getScanningCount());
        assertEquals(3, recording.getMeasurementCount());
        List<Scanning> kept = new ArrayList<Scanning>();
        recording.scanningIterator().forEachRemaining(kept::add);
        assertEquals(inside.getTimeIterval(), kept.get(0).getTimeIterval());
    }

    /**
     * Measurements since the latest route point count only the scannings begun after it; a new
     * start drops what an earlier walk gathered; route points outside the recording's interval
     * are not part of its route.
     */
    @Test
    void measurementsCountFromTheLatestRoutePointAndARestartBeginsAfresh() {
        DefaultRecordingBuilder builder = new DefaultRecordingBuilder(clock);
        builder.start();
        builder.add(map.createPosition(1, 1));
        now[0] += 1000;
        builder.add(gateway.scan(card));
        now[0] += 1000;
        builder.add(gateway.scan(card));
        assertEquals(6, builder.countMeasurementsSinceLatestRoutePoint());
        now[0] += 100;
        builder.add(map.createPosition(4, 1));
        assertEquals(0, builder.countMeasurementsSinceLatestRoutePoint());
        now[0] += 1000;
        builder.add(gateway.scan(card));
        assertEquals(3, builder.countMeasurementsSinceLatestRoutePoint());
        // a point stamped after the stop belongs to no walk
        builder.add(map.createPosition(9, 9), clock.now().plus(Duration.seconds(5)));
        builder.stop();
        Recording first = builder.getResult();
        assertEquals(3, first.getScanningCount());
        assertEquals(2, first.getRoutePointCount());
        assertFalse(builder.isBuilding());

        now[0] += 1000;
        builder.start();
        assertEquals(0, builder.routePointCount());
        assertEquals(0, builder.getResult().getScanningCount());
    }

    /**
     * A walk with a single route point has no route between points, so its measurements are
     * placed nowhere, as on a walk without route points.
     */
    @Test
    void measurementsOfAWalkWithOneRoutePointArePlacedNowhere() {
        DefaultRecordingBuilder builder = new DefaultRecordingBuilder(clock);
        builder.start();
        builder.add(map.createPosition(1, 1));
        now[0] += 1000;
        builder.add(gateway.scan(card));
        builder.stop();

        Iterator<PositionedMeasurement> placed = builder.getResult().positionedMeasurementIterator();
        assertEquals(NullPosition.INSTANCE, placed.next().getPosition());
    }
}
