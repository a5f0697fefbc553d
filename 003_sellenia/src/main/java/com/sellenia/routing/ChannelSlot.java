/*
 * Holds one channel entry's kind, angle, side, label and enabled flag, and its mutators change
 * these in place. In equals, side 2 acts as a wildcard. The angle rotations call the SignalGrid
 * direction helpers and choose their direction from the enabled flag.
 */
package com.sellenia.routing;

public class ChannelSlot
{
    int kind;
    int angle;
    int side;
    boolean enabled;
    String label;            // null means no label
    
    ChannelSlot (int kind, int angle, int side, String label)
    {
        this.kind = kind;
        this.angle = angle;
        this.side = side;
        this.label = label;
        // New slots start enabled, and only toggleEnabled or copyFrom change this.
        enabled = true;
    }
    
    ChannelSlot (int kind, int angle, int side)
    {
        this (kind, angle, side, null);
    }

    ChannelSlot (ChannelSlot copyMe)
    {
        // All five fields come from copyMe, enabled included, so a disabled source gives a
        // disabled copy.
        copyFrom (copyMe);
    }

    public void copyFrom (ChannelSlot copyMe)
    {
        kind = copyMe.kind;
        angle = copyMe.angle;
        side = copyMe.side;
        label = copyMe.label;
        enabled = copyMe.enabled;
    }

    public void setLabel (String string)
    {
        label = string;
    }
    
    public void setKind (int i)
    {
        kind = i;
    }

    public void setSide (int i)
    {
        side = i;
    }
    
    public void flipSide ()
    {
        side = oppositeSide();
    }

    public void toggleEnabled ()
    {
        enabled = !enabled;
    }
    
    public int oppositeSide ()
    {
        // Only 0 maps to 1, and every other value maps to 0. A side of 2 therefore becomes 0, and
        // flipSide cannot bring it back to 2.
        return side == 0 ? 1 : 0;
    }

    @Override
    public boolean equals (Object obj)
    {
        ChannelSlot v = (ChannelSlot)obj;
        // side 2 matches any side
        return v.kind == kind && v.angle == angle && v.enabled == enabled
            && (v.side == side || side == 2 || v.side == 2);
    }

    @Override
    public int hashCode ()
    {
        // Side is left out, so slots that are equal through the side-2 wildcard still share a hash
        // code.
        return kind + angle + (enabled?1:0);
    }
    
    public void rotateAngleLeft ()
    {
        // Enabled slots step with nextDirection and disabled ones with previousDirection, so left
        // and right rotation undo each other for a given enabled state.
        angle = enabled ?  SignalGrid.nextDirection (angle)
            : SignalGrid.previousDirection (angle);
    }

    public void rotateAngleRight ()
    {
        angle = enabled ? SignalGrid.previousDirection (angle)
            : SignalGrid.nextDirection (angle);
    }

    public void reverseAngle ()
    {
        angle = SignalGrid.oppositeDirection (angle);
    }
}
