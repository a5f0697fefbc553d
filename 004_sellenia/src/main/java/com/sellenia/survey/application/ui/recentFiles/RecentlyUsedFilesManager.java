/*
 * Keeps named recently-used file lists, created on demand, and mirrors them to recentFiles.xml in
 * the brand's application directory. Every list created through getList gets the same listener,
 * which rewrites the whole file on each add unless automatic storing is switched off. init clears
 * the lists and reloads them from that file. toXml and initFromXml convert between the lists and a
 * recentlyUsed document of named list elements holding item elements with absolute paths.
 */
package com.sellenia.survey.application.ui.recentFiles;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.brand.Brand;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;
import nu.xom.Serializer;
import nu.xom.ValidityException;

public class RecentlyUsedFilesManager {

    /**
     * Lists keyed by name; lists are only added through getList, so each one carries the
     * auto-store listener.
     */
    private final Map<String, RecentlyUsedElementsList<FileEntry>> lists = new HashMap<>();
    private final UpdateListener updateListener;
    private boolean storeChangesAutomatically = true;

    public RecentlyUsedFilesManager() {
        updateListener = new UpdateListener() {
            @Override
            public void stateUpdated() {
                // With automatic storing off, nothing is written; store has no other caller here,
                // so changes reach the file only on a later update made while the flag is on.
                if(!storeChangesAutomatically)
                    return;

                store();
            }
        };
    }

    public RecentlyUsedElementsList<FileEntry> getEsxFiles() {
        return getList("Open ESX");
    }

    /**
     * The first request for a key creates and registers an empty list, so callers never get null.
     * Even a read of an unknown key adds a list that toXml will then write.
     */
    public RecentlyUsedElementsList<FileEntry> getList(String key) {
        if (!lists.containsKey(key)) {
            RecentlyUsedElementsList<FileEntry> newList = new RecentlyUsedElementsList<>();
            newList.addUpdateListener(updateListener);
            lists.put(key, newList);
        }

        return lists.get(key);
    }

    public Document toXml() {
        Element root = new Element("recentlyUsed");

        List<String> keys = new ArrayList<>(lists.keySet());
        // Sorting the keys gives the file a stable list order, independent of HashMap iteration.
        Collections.sort(keys);

        for (String each : keys) {
            root.appendChild(createListElement(each));
        }

        return new Document(root);
    }

    private Element createListElement(String key) {
        Element result = new Element("list");
        result.addAttribute(new Attribute("name", key));

        // Items are written in list order, newest first.
        for (FileEntry each : getList(key).listRecentlyUsedElements()) {
            result.appendChild(createItemElement(each));
        }

        return result;
    }

    private Element createItemElement(FileEntry entry) {
        Element result = new Element("item");
        result.addAttribute(new Attribute("value", entry.getFile().getAbsolutePath()));
        return result;
    }

    public void initFromXml(Document document) {
        Element root = document.getRootElement();
        Elements listElements = root.getChildElements("list");

        for (int i = 0; i < listElements.size(); ++i) {
            parseListElement(listElements.get(i));
        }
    }

    private void parseListElement(Element element) {
        String name = element.getAttributeValue("name");
        RecentlyUsedElementsList<FileEntry> list = getList(name);

        Elements entryElements = element.getChildElements("item");
        List<FileEntry> entries = new ArrayList<>(entryElements.size());

        for (int i = 0; i < entryElements.size(); ++i) {
            entries.add(new FileEntry(new File(entryElements.get(i).getAttributeValue("value"))));
        }

        //Inverse new entry order so that the newest entry ends up at the first position.
        Collections.reverse(entries);

        // Each add fires the update listener, so with automatic storing on the file is rewritten
        // once per item. For example, a file holding [C, B, A] is reversed to [A, B, C], and
        // adding those in turn rebuilds [C, B, A]. Going through add also drops duplicates and
        // applies the list's cap.
        for (FileEntry each : entries) {
            list.add(each);
        }
    }

    /**
     * Lists are cleared first, so a missing file leaves no lists. Read and parse failures are
     * swallowed, keeping whatever was loaded before the error.
     */
    public void init() {
        lists.clear();
        File file = getRecentFilesFile();

        if (file.exists()) {
            Builder builder = new Builder();

            try {
                initFromXml(builder.build(file));
            } catch (ValidityException e) {
            } catch (ParsingException e) {
            } catch (IOException e) {
            }
        }
    }

    private File getRecentFilesFile() {
        return new File(Brand.getDefaultBrand().getApplicationDirectory(), "recentFiles.xml");
    }

    private void store() {
        File file = getRecentFilesFile();
        // Creates the application directory if needed before writing. Open and write failures are
        // silently ignored.
        file.getParentFile().mkdirs();

        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                Serializer serializer = new Serializer(out);
                serializer.write(toXml());
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    /**
     * The flag is checked on each update, so turning it off suppresses writes. Turning it back on
     * does not flush earlier changes.
     */
    public void setStoreChangesAutomatically(boolean b) {
        storeChangesAutomatically = b;
    }
}
