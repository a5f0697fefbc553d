/*
 * Renders a SiteSurveyDomain as text by merging the classpath template domain-export-template.vm
 * through Apache Velocity. The constructor configures Velocity's process-wide singleton, and
 * format later fetches the template from it, so a formatter must be built before format runs.
 * Templates see two objects. Under "domain" is a DomainHelper that lists the domain's maps,
 * composite access points and wall segments. Under "pick" is a Converter whose methods read ids,
 * coordinates, radio settings and wall properties from those objects and escape text for XML.
 */
package com.sellenia.sitesurvey.project.export;

import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.position.Positional;
import com.sellenia.survey.model.entity.Entity;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.Power;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.WlanBand;

import java.io.Writer;
import java.util.List;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class DomainFormatter {

  /**
   * Each construction re-runs Velocity.init on the shared singleton with these settings: templates
   * load through the classpath resource loader, and Velocity's own logging goes to NullLogSystem,
   * which discards it. Any failure is rethrown unchecked inside a RuntimeException.
   */
  public DomainFormatter() {
    try {
      Properties p = new Properties();
      p.setProperty("resource.loader", "class");
      p.setProperty("class.resource.loader.class",
          "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
      p.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogSystem");
      Velocity.init(p);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Writes the rendered template to writer without flushing or closing it, so the caller owns the
   * writer; EsxProjectExporter flushes it before closing the zip entry. The template is looked up
   * on every call, and a failure in lookup, parsing or merging surfaces as a RuntimeException
   * wrapping the cause.
   */
  public void format(SiteSurveyDomain domain, Writer writer) {
    try {
      Template template = Velocity.getTemplate("domain-export-template.vm");
      VelocityContext context = new VelocityContext();
      // These keys are the variable names the template sees, so changing either one changes what
      // the template can reference.
      context.put("domain", new DomainHelper(domain));
      context.put("pick", new Converter());

      template.merge(context, writer);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Inner, non-static class, so each instance belongs to a DomainFormatter. It wraps one domain
   * and hands the template its repositories' lists exactly as listAll returns them.
   */
  public class DomainHelper {

    private final SiteSurveyDomain domain;

    public DomainHelper(SiteSurveyDomain domain) {
      this.domain = domain;
    }

    public List<Map> maps() {
      return domain.getMapRepository().listAll();
    }

    public List<CompositeAccessPoint> accessPoints() {
      return domain.getCompositeAccessPointRepository().listAll();
    }

    public List<WallSegment> walls() {
      return domain.getWallSegmentRepository().listAll();
    }

    public List<AccessPoint> radiosIn(CompositeAccessPoint ap) {
      return ap.getAccessPoints();
    }

    /**
     * True when the composite itself is a member of the domain's my-access-points group.
     */
    public boolean isMine(CompositeAccessPoint ap) {
      return domain.getMyAccessPointsGroup().contains(ap);
    }

  }

  /**
   * Holds no state. Each method reads one value from the object passed in, so the template can
   * apply it to any entity, positional item, simulated radio or wall segment it reaches through
   * DomainHelper.
   */
  public class Converter {

    /**
     * Reduces the entity's ID to its long form for output.
     */
    public long id(Entity e) {
      return e.getId().toLong();
    }

    /**
     * x and y read the coordinates of the point inside the item's position; the map that the
     * position lies on is not exposed here.
     */
    public double x(Positional p) {
      return p.getPosition().getPoint().getX();
    }

    public double y(Positional p) {
      return p.getPosition().getPoint().getY();
    }

    public WlanBand band(SimulatedAccessPoint ap) {
      return ap.getWlanBand();
    }

    public Channel channel(SimulatedAccessPoint ap) {
      return ap.getChannel();
    }

    public Channel extensionChannel(SimulatedAccessPoint ap) {
      return ap.getExtensionChannel();
    }

    public Power power(SimulatedAccessPoint ap) {
      return ap.getTransmitPower();
    }

    public AntennaType antenna(SimulatedAccessPoint ap) {
      return ap.getAntennaType();
    }

    /**
     * Exposes the name of the access point's antenna type.
     */
    public String antennaName(SimulatedAccessPoint ap) {
      return antenna(ap).getName();
    }

    public double antennaDirection(SimulatedAccessPoint ap) {
      return ap.getAntennaDirection();
    }

    public double antennaTilt(SimulatedAccessPoint ap) {
      return ap.getAntennaTilt();
    }

    public Length antennaHeight(SimulatedAccessPoint ap) {
      return ap.getAntennaHeight();
    }

    /**
     * attenuation and wallWidth both come from the segment's wall type, so segments that share a
     * type report the same values.
     */
    public Attenuation attenuation(WallSegment s) {
      return s.getType().getAttenuation();
    }

    public Length wallWidth(WallSegment s) {
      return s.getType().getWidth();
    }

    /**
     * The text with the characters XML reserves written as entities, for attribute values.
     */
    public String xml(Object text) {
      // String.valueOf turns null into the text null, so a missing value is written as that word
      // instead of failing. For example, Tom's "AP" <1> becomes Tom&apos;s &quot;AP&quot;
      // &lt;1&gt;, and every other character, including non-ASCII ones, passes through unchanged.
      String value = String.valueOf(text);
      StringBuilder sb = new StringBuilder(value.length());
      for (char c : value.toCharArray()) {
        switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
        }
      }
      return sb.toString();
    }

    /**
     * Exposes the display name of the wall segment's type.
     */
    public String typeName(WallSegment s) {
      return s.getType().getDisplayName();
    }

  }

}
