/*
 * Builds an HTML page as a XOM element tree. The constructor creates an html root holding head and
 * body. Each add method appends one element to body, in call order. Style rules are collected by
 * selector and only written into head when getResult serializes the tree.
 */
package com.sellenia.ui.html;

import java.util.LinkedHashMap;
import java.util.Map;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

public class HtmlBuilder {

    private Document document;
    /**
     * Insertion order is kept, so rules come out in the order their selectors were first set.
     * Setting the same selector again replaces its style but keeps its position.
     */
    private Map<String,String> styles = new LinkedHashMap<>();
    private Element headElement;
    private Element bodyElement;

    public HtmlBuilder() {
        Element html = new Element("html");
        headElement = new Element("head");
        html.appendChild(headElement);
        bodyElement = new Element("body");
        html.appendChild(bodyElement);
        this.document = new Document(html);
    }

    /**
     * Each rule becomes one line. For example, setStyle("p", "color: red") yields "p { color: red
     * }" followed by a newline.
     */
    public String getResult() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String,String> each : styles.entrySet()) {
            sb.append(each.getKey());
            sb.append(" { ");
            sb.append(each.getValue());
            sb.append(" }");
            sb.append("\n");
        }
        String styleResult = sb.toString();
        // When no style was set, head is left without a style element.
        if (!styleResult.isEmpty()) {
            Element styleElement = new Element("style");
            styleElement.addAttribute(new Attribute("type", "text/css"));
            styleElement.appendChild(styleResult);
            // The style element is appended on each call, so every call to getResult adds one more
            // style element to head.
            headElement.appendChild(styleElement);
        }

        // Serializing the root element rather than the Document leaves out the XML declaration.
        return document.getRootElement().toXML();
    }

    public void addParagraph(String text) {
        addTextElement("p", text);
    }

    public void setStyle(String selector, String style) {
        styles.put(selector, style);
    }

    public void addSpan(String string) {
        addTextElement("span", string);
    }

    public void addSeparator() {
        bodyElement.appendChild(new Element("hr"));
    }

    public void addOrderedList(String ... lines) {
        addOrderedList(-1, lines);
    }

    /**
     * selectedIndex is zero-based, and -1 (the value the other overload passes) matches no line.
     * For example, addOrderedList(1, "a", "b", "c") wraps only "b" in a p with class "selected".
     */
    public void addOrderedList(int selectedIndex, String ... lines) {
        int index = 0;

        Element result = new Element("ol");
        for (String each : lines) {
            Element listElement = new Element("li");

            if (index == selectedIndex) {
                Element element = new Element("p");
                element.addAttribute(new Attribute("class", "selected"));
                element.appendChild(each);
                listElement.appendChild(element);
            } else {
                listElement.appendChild(each);
            }

            result.appendChild(listElement);
            index++;
        }
        bodyElement.appendChild(result);
    }

    public void addH1(String string) {
        addTextElement("h1", string);
    }

    public void addH2(String string) {
        addTextElement("h2", string);
    }

    public void addH3(String string) {
        addTextElement("h3", string);
    }

    /**
     * appendChild(String) adds a text node, so XOM escapes any markup in contents when
     * serializing, and it appears as literal text.
     */
    private void addTextElement(String name, String contents) {
        Element element = new Element(name);
        element.appendChild(contents);
        bodyElement.appendChild(element);
    }

    /**
     * Cells get the class "column-N", with N counted from zero within each row. For example, the
     * second cell of every row is "column-1". Rows may have different lengths.
     */
    public void addTable(String[][] contents) {
        Element tableElement = new Element("table");
        tableElement.addAttribute(new Attribute("class", "description_table"));

        for (String[] eachRow : contents) {
            Element rowElement = new Element("tr");
            int columnIndex = 0;
            for (String eachColumn : eachRow) {
                Element columnElement = new Element("td");
                columnElement.addAttribute(new Attribute("class", "column-" + columnIndex));
                columnElement.appendChild(eachColumn);
                rowElement.appendChild(columnElement);
                columnIndex++;
            }
            tableElement.appendChild(rowElement);
        }
        bodyElement.appendChild(tableElement);
    }
}
