/*
 * Shows a thumbnail of an image resource that is loaded lazily, or a fixed text when the resource
 * is the null resource. The icon asks the thumbnail service for an image on its first paint. The
 * service's sink may be called on any thread, so results are posted to the event thread and
 * applied only if the resource has not changed since the request. Until an image arrives, a
 * centred loading text is painted. After that, the image is placed according to the alignment and
 * the optional name is overlaid at the bottom. resetImageResourceAndName installs a fresh icon, so
 * loading starts again.
 */
package com.sellenia.sitesurvey.ui.image;

import com.sellenia.image.ThumbnailService;
import com.sellenia.image.ThumbnailSink;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.image.NullImageResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class JThumbNail extends JLabel {

  private static final long serialVersionUID = 1458685291785172489L;
  private final ThumbnailService thumbnailService;
  private ImageResource resource;
  /**
   * Set only on the event thread by setThumbnailImage; while it is null, the icon paints the
   * loading text.
   */
  private BufferedImage thumbnailImage;
  private String missingImageText;
  private String name;

  public JThumbNail(ThumbnailService thumbnailService, ImageResource resource, String missingImageText) {
    this(thumbnailService, resource, missingImageText, null);
  }

  public JThumbNail(ThumbnailService thumbnailService, ImageResource resource, String missingImageText, String name) {
    this.thumbnailService = thumbnailService;
    this.resource = resource;
    this.missingImageText = missingImageText;
    this.name = name;
    reset();
  }

  public void reset() {
    // The null resource gets text and no icon, so no thumbnail is ever requested for it.
    if (NullImageResource.INSTANCE.equals(resource)) {
      setText(missingImageText);
      setIcon(null);
    } else {
      setText(null);
      setIcon(createIcon());
    }
  }

  private Icon createIcon() {
    return new Icon() {
      // Kept per icon instance, so each icon built by reset issues exactly one thumbnail request.
      private boolean loadingStarted;

      @Override
      public int getIconHeight() {
        // The icon reports the label's own size, so it paints across the whole component and the
        // drawing code can centre within it.
        return getHeight();
      }

      @Override
      public int getIconWidth() {
        return getWidth();
      }

      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;
        if (!loadingStarted) {
          // Loading is triggered from painting, so no request is made for a thumbnail that is
          // never shown.
          loadThumbnailImage();
          loadingStarted = true;
        }

        if (thumbnailImage != null) {
          drawImage(g2);
          drawNameOnTopWhenAppropriate(g2);
        } else {
          drawText(g2, Messages.getString("JThumbNail.Loading"));
        }
      }
    };
  }

  /**
   * Draws the name at the bottom of the thumbnail on a translucent white background.
   */
  private void drawNameOnTopWhenAppropriate(Graphics2D g2) {
    if (name == null)
      return;

    g2.setFont(g2.getFont().deriveFont(Font.BOLD));
    g2.setColor(Palette.translucent(Color.WHITE));
    // Measured after switching to the bold font, so the background rectangle fits the text
    // actually drawn.
    Rectangle2D stringBounds = g2.getFontMetrics().getStringBounds(name, g2);
    g2.fillRect((int) stringBounds.getX(), (int) (getHeight() - stringBounds.getHeight()),
        (int) stringBounds.getWidth(), (int) stringBounds.getHeight());
    g2.setColor(Color.BLACK);
    // Placing the baseline at the height minus the descent keeps descenders inside the component,
    // on top of the rectangle filled above.
    g2.drawString(name, 0, getHeight() - g2.getFontMetrics().getDescent());
  }

  private void loadThumbnailImage() {
    // Captured at request time so a late result can be compared against the resource current at
    // delivery.
    final ImageResource requestedResource = resource;
    ThumbnailSink sink = new ThumbnailSink() {

      @Override
      public void setThumbnail(final BufferedImage image) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            // Identity check: if the resource was swapped in the meantime, the late image is
            // dropped instead of showing the wrong thumbnail.
            if (requestedResource == JThumbNail.this.resource) {
              setThumbnailImage(image);
            }
          }
        });
      }
    };
    thumbnailService.produceThumbnail(requestedResource, sink);
  }

  private void drawText(Graphics2D g2, String text) {
    Rectangle2D stringBounds = g2.getFontMetrics().getStringBounds(text, g2);
    int x = (int) ((getWidth() - stringBounds.getWidth()) / 2d);
    // Centres the text's bounds, then adds the ascent to get the baseline. For example, a 50-high
    // label and 10-high text give 20 plus the ascent.
    int y = (int) ((getHeight() - stringBounds.getHeight()) / 2d) + g2.getFontMetrics().getAscent();
    g2.drawString(text, x, y);
  }

  @SuppressWarnings("boxing")
  private void drawImage(Graphics2D g2) {
    // The alignment scales the free space. A 100-wide label, a 64-wide image and alignment 0.5
    // give (100-64)*0.5 = 18.
    int x = Math.round((getWidth() - thumbnailImage.getWidth()) * getAlignmentX());
    int y = Math.round((getHeight() - thumbnailImage.getHeight()) * getAlignmentY());
    g2.drawImage(thumbnailImage, null, x, y);
  }

  protected void setThumbnailImage(BufferedImage image) {
    // The sink's invokeLater is what guarantees this runs on the event thread.
    assert SwingUtilities.isEventDispatchThread();
    this.thumbnailImage = image;
    repaint();
  }

  public void resetImageResourceAndName(ImageResource imageResource, String name) {
    this.resource = imageResource;
    this.name = name;
    reset();
  }
}
