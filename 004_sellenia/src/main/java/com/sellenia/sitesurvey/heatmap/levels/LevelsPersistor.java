package com.sellenia.sitesurvey.heatmap.levels;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.limits.FreeLimits;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Writes user-modified legend levels as XML and reads them back onto the heatmap types.
 * <pre>
 * &lt;levels&gt;
 *   &lt;heatmapType name="Signal strength"&gt;
 *     &lt;limit value="-80.0"/&gt; ...
 *     &lt;color rgba="ff00ffb4"/&gt; ...
 *   &lt;/heatmapType&gt;
 * &lt;/levels&gt;
 * </pre>
 * The unit format and the colouring are not stored; read levels take those of the type's default
 * levels.
 */
public class LevelsPersistor {

    private static final String ROOT = "levels"; //$NON-NLS-1$
    private static final String TYPE = "heatmapType"; //$NON-NLS-1$
    private static final String NAME = "name"; //$NON-NLS-1$
    private static final String LIMIT = "limit"; //$NON-NLS-1$
    private static final String VALUE = "value"; //$NON-NLS-1$
    private static final String COLOR = "color"; //$NON-NLS-1$
    private static final String RGBA = "rgba"; //$NON-NLS-1$

    private final UpdateListener levelUpdateListener;

    public LevelsPersistor(UpdateListener levelUpdateListener) {
        this.levelUpdateListener = levelUpdateListener;
    }

    public void encode(Map<HeatmapType, Levels> levelsByType, OutputStream out) throws IOException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement(ROOT);
            document.appendChild(root);
            for (Map.Entry<HeatmapType, Levels> entry : levelsByType.entrySet()) {
                Element typeElement = document.createElement(TYPE);
                typeElement.setAttribute(NAME, entry.getKey().getName());
                Levels levels = entry.getValue();
                for (Double limit : levels.getRealLimits().listLimits()) {
                    Element limitElement = document.createElement(LIMIT);
                    limitElement.setAttribute(VALUE, Double.toString(limit));
                    typeElement.appendChild(limitElement);
                }
                for (Color color : levels.getColorRange().toArray()) {
                    Element colorElement = document.createElement(COLOR);
                    colorElement.setAttribute(RGBA, String.format("%08x", //$NON-NLS-1$
                            ((long) color.getRGB() & 0xffffffffL)));
                    typeElement.appendChild(colorElement);
                }
                root.appendChild(typeElement);
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
            transformer.transform(new DOMSource(document), new StreamResult(out));
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }

    /**
     * Sets the stored levels on the types with the stored names (types not in the entry are left
     * alone) and then notifies the listener once.
     */
    public void decode(List<HeatmapType> heatmapTypes, InputStream in) throws IOException {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        } catch (SAXException e) {
            throw new IOException(e);
        }
        NodeList typeElements = document.getDocumentElement().getElementsByTagName(TYPE);
        for (int i = 0; i < typeElements.getLength(); i++) {
            Element typeElement = (Element) typeElements.item(i);
            HeatmapType type = findType(heatmapTypes, typeElement.getAttribute(NAME));
            if (type == null) {
                continue;
            }
            List<Double> limits = new ArrayList<Double>();
            NodeList limitElements = typeElement.getElementsByTagName(LIMIT);
            for (int j = 0; j < limitElements.getLength(); j++) {
                limits.add(Double.valueOf(((Element) limitElements.item(j)).getAttribute(VALUE)));
            }
            List<Color> colors = new ArrayList<Color>();
            NodeList colorElements = typeElement.getElementsByTagName(COLOR);
            for (int j = 0; j < colorElements.getLength(); j++) {
                long rgba = Long.parseLong(((Element) colorElements.item(j)).getAttribute(RGBA), 16);
                colors.add(new Color((int) rgba, true));
            }
            type.setLevels(type.getDefaultLevels().newLevelsWithNewLimits(new FreeLimits(limits), new ColorRange(colors)));
        }
        levelUpdateListener.stateUpdated();
    }

    private static HeatmapType findType(List<HeatmapType> heatmapTypes, String name) {
        for (HeatmapType each : heatmapTypes) {
            if (each.getName().equals(name)) {
                return each;
            }
        }
        return null;
    }
}
