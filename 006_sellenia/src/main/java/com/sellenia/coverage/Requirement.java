package com.sellenia.coverage;

import java.util.LinkedList;
import java.util.List;

/**
 * Basic structure of network requirement, usable as a node of a requirement tree.
 * 
 */
class Requirement {
    final boolean atLeast;
    final int type;
    final double value;
    /**
     * Child requirements form the subtree below this node. The list is only appended to and never
     * replaced.
     */
    LinkedList children = new LinkedList();
    
    /**
     *
     * Basic constructor creating requirement with the defined relational value.
     * 
     * @param _atLeast Is the requirement "at least" or "at most"
     * 
     * @param _type Type of requirement
     * 
     * @param _value Required value
     */
    public Requirement(boolean _atLeast, int _type, double _value) {
        atLeast = _atLeast;
        type = _type;
        value = _value;
    }
    
    protected void addChild(Requirement child) {
        children.add(child);
    }
    
    /**
     * This returns the live list, not a copy, so changes made by the caller alter this node's
     * children.
     */
    protected List getChildren() {
        return children;
    }
    
    /**
     * The hash uses the type only, so requirements of one type collide. equals is not overridden,
     * so equality is still by identity.
     */
    @Override
    public int hashCode() {
        return type;
    }

    /**
     * Debug method for isolation and identification of specific requirements.
     */
    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
 
        String typeString = "NOT KNOWN";
        // Any type outside 0 to 7 prints as NOT KNOWN.
        switch(type) {
        case 0 : 
            typeString = "SIGNAL_STRENGTH";
            break;
        case 1 :
            typeString = "DATA_RATE";
            break;
        case 2 :
            typeString = "INTERFERENCE";
            break;
        case 3 :
            typeString = "NUMBER OF APS";
            break;
        case 4 :
            typeString = "SIGNAL_TO_NOISE_RATIO";
            break;
        case 5 :
            typeString = "PING_RTT";
            break;
        case 6 :
            typeString = "PING_ABSOLUTE_PACKET_LOSS";
            break;
        case 7 :
            typeString = "PING_ABSOLUTE_PACKET_LOSS";
            break;
        default :
            break;
        }
        
        String atString = (atLeast) ? "AT_LEAST" : "AT_MOST"; 
        
        b.append("Type=");
        b.append(typeString);
        b.append(", value="); 
        b.append(value);
        b.append(", relation=");
        b.append(atString);
        // Each requirement ends with a newline, so a dump of a tree prints one requirement per
        // line.
        b.append("\n");
        
        return b.toString();
    }
}
