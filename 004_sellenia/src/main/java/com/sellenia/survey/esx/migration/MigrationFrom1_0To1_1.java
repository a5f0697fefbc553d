/*
 * Upgrades a project directory's ESX data from version 1.0 to 1.1 in place. migrate rewrites the
 * project XML first and only then overwrites the version file, so a failure while reading,
 * checking or writing the XML leaves the version marker as it was. The XML step parses the file
 * with XOM and refuses to go on if any recording, route point or scanning timestamp fails to parse
 * with the UTC format. It then replaces the children of cards with rebuilt card elements. Each
 * rebuilt card keeps a fixed set of attributes, renames three others and derives a vendor from the
 * numeric chip type or, failing that, from the chipset description.
 */
package com.sellenia.survey.esx.migration;

import com.sellenia.sitesurvey.time.UTCDateTimeFormat;
import com.sellenia.survey.esx.projectdirectory.ProjectDirectory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Nodes;
import nu.xom.ParsingException;
import nu.xom.Serializer;
import nu.xom.ValidityException;

/**
 * Migrates ESX from version 1.0 to version 1.1.
 */
public class MigrationFrom1_0To1_1 {
	/**
	 * Numeric chip-type codes found in 1.0 card data; ProjectContentHandler_0_1.getChipType also
	 * returns these when it infers a type.
	 */
	public static final int CHIPTYPE_ATHEROS = 1;
	public static final int CHIPTYPE_T201 = 11;
	private final ProjectDirectory directory;

	public MigrationFrom1_0To1_1(ProjectDirectory directory) {
		this.directory = directory;
	}

	public void migrate() throws IOException {
		updateProjectXml();
		updateVersion();
	}

	private void updateProjectXml() throws IOException {
		Builder builder = new Builder();
		Document document;
		try {
			// Parse failures are rethrown unchecked, so they escape migrate even though its
			// signature only declares IOException.
			document = builder.build(directory.getProjectXmlFile());
		} catch (ValidityException e) {
			throw new RuntimeException(e);
		} catch (ParsingException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Validation runs before any card is changed or anything is written, so a bad timestamp
		// aborts with the file untouched.
		checkTimeStamps(document);
		
		Element cardsElement = document.getRootElement().getFirstChildElement("cards");
		Elements cardElements = cardsElement.getChildElements("card");
		// The old card list was taken on the previous line; the container is then emptied and only
		// migrated cards are appended back, in their original order, so any non-card children of
		// cards are dropped.
		cardsElement.removeChildren();
		for (int i = 0; i < cardElements.size(); i++) {
			cardsElement.appendChild(migrateCardElement(cardElements.get(i)));
		}
		try {
			// The project file is overwritten in place, and the stream is closed in finally even
			// if serialization fails.
			OutputStream out = new FileOutputStream(directory.getProjectXmlFile());
			try {
				Serializer serializer = new Serializer(out);
				// Output is re-indented by two spaces per level, so the layout may differ from the
				// input.
				serializer.setIndent(2);
				serializer.write(document);
				serializer.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	private void checkTimeStamps(Document document) throws IOException {
		DateFormat format = UTCDateTimeFormat.createInstance();
		
		// These absolute paths only match documents whose root is project; recordings nested
		// anywhere else are not checked.
		Nodes recordingNodes = document.query("/project/surveys/survey/recording");
		for (int i=0; i<recordingNodes.size(); i++) {
			Element each = (Element)recordingNodes.get(i);
			verifyTimepointValue(format, each.getAttributeValue("start"));
			verifyTimepointValue(format, each.getAttributeValue("end"));
		}
		Nodes routePointNodes = document.query("/project/surveys/survey/recording/route/routePoint");
		for (int i=0; i<routePointNodes.size(); i++) {
			Element each = (Element)routePointNodes.get(i);
			verifyTimepointValue(format, each.getAttributeValue("time"));
		}
		Nodes scanningNodes = document.query("/project/surveys/survey/recording/scannings/scanning");
		for (int i=0; i<scanningNodes.size(); i++) {
			Element each = (Element)scanningNodes.get(i);
			verifyTimepointValue(format, each.getAttributeValue("start"));
			verifyTimepointValue(format, each.getAttributeValue("end"));
		}
	}

	/**
	 * Any ParseException becomes an IOException that propagates out of migrate and stops the
	 * migration.
	 */
	private void verifyTimepointValue(DateFormat format, final String attributeValue) throws IOException {
		try {
			format.parse( attributeValue );
		} catch( ParseException e ) {
			throw new IOException( "ESX file contains invalid timestamp values missing required timezone information." );
		}
	}

	/**
	 * Attributes carried over under the same name; chipType and the three renamed attributes are
	 * handled separately below.
	 */
	private static final String[] COPIED_CARD_ATTRIBUTES = new String[] {
		"id",
		"mac",
		"name",
		"firmwareVersion",
		"driverDate",
		"driverFiles",
		"driverProvider",
		"driverVersion"
	};
	/**
	 * Builds a fresh card rather than editing the old one, so any attribute that is not listed or
	 * translated here is dropped. The legacy override must run last, because it changes values on
	 * the chipset and vendor attributes that the translate calls add.
	 */
	public Element migrateCardElement(Element oldCard) {
		Element newCard = new Element("card");
		for (int i = 0; i < COPIED_CARD_ATTRIBUTES.length; i++) {
			String attributeName = COPIED_CARD_ATTRIBUTES[i];
			newCard.addAttribute(new Attribute(attributeName, oldCard.getAttributeValue(attributeName)));
		}
		translateAttribute(oldCard, "chipsetInformation", newCard, "chipset");
		translateAttribute(oldCard, "hardware", newCard, "revision");
		translateAttribute(oldCard, "vendor", newCard, "vendorName");
		translateChipTypeToVendor(oldCard, newCard);
		if (isLegacyModelCard(oldCard)) {
			setLegacyModelDeviceIdentification(newCard);
		}
		return newCard;
	}


	/**
	 * getAttribute(...).setValue requires both attributes to exist on newCard already.
	 */
	private void setLegacyModelDeviceIdentification(Element newCard) {
		newCard.getAttribute("vendor").setValue("cisco");
		newCard.getAttribute("chipset").setValue("350");
	}

	private boolean isLegacyModelCard(Element oldCard) {
		// Compares the chipsetInformation text case-insensitively against one fixed model string.
		return oldCard.getAttributeValue("chipsetInformation").equalsIgnoreCase("cisco350");
	}

	public void translateChipTypeToVendor(Element oldCard, Element newCard) {
		// Example: chipType "11" maps through chipTypeToVendor via CHIPTYPE_T201. "0" yields an
		// empty vendor and falls back to the chipset checks below, tried in the order shown. If
		// none of them matches, the card gets an empty vendor attribute.
		int chipType = Integer.valueOf(oldCard.getAttributeValue("chipType"));
		String chipsetInformation = oldCard.getAttributeValue("chipsetInformation");
		String vendor = chipTypeToVendor(chipType);
		if (vendor.equals("")) {
			if (ChipsetInformationUtil.isT301ChipsetInformation(chipsetInformation)) {
					vendor = "sellenia";
			} else if( ChipsetInformationUtil.isAtherosChipsetInformation( chipsetInformation )) {
				vendor = "atheros";
			} else if( ChipsetInformationUtil.isT201ChipsetInformation( chipsetInformation )) {
				vendor = "sellenia";
			}
		}
		newCard.addAttribute(new Attribute("vendor", vendor));
	}

	/**
	 * Only the two known chip-type codes map to a vendor; every other value returns an empty
	 * string, which translateChipTypeToVendor treats as unknown.
	 */
	private String chipTypeToVendor(int chipType) {
		switch (chipType) {
		case CHIPTYPE_ATHEROS:
			return "atheros";
		case CHIPTYPE_T201:
			return "sellenia";
		default:
			return "";
		}
	}

	public static void translateAttribute(Element oldElement, String oldName, Element newElement, String newName) {
		newElement.addAttribute(new Attribute(newName, oldElement.getAttributeValue(oldName)));
	}
	
	/**
	 * Replaces the whole version file with the text 1.1, written with no trailing newline and in
	 * the platform default charset.
	 */
	private void updateVersion() throws FileNotFoundException {
		File file = new File(directory.getBaseDirectory(), "version");
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file)));
		try {
			writer.print("1.1");
			writer.flush();
		} finally {
			writer.close();
		}
	}
}
