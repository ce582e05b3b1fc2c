/*
 * Mutable tree node that wraps a MyObject, links to a parent and a list of children, and carries
 * two UI flags.
 */
package com.ixmenia.cyc.Model;

import java.util.ArrayList;
import java.util.List;

public class Node {
    public MyObject Source;
    public Node Parent;

    /**
     * Starts empty. setParent does not add this node to the parent's list, so callers must update
     * Children and Parent together to keep both directions consistent.
     */
    public List<Node> Children = new ArrayList<Node>();

    // Flag for UI
    public boolean isCollapsed = false;
    /**
     * Every node starts expanded and checked.
     */
    public boolean isCheck = true;

    public MyObject getSourceObject() {
        return Source;
    }

    public void setSourceObject(MyObject value) {
        Source = value;
    }

    public Node getParent() {
        return Parent;
    }

    public void setParent(Node parent) {
        Parent = parent;
    }

}
