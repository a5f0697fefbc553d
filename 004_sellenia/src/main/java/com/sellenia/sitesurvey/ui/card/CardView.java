/*
 * Builds a read-only Swing form showing a wireless card's properties and its driver details, laid
 * out on a JGoodies FormLayout grid. The constructor creates ten non-editable text fields and
 * places them beside localized labels in two sections, "card" and "driver". showScanningInterface
 * then copies values from the card of a given ScanningInterface into those same fields, and
 * getComponent hands out the panel for embedding. main fills the view with sample data and opens
 * it in a frame for manual viewing.
 */
package com.sellenia.sitesurvey.ui.card;

import com.sellenia.client.NullClientGateway;
import com.sellenia.client.ScanningInterface;
import com.sellenia.client.constants.ChipSet;
import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.ui.util.WindowUtilities;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.DefaultCard;
import com.sellenia.wifi.Driver;
import com.sellenia.wifi.MACAddress;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CardView {

    private JTextField nameField;
    private JTextField hardwareField;
    private JTextField vendorNameField;
    private JTextField firmwareVersionField;
    private JTextField chipsetInformationField;
    private JTextField macAddressField;
    private JTextField driverDateField;
    private JTextField driverFilesField;
    private JTextField driverProviderField;
    private JTextField driverVersionField;
    private JPanel component;
    
    
    public CardView() {
        // Seven columns: label, gap, field, wider gap, second label, gap, second field, so content
        // sits in columns 1, 3, 5 and 7, and a span of 7 starting at column 1 covers the whole
        // width.
        String colSpec =  "right:max(50dlu;p), 4dlu, 75dlu, " +
        		"7dlu, right:p, 4dlu, 75dlu";
        // Content rows are the odd ones: 1 to 9 hold the card section, and 11 to 15 hold the
        // driver section, with gaps in between; the 7dlu gap at row 10 sets the two sections
        // apart.
        String rowSpec = "p, 2dlu, " +
                "p, 3dlu, " +
    			"p, 2dlu, " +                
    			"p, 2dlu, " +
    			"p, " +
				"7dlu," +
      	   		"p, 3dlu," +
      	   		"p, 3dlu," +
      	   		"p, 12dlu," +
      	   		"p";

        FormLayout layout = new FormLayout(colSpec, rowSpec);
        PanelBuilder builder= new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        
        // The fields must exist before the builder calls below add them, and they are kept as
        // fields so later updates change the panel that is already built.
        nameField = createUneditableTextField();
        hardwareField = createUneditableTextField();
        vendorNameField = createUneditableTextField();
        firmwareVersionField = createUneditableTextField();
        chipsetInformationField = createUneditableTextField();
        macAddressField = createUneditableTextField();
        driverDateField = createUneditableTextField();
        driverFilesField = createUneditableTextField();
        driverProviderField = createUneditableTextField();
        driverVersionField = createUneditableTextField();
        

        builder.addSeparator(Messages.getString("CardView.card"),
                cc.xyw(1,1,7));
        builder.addLabel(Messages.getString("CardView.name"), cc.xy(1,3));
        // The name gets width 5 (columns 3 to 7), so a long device name can use the space of the
        // right-hand label and field pair.
        builder.add(nameField, cc.xyw(3,3, 5));

        builder.addLabel(Messages.getString("CardView.hardware"), cc.xy(1,5));
        builder.add(hardwareField, cc.xy(3,5));

        builder.addLabel(Messages.getString("CardView.vendor"), cc.xy(5,5));
        builder.add(vendorNameField, cc.xy(7,5));

        builder.addLabel(Messages.getString("CardView.firmwareVersion"), cc.xy(1,7));
        builder.add(firmwareVersionField, cc.xy(3,7));

        builder.addLabel(Messages.getString("CardView.chipsetInformation"), cc.xy(5,7));
        builder.add(chipsetInformationField, cc.xy(7,7));

        builder.addLabel(Messages.getString("CardView.mac"), cc.xy(1,9));
        builder.add(macAddressField, cc.xy(3,9));


        builder.addSeparator(Messages.getString("CardView.driver"), cc.xyw(1, 11, 7));
        builder.addLabel(Messages.getString("CardView.date"), cc.xy(1, 13));
        builder.add(driverDateField, cc.xy(3, 13));

        builder.addLabel(Messages.getString("CardView.files"), cc.xy(5, 13));
        builder.add(driverFilesField, cc.xy(7,13));
        
        builder.addLabel(Messages.getString("CardView.provider"), cc.xy(1, 15));
        builder.add(driverProviderField, cc.xy(3, 15));
        
        builder.addLabel(Messages.getString("CardView.version"), cc.xy(5, 15));
        builder.add(driverVersionField, cc.xy(7, 15));
        // The panel is built once here; getComponent always returns this same instance.
        this.component = builder.getPanel();
    }

    private JTextField createUneditableTextField() {
        JTextField textField = new JTextField();
        textField.setEditable(false);
        return textField;
    }

    /**
     * Reads every value from scanningInterface.getCard(); hardware shows the normalization
     * identification's revision and chipset its chipset. No result is checked for null, so the
     * card must supply a driver, an identification and a MAC address.
     */
    public void showScanningInterface(ScanningInterface scanningInterface) {
        Card card = scanningInterface.getCard();
        setTextFor(nameField, card.getDeviceName());
        setTextFor(hardwareField, card.getNormalizationIdentification().getRevision());
        setTextFor(vendorNameField, card.getVendorName());
        setTextFor(firmwareVersionField, card.getFirmwareVersion());
        setTextFor(chipsetInformationField, card.getNormalizationIdentification().getChipset());
        setTextFor(macAddressField, card.getMacAddress().toString());
        setTextFor(driverDateField, card.getDriver().getDate());
        setTextFor(driverFilesField, card.getDriver().getFiles());
        setTextFor(driverProviderField, card.getDriver().getProvider());
        setTextFor(driverVersionField, card.getDriver().getVersion());
    }
    
    /**
     * Each display update goes through here so every field gets the same caret handling.
     */
    private void setTextFor(JTextField textField, String text) {
        textField.setText(text);
        // Reset cursor to zero position at left end of text. 
        textField.getCaret().setDot(0);
    }


    public JComponent getComponent() {
        return component;
    }

    /**
     * Manual preview that builds a Driver and a DefaultCard from fixed sample strings, a MAC
     * address of 0L and a ScanningInterface backed by NullClientGateway, then shows the panel in a
     * frame.
     */
    public static void main(String[] args) throws Exception {
        CardView cardView = new CardView();
        Driver driver = new Driver("24.12.2006", "no files", "some provider", "1.1");
        DefaultCard card = DefaultCard.createWithoutbands(driver, "yksi", "kaksi", "kolme", new MACAddress(0L), new DeviceIdentification("vendor","chipset", "revision"));
        cardView.showScanningInterface(new ScanningInterface(card, 0, new NullClientGateway(), ChipSet.UNKNOWN));
        WindowUtilities.showInFrame(cardView.getComponent());
    }

}
