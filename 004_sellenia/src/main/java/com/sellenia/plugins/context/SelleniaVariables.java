package com.sellenia.plugins.context;

import com.sellenia.knowledgebase.Variable;

/**
 * The variables of the site knowledge base: access points (AP) with their MAC, radio channel,
 * ESSID, direction, height, transmit power and notes; places with their coordinate system and
 * position; edges (walls) of an edge type with name, absorption, width and colour, and their
 * vertices. Each variable is named as its constant.
 */
public final class SelleniaVariables {

    private SelleniaVariables() {
    }

    public static final Variable AP = new Variable("AP");

    public static final Variable ESSID = new Variable("ESSID");

    public static final Variable MAC = new Variable("MAC");

    public static final Variable absorption = new Variable("absorption");

    public static final Variable color = new Variable("color");

    public static final Variable coordSys = new Variable("coordSys");

    public static final Variable direction = new Variable("direction");

    public static final Variable edge = new Variable("edge");

    public static final Variable edgeType = new Variable("edgeType");

    public static final Variable height = new Variable("height");

    public static final Variable name = new Variable("name");

    public static final Variable notes = new Variable("notes");

    public static final Variable place = new Variable("place");

    public static final Variable position = new Variable("position");

    public static final Variable radioChannel = new Variable("radioChannel");

    public static final Variable transmitPower = new Variable("transmitPower");

    public static final Variable vertex = new Variable("vertex");

    public static final Variable width = new Variable("width");

}
