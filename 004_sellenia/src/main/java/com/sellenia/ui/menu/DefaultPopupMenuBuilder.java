/*
 * Implements the popup builder without Swing widgets, recording what is added as a tree of named
 * nodes so a menu can be inspected and its actions triggered by path. start resets the tree and
 * puts the root on a stack. Adds go to the node at the top of the stack. beginPopupGroup pushes a
 * node named after the action's "Name" value, and endPopupGroup pops it and attaches it to its
 * parent. Group markers and show do nothing. paths() lists every recorded action as a
 * slash-separated path, and findActionByPath or performAction look one up.
 */
package com.sellenia.ui.menu;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class DefaultPopupMenuBuilder implements PopupMenuBuilder {

    /**
     * Separator placed before each name in the paths returned by {@link #paths()},
     * e.g. "/My Items/plan".
     */
    public static final String PATH_SEPARATOR = "/";

    /**
     * A node keeps its actions and child nodes in insertion order. Lookups return the first entry
     * whose name matches.
     */
    private static class Node {

        final String name;
        List<Action> actions = new ArrayList<>();
        List<Node> nodes = new ArrayList<>();

        Node(String name) {
            this.name = name;
        }

        public Action findActionByName(String name) {
            for (Action action : actions) {
                if (name.equals(action.getValue("Name"))) {
                    return action;
                }
            }
            throw new IllegalArgumentException("Action not found: \"" + name + "\"");
        }

        public Node childNode(String nodeName) {
            for (Node node : nodes) {
                if (nodeName.equals(node.name)) {
                    return node;
                }
            }
            throw new IllegalArgumentException("Node not found: \"" + nodeName + "\"");
        }

        public void addNode(Node node) {
            nodes.add(node);
        }

        void add(Action action) {
            actions.add(action);
        }
    }

    /**
     * The stack stays empty until start, so calling add or endPopupGroup first throws
     * NoSuchElementException from getLast.
     */
    private Node root = new Node("Root");
    private LinkedList<Node> nodeStack = new LinkedList<>();
    private Component component;
    private Point point;

    public DefaultPopupMenuBuilder() {
    }

    @Override
    public void add(Action action) {
        nodeStack.getLast().add(action);
    }

    @Override
    public void add(JMenuItem menuItem) {
        // Only the item's action is recorded, not the menu item itself.
        add(menuItem.getAction());
    }

    @Override
    public void beginGroup() {
    }

    @Override
    public void endGroup() {
    }

    @Override
    public void beginPopupGroup(Action action) {
        // The action must carry a "Name" value, because its toString becomes the node name.
        nodeStack.addLast(new Node(action.getValue("Name").toString()));
    }

    @Override
    public void endPopupGroup() {
        // A node is attached to its parent only here, so a group that is begun but never ended
        // does not appear in the tree.
        Node node = nodeStack.removeLast();
        nodeStack.getLast().addNode(node);
    }

    @Override
    public void show() {
    }

    /**
     * All names but the last select child nodes, starting from root. The last name selects an
     * action. For example, ("My Items", "plan") finds node "My Items", then the action "plan"
     * inside it. An empty path fails on p.get(0).
     */
    public Action findActionByPath(String ... path) {
        LinkedList<String> p = new LinkedList<>(Arrays.asList(path));
        Node node = root;
        while (p.size() > 1) {
            node = node.childNode(p.removeFirst());
        }
        return node.findActionByName(p.get(0));
    }

    public void performAction(String ... path) {
        // The action receives an event whose source is this builder, with id 0 and an empty
        // command.
        findActionByPath(path).actionPerformed(new ActionEvent(this, 0, ""));
    }

    @Override
    public void start(Component component, int x, int y) {
        this.component = component;
        this.point = new Point(x,y);
        // Both root and the stack are reset, so each build starts from an empty tree.
        root = new Node("Root");
        nodeStack.clear();
        nodeStack.add(root);
    }

    /**
     * @return the list of all paths of this popup menu.
     */
    public List<String> paths() {
        List<String> paths = new ArrayList<>();
        appendPaths(paths, root, "");
        return paths;
    }

    /**
     * The walk is depth-first and lists a node's own actions before descending into its child
     * nodes. For example, root action "open" and submenu "My Items" holding "plan" give "/open"
     * then "/My Items/plan". A submenu with no actions contributes no path.
     */
    private void appendPaths(List<String> paths, Node node, String pathSoFar) {
        List<Action> actions = node.actions;
        for (Action action : actions) {
            paths.add(appendToPath(pathSoFar, action.getValue("Name").toString()));
        }
        for (Node child : node.nodes) {
            String value = child.name;
            appendPaths(paths, child, appendToPath(pathSoFar, value));
        }
    }

    /**
     * Starting from an empty string, appendToPath("", "a") gives "/a", so every path begins with
     * the separator.
     */
    public static String appendToPath(String pathSoFar, String value) {
        return pathSoFar + PATH_SEPARATOR + value;
    }


    @Override
    public Component getComponent() {
        return component;
    }

    @Override
    public Point getPoint() {
        return point;
    }
}
