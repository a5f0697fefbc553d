package com.sellenia.sitesurvey.project.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.survey.esx.EsxVersion;
import com.sellenia.survey.esx.store.InMemoryBinaryStore;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nu.xom.Builder;

import org.junit.jupiter.api.Test;

/** project.xml of format versions 1.2, 1.3 and the latest, each read by the parser of its version. */
class ProjectXmlVersionsTest {

    private static final String SECTIONS_1_3 = "<zones/><railPoints/><railSegments/><openSpaces/><railPointOpenSpaceLinks/><surveyGroups/>";
    private static final String SECTIONS_1_2 = SECTIONS_1_3 + "<cards/><surveys/>";

    /** A planned AP (1.2/1.3 style: the radio itself with position) and two BSSIDs grouped the old way. */
    private static final String OLD_ACCESS_POINTS =
            "<accessPoints><accessPoint type='simulated' id='7' name='planned' mapId='1' x='10' y='20'/></accessPoints>"
            + "<accessPointMeasurementGroups><accessPointMeasurementGroup>"
            + "<accessPointMeasurement mac='00:01:e3:00:00:11' network='corp' channel='6'/>"
            + "<accessPointMeasurement mac='00:01:e3:00:00:12' network='guest' channel='6'/>"
            + "</accessPointMeasurementGroup></accessPointMeasurementGroups>"
            + "<positioningBSSIDSet><bssid value='00:01:e3:00:00:12'/></positioningBSSIDSet>";

    private static final String LATEST = "<project><maps><map id='1' name='old' pixelsPerMeter='12.5'/></maps>" + SECTIONS_1_3
            + "<accessPoints><accessPoint mapId='1' x='10' y='20' id='0' name='planned'><radio id='0' type='simulated'/></accessPoint>"
            + "<accessPoint id='1' name=''><radio id='1' type='default'>"
            + "<accessPointMeasurement mac='00:01:e3:00:00:11' ssid='corp' channel='6'/>"
            + "<accessPointMeasurement mac='00:01:e3:00:00:12' ssid='guest' channel='6'/>"
            + "</radio></accessPoint></accessPoints><myAccessPoints><member id='1'/></myAccessPoints></project>";

    private static final List<String> EXPECTED = List.of("old 12.5", "planned old (10.0, 20.0) [00:00:00:00:00:00]",
            " NullMap (NaN, NaN) [00:01:e3:00:00:11, 00:01:e3:00:00:12]", "my [00:01:e3:00:00:11, 00:01:e3:00:00:12]");

    @Test
    void eachVersionReadsMapsAccessPointsAndMyAccessPoints() throws Exception {
        String old = "<project><maps><map id='1' name='old' pixelsPerMeter='12.5'/></maps>%s<accessPointMeasurements/>"
                + OLD_ACCESS_POINTS + "</project>";
        assertEquals(EXPECTED, read("1.2", String.format(old, SECTIONS_1_2)));
        assertEquals(EXPECTED, read("1.3", String.format(old, SECTIONS_1_3)));
        assertEquals(EXPECTED, read(EsxVersion.LATEST.getVersionString(), LATEST));
    }

    @Test
    void version1Dot3GroupsReferToListedMeasurementsById() throws Exception {
        String xml = "<project><maps><map id='1' name='old' pixelsPerMeter='12.5'/></maps>" + SECTIONS_1_3
                + "<accessPointMeasurements>"
                + "<accessPointMeasurement id='1' mac='00:01:e3:00:00:11' ssid='corp' channel='6'/>"
                + "<accessPointMeasurement id='2' mac='00:01:e3:00:00:12' ssid='guest' channel='6'/>"
                + "</accessPointMeasurements>" + OLD_ACCESS_POINTS.replaceAll("<accessPointMeasurementGroup>.*</accessPointMeasurementGroup>",
                        "<accessPointMeasurementGroup><entityRef id='1'/><entityRef id='2'/></accessPointMeasurementGroup>")
                + "</project>";
        assertEquals(EXPECTED, read("1.3", xml));
    }

    @Test
    void olderVersionsWithoutGroupsGiveOneAccessPointPerMeasurement() throws Exception {
        String xml = "<project><maps/>" + SECTIONS_1_2 + "<accessPoints/><accessPointMeasurements>"
                + "<accessPointMeasurement id='1' mac='00:01:e3:00:00:11' ssid='corp' channel='6'/>"
                + "<accessPointMeasurement id='2' mac='00:01:e3:00:00:12' ssid='guest' channel='6'/>"
                + "</accessPointMeasurements><positioningBSSIDSet/></project>";
        List<String> read = read("1.1", xml);
        assertEquals(2, read.stream().filter(s -> s.startsWith(" NullMap")).count(), read.toString());
    }

    private static List<String> read(String version, String xml) throws Exception {
        DefaultSiteSurveyDomain domain = new DefaultSiteSurveyDomain();
        new ProjectXmlParserTestHelper(new EsxVersion(version)).create(domain)
                .parse(new Builder().build(new StringReader(xml)), new InMemoryBinaryStore());
        List<String> lines = new ArrayList<String>();
        domain.getMapRepository().listAll().forEach(m -> lines.add(m.getName() + " " + m.getScale().toPixelsPerMeter()));
        for (CompositeAccessPoint ap : domain.getCompositeAccessPointRepository().listAll()) {
            List<String> macs = new ArrayList<String>();
            ap.listAccessPointMeasurements().forEach(m -> macs.add(m.getMac().toString()));
            Collections.sort(macs);
            lines.add(ap.getName() + " " + ap.getPosition().getMap().getName() + " " + ap.getPosition().getPoint() + " " + macs);
            if (domain.getMyAccessPointsGroup().contains(ap)) {
                lines.add("my " + macs);
            }
        }
        assertTrue(lines.size() > 0, version);
        return lines;
    }
}
