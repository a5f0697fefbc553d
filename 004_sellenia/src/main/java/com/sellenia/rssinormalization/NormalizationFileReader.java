package com.sellenia.rssinormalization;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;

/**
 * Reads normalization data from XML:
 *
 * <pre>
 * &lt;normalization versionMajor="1" versionMinor="0"&gt;
 *   &lt;function name="atheros" sensitivity="-95"&gt;
 *     &lt;point measured="-90" reference="-92"/&gt; ...
 *   &lt;/function&gt;
 *   &lt;device vendor="atheros" chipset="ar5212" revision="" function="atheros"/&gt;
 * &lt;/normalization&gt;
 * </pre>
 */
public class NormalizationFileReader {

  public RssiNormalizationData read(InputStream in) throws RssiNormalizationException {
    return read(in, true);
  }

  /**
   * @param versionRequired whether the version attributes must be present (bundled data); site
   *          data may leave them out and then has version 0.0
   */
  public RssiNormalizationData read(InputStream in, boolean versionRequired) throws RssiNormalizationException {
    if (in == null) {
      throw new RssiNormalizationException("no normalization data");
    }
    Document document;
    try {
      document = new Builder().build(in);
    } catch (ParsingException e) {
      throw new RssiNormalizationException("normalization data is not valid XML: " + e.getMessage(), e);
    } catch (IOException e) {
      throw new RssiNormalizationException("normalization data cannot be read", e);
    }
    Element root = document.getRootElement();
    if (!"normalization".equals(root.getLocalName())) {
      throw new RssiNormalizationException("root element must be normalization, not " + root.getLocalName());
    }
    int major = intAttribute(root, "versionMajor", versionRequired);
    int minor = intAttribute(root, "versionMinor", versionRequired);
    RssiNormalizationData data = new RssiNormalizationData(major, minor);
    Elements functions = root.getChildElements("function");
    for (int i = 0; i < functions.size(); i++) {
      data.addNormalization(readFunction(functions.get(i)));
    }
    Elements devices = root.getChildElements("device");
    for (int i = 0; i < devices.size(); i++) {
      Element device = devices.get(i);
      String function = required(device, "function");
      if (data.getRSSINormalization(function) == null) {
        throw new RssiNormalizationException("device refers to unknown function " + function);
      }
      data.addDevice(new DeviceIdentification(device.getAttributeValue("vendor"), device.getAttributeValue("chipset"),
          device.getAttributeValue("revision")), function);
    }
    return data;
  }

  private RssiNormalization readFunction(Element element) throws RssiNormalizationException {
    String name = required(element, "name");
    List<RssiNormalization.Pair> pairs = new ArrayList<RssiNormalization.Pair>();
    Elements points = element.getChildElements("point");
    for (int i = 0; i < points.size(); i++) {
      pairs.add(new RssiNormalization.Pair(doubleAttribute(points.get(i), "measured"),
          doubleAttribute(points.get(i), "reference")));
    }
    if (pairs.isEmpty()) {
      throw new RssiNormalizationException("function " + name + " has no points");
    }
    String sensitivity = element.getAttributeValue("sensitivity");
    double sensitivityValue = sensitivity == null ? Double.NaN : parseDouble(sensitivity, "sensitivity");
    return new RssiNormalization(name, pairs, sensitivityValue);
  }

  private static String required(Element element, String name) throws RssiNormalizationException {
    String value = element.getAttributeValue(name);
    if (value == null) {
      throw new RssiNormalizationException(element.getLocalName() + " lacks attribute " + name);
    }
    return value;
  }

  private static double doubleAttribute(Element element, String name) throws RssiNormalizationException {
    return parseDouble(required(element, name), name);
  }

  private static double parseDouble(String value, String name) throws RssiNormalizationException {
    try {
      return Double.parseDouble(value.trim());
    } catch (NumberFormatException e) {
      throw new RssiNormalizationException(name + " is not a number: " + value, e);
    }
  }

  private static int intAttribute(Element element, String name, boolean required) throws RssiNormalizationException {
    String value = element.getAttributeValue(name);
    if (value == null) {
      if (required) {
        throw new RssiNormalizationException("normalization lacks attribute " + name);
      }
      return 0;
    }
    try {
      return Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      throw new RssiNormalizationException(name + " is not a number: " + value, e);
    }
  }
}
