/*
 * Lets the user pick an image file and keeps both the decoded image and a scaled thumbnail of it.
 * The constructor builds the thumbnail label, the browse button and a file chooser owned by that
 * button, then tries to preload a cover image from the chooser's current directory. The browse
 * button routes a chosen file through selectImageFrom, which updates the shared label.
 * getImageThumbnailButton instead returns a separate button whose own action replaces
 * selectedImage and only that button's icon. getSelectedImage returns the last image that decoded
 * successfully, or null if none has.
 */
package com.sellenia.sitesurvey.ui.image;

import com.sellenia.commons.image.ImageUtil;
import com.sellenia.sitesurvey.ui.file.SwingFileChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ImageChooserController {

  /**
   * Resolved against the chooser's current directory once, at construction, so the preload depends
   * on where the chooser starts.
   */
  private static final String DEFAULT_REPORT_COVER_IMAGE_FILE = "report_cover.png";
  /**
   * Used both as the label's preferred size and as the target size for scaling the preloaded cover
   * image.
   */
  private static final Dimension DEFAULT_THUMBNAIL_SIZE = new Dimension(64, 64);

  private final JLabel imageThumbnail;
  private final JButton button;
  /**
   * Stays null until some image decodes, and is only replaced after a successful read, so a failed
   * pick keeps the previous image.
   */
  private BufferedImage selectedImage;
  private SwingFileChooser fileChooser;

  public ImageChooserController() {
    imageThumbnail = createImageLabel();
    button = createButton();
    // The chooser is created after the button because the button is passed in as its owner
    // component.
    fileChooser = createImageFileChooser(button);
    try {
        // ImageIO.read throws when the file cannot be read and returns null when no reader
        // recognises it. Both cases leave the label blank and selectedImage null.
        BufferedImage coverImage = ImageIO.read(new File(fileChooser.getCurrentDirectory(), DEFAULT_REPORT_COVER_IMAGE_FILE));
        if(coverImage != null) {
          // The label has not been laid out yet, so its size would be zero; the fixed 64x64
          // default is used for scaling instead.
          imageThumbnail.setIcon(new ImageIcon(ImageUtil.scaleToFit(coverImage, DEFAULT_THUMBNAIL_SIZE)));
          this.selectedImage = coverImage;
        }
    } catch (IOException e) {
        // Do nothing. We can't read a cover image.
    }
}

private JLabel createImageLabel() {
    JLabel result = new JLabel();
    result.setPreferredSize(DEFAULT_THUMBNAIL_SIZE);
    result.setOpaque(true);
    result.setBackground(Color.WHITE);
    result.setBorder(BorderFactory.createEtchedBorder());
    return result;
  }

  private SwingFileChooser createImageFileChooser(Component owner) {
    SwingFileChooser imageFileChooser =
        new SwingFileChooser(owner, Messages
            .getString("ImageChooserController.ImageFileChooserTitle"));
    imageFileChooser.addFileFilters(ImageUtil.createFileFilters());
    imageFileChooser.addFileFilter(ImageUtil.createAllFilesFileFilter());
    return imageFileChooser;
  }

  public JComponent getImageThumbnailComponent() {
    return this.imageThumbnail;
  }

  public JButton getImageThumbnailButton() {
    // Each call creates a new button that starts with the label's current icon. Afterwards it
    // evolves independently of the label.
    final JButton imageButton = new JButton(this.imageThumbnail.getIcon());

    Action imageThumbnailSelectAction =
        new AbstractAction("Select image") {
          @Override
          public void actionPerformed(ActionEvent e) {
            // Nothing happens unless selectFile reports that the user confirmed a file.
            if (ImageChooserController.this.fileChooser.selectFile()) {
              try {
                BufferedImage readImage =
                    ImageIO.read(ImageChooserController.this.fileChooser.getSelectedFile());
                // A null result means no ImageIO reader accepted the file. It is turned into an
                // IOException so the same error dialog handles it.
                if (readImage == null) {
                  throw new IOException("Unrecognised image file");
                }
                ImageChooserController.this.selectedImage = readImage;
                BufferedImage scaledImage =
                    ImageUtil.scaleToFit(ImageChooserController.this.selectedImage,
                        imageButton.getSize());
                imageButton.setIcon(new ImageIcon(scaledImage));
              } catch (IOException ex) {
                JOptionPane.showMessageDialog(button, Messages
                    .getString("ImageChooserController.ThumbnailSelectionErrorText"));
              }
            }
          }

        };
    imageButton.addActionListener(imageThumbnailSelectAction);
    return imageButton;
  }

  public JComponent getBrowseButtonComponent() {
    return this.button;
  }

  public BufferedImage getSelectedImage() {
    return this.selectedImage;
  }

  private JButton createButton() {
    JButton button = new JButton();
    final Action browseAction =
        new AbstractAction(Messages.getString("ImageChooserController.BrowseActionName")) {

          @Override
          public void actionPerformed(ActionEvent e) {
            // The chooser field is read when the action fires, not when the action is built, so it
            // is already assigned by then.
            if (fileChooser.selectFile()) {
              try {
                selectImageFrom(fileChooser.getSelectedFile());
              } catch (IOException ex) {
                JOptionPane.showMessageDialog(button, Messages
                    .getString("ImageChooserController.ErrorDialogTitle"));
              }
            }
          }

        };
    button.setAction(browseAction);
    return button;
  }

  /**
   * Reads and decodes the file, throwing for undecodable content, then stores the image and
   * refreshes the shared label's icon.
   */
  private void selectImageFrom(File selectedFile) throws IOException {
    BufferedImage readImage = ImageIO.read(selectedFile);
    if (readImage == null) {
      throw new IOException("Unrecognised image file: " + selectedFile);
    }
    this.selectedImage = readImage;
    this.imageThumbnail.setIcon(createIcon(this.selectedImage));
  }

  private ImageIcon createIcon(BufferedImage image) {
    // Scales to the label's actual size rather than the default, so the icon matches however the
    // layout has sized the label.
    BufferedImage scaledImage = ImageUtil.scaleToFit(image, this.imageThumbnail.getSize());
    return new ImageIcon(scaledImage);
  }

}
