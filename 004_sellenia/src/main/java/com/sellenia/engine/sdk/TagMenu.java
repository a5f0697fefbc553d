package com.sellenia.engine.sdk;

import com.sellenia.common.sdk.EConnection;
import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.common.sdk.EResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of items for the menu button on the device
 * @see Device
 */
public class TagMenu {
  /**
   * A null implementation of the TagMenu class
   */
  private static class NullTagMenu extends TagMenu {

    /**
     * Id 0 is what get() treats as "no menu". Name and description stay null and items stay empty.
     */
    private NullTagMenu() {
      super(0);
    }

    public void save(final EConnection connection) {
    }

    public void delete(final EConnection connection) {
    }
  }

  private final long mId;
  private String mName;
  private String mDescription;
  /**
   * Item strings in insertion order. This order is sent by save(), and duplicates are kept.
   */
  private List items = new ArrayList();

  /**
   * Constructor.
   * @param id tag menu id
   * @param name name
   * @param description description
   */
  private TagMenu(final long id, final String name, final String description) {
    mId = id;
    mName = name;
    mDescription = description;
  }

  /**
   * Constructor.
   * @param id tag menu id
   */
  protected TagMenu(final long id) {
    mId = id;
    mName = null;
    mDescription = null;
  }

  /**
   * Creates a new tag menu from specified details.
   * @param name name
   * @param description description
   * @param connection connection to the engine
   * @return menu
   * @throws EException
   */
  public static TagMenu create(final String name,
      final String description, final EConnection connection)
      throws EException {
    EMsg msg = new EMsg();
    msg.add("name", name);
    msg.add("description", description);
    EResponse resp = connection.call("/epe/msg/tagmenucreate", msg);
    // The new id comes from the first response message. The returned object keeps the given name
    // and description without reading them back.
    long id = resp.getFirst().getLong("tagmenuid");
    return new TagMenu(id, name, description);
  }
  
  /**
   * Returns an array of current tag menus
   * @param connection connection to the engine
   * @return menus
   * @throws EException
   */
  public static TagMenu[] list(final EConnection connection) throws EException {
      EResponse resp = connection.call("/epe/msg/tagmenulist");
      EMsg[] msgs = resp.get();
      TagMenu[] menus = new TagMenu[msgs.length];
      for (int i = 0; i < menus.length; i++) {
          // A missing name stays null while a missing description becomes "". A menu with no items
          // gets an empty item list.
          menus[i] = new TagMenu(msgs[i].getLong("tagmenuid").longValue(),
                  msgs[i].get("name"), msgs[i].get("description", ""));
          String[] items = msgs[i].getStrings("item", new String[0]);
          for (int j = 0; j < items.length; j++) {
              menus[i].addItem(items[j]);
          }
      }
      return menus;
  }

  /**
   * Retrieves a single tag menu with a given ID
   * @param menuId tag menu id
   * @param connection connection to the engine
   * @return tag menu
   * @throws EException
   */
  public static TagMenu get(final long menuId, final EConnection connection)
      throws EException {
    // Id 0 short-circuits to a NullTagMenu without calling the engine.
    if (menuId == 0) {
      return new NullTagMenu();
    }
    EResponse resp = connection.call("/epe/msg/tagmenulist?tagmenuid="
        + menuId);
    // Only the first message of the response is used.
    EMsg msg = resp.getFirst();
    TagMenu tm = new TagMenu(menuId, msg.get("name"),
        msg.get("description", ""));
    String[] items = msg.getStrings("item", new String[0]);
    for (int i = 0; i < items.length; i++) {
      tm.addItem(items[i]);
    }
    return tm;
  }
  

  /**
   * Adds a command to the menu.  The changes are not updated to the Engine
   * until {@link #save(EConnection)} is called.
   * @param item command
   */
  public void addItem(final String item) {
      items.add(item);
  }
  
  public Iterator getItems() {
      return items.iterator();
  }
  
  public String getItem(int aIndex) {
      // Throws IndexOutOfBoundsException outside 0 to itemCount() - 1.
      return items.get(aIndex).toString();
  }
  
  public int itemCount() {
      return items.size();
  }
  
  public void clearItems() {
      items.clear();
  }
  

  /**
   * Returns the Tag Menu ID
   * @return tag menu id
   */
  public long getId() {
    return mId;
  }

  /**
   * Returns the name
   * @return name
   */
  public String getName() {
    return mName;
  }

  /**
   * Sets the name
   * @param name name
   */
  public void setName(final String name) {
    mName = name;
  }

  /**
   * Returns the description
   * @return description
   */
  public String getDescription() {
    return mDescription;
  }

  /**
   * Sets the description
   * @param description description
   */
  public void setDescription(final String description) {
    mDescription = description;
  }

  /**
   * Sets a tag's menu
   * @param tagMac MAC address of tag
   * @param connection connection to the engine
   * @throws EException
   */
  public void setMenuToTag(final String tagMac, final EConnection connection)
      throws EException {
    connection.call("/epe/msg/tagsetmenu?mac=" + tagMac + "&tagmenuid="
        + this.mId);
  }

  /**
   * Saves any changes to the name, description and list of items to the Engine.
   * @param connection ECnnection
   * @throws EException
   */
  public void save(final EConnection connection) throws EException {
    EMsg msg = new EMsg();
    // The whole local item list is sent, not only additions. A menu read with get() or list()
    // therefore resends the items loaded from the engine, plus any added since.
    msg.add("tagmenuid", this.mId);
    msg.add("name", mName);
    msg.add("description", mDescription);
    Iterator i = items.iterator();
    while (i.hasNext()) {
      msg.add("item", i.next().toString());
    }
    connection.call("/epe/msg/tagmenuedit", msg);
  }

  /**
   * Deletes the menu from the Engine.  Use with care.
   * @param connection connection to the engine
   * @throws EException
   */
  public void delete(final EConnection connection) throws EException {
    connection.call("/epe/msg/tagmenudelete?tagmenuid=" + this.mId);
  }
}
