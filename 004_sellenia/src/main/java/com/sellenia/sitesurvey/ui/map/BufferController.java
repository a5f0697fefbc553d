/*
 * Manages the back-buffer element shown in a slot of a graphics tree. A new image is wrapped in a
 * BackBufferImageElement that shares this controller's buffer, repaint timer, transform and
 * background, with the buffered graphics as its root. The slot then shows that element until the
 * next image or a release. Listeners on the repaint timer let callers react when it fires.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.ui.graphics.BackBufferImageElement;
import com.sellenia.ui.graphics.Buffer;
import com.sellenia.ui.graphics.DefaultRepaintTimer;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.NullGraphicsElement;
import com.sellenia.ui.graphics.SlotElement;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class BufferController {

    private final Buffer buffer;
    private final SlotElement bufferSlotElement;
    private DefaultRepaintTimer qualityRepainter;
    private GraphicsElement bufferedGraphicsElements;
    private final Transform transform;
    private Color background;

    public BufferController(GraphicsElement bufferedGraphics, Transform transform) {
        qualityRepainter = new DefaultRepaintTimer();
        background = Color.WHITE;
        buffer = new Buffer();
        this.transform = transform;
        bufferSlotElement = new SlotElement();
        bufferedGraphicsElements = bufferedGraphics;
    }

    public SlotElement getBufferSlotElement() {
        return bufferSlotElement;
    }

    public void releaseBuffer() {
        // Swaps in an empty element rather than null, so the slot always holds something
        // paintable.
        getBufferSlotElement().setElement(new NullGraphicsElement());
    }

    public void bufferedGraphicsUpdated() {
        // Callers invoke this when the buffered graphics change; all elements built here share
        // this one buffer.
        buffer.update();
    }

    private BackBufferImageElement createBufferElement(BufferedImage image) {
        BackBufferImageElement bufferElement = new BackBufferImageElement(image, transform, buffer, qualityRepainter,
                background);
        bufferElement.setRoot(bufferedGraphicsElements);
        return bufferElement;
    }

    public void updateBufferImage(BufferedImage image) {
        getBufferSlotElement().setElement(createBufferElement(image));
    }

    public void addRepaintTimerUpdateListener(UpdateListener listener) {
        qualityRepainter.addUpdateListener(listener);
    }

    public void setBackground(Color background) {
        // Only elements created after this call receive the new color in their constructor; the
        // buffer itself is cleared with it at once.
        this.background = background;
        buffer.clearBackGound(background);
    }
}
